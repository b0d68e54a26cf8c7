/*
 * Shows one hospital's ethics committee and site details: two contact lists, two addresses, and a
 * month calendar that marks interval days. A refresh GETs the detail, binds the contacts and
 * addresses, and marks the interval days it contains. The previous/next month buttons scroll the
 * calendar and GET that month's intervals. displayYear and displayMonth are shared state:
 * setCalendarMonth sets them, and both the interval request path and the marks built in
 * markIntervalDays read them. Tapping a contact opens SiteContactsInfoActivity with that contact
 * and the hospital name.
 */
package com.lornerel.trialfield.module.centre.researcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.ContactsBean;
import com.lornerel.commonlibrary.bean.EthicalInstitutionsBean;
import com.lornerel.commonlibrary.bean.IntervalInfoBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.SiteContactsInfoActivity;
import com.lornerel.trialfield.module.centre.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：伦理和单位
 */

public class EthicalInstitutionsFragment extends BaseFragment implements OnRefreshListener {
    private TextView headerName;
    private AutoListView ethicContactsList;
    private SmartRefreshLayout refreshLayout;
    private AutoListView siteContactsList;
    private ContactsAdapter siteContactsAdapter;
    private ContactsAdapter ethicContactsAdapter;
    /**
     * ethicDateText shows the displayed month as year followed by 年 and month followed by 月.
     */
    private TextView ethicDateText, ethicAddressText, siteAddressText;
    private ImageView previousMonthButton, nextMonthButton;
    private CalendarView calendarView;

    private List<ContactsBean> siteContacts = new ArrayList<>();
    private List<ContactsBean> ethicContacts = new ArrayList<>();
    /**
     * displayYear and displayMonth change only through setCalendarMonth, called from initView and
     * from the calendar's month-change listener.
     */
    private int hospitalId, displayYear, displayMonth, selectedDay;
    /**
     * Never filled here; hospital id, year and month go into the request paths.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Replaced by the "hospital_name" argument and passed on to the contact detail screen.
     */
    private String hospitalName = "";

    @Override
    public void onResume () {
        super.onResume();
        // keepAlive is cleared first, so one set flag causes a single refreshLayout.autoRefresh()
        // call.
        if (keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        hospitalId = bundle.getInt("hospital_id");
        hospitalName = bundle.getString("hospital_name");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ethical_institutions;
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);

        headerName = view.findViewById(R.id.tv_header_name);
        headerName.setFocusable(true);
        headerName.setFocusableInTouchMode(true);
        headerName.requestFocus();

        ethicAddressText = view.findViewById(R.id.tv_ethic_address);
        ethicContactsList = view.findViewById(R.id.ethic_contacts_list);

        siteAddressText = view.findViewById(R.id.tv_site_address);
        siteContactsList = view.findViewById(R.id.site_contacts_list);
        siteContactsAdapter = new ContactsAdapter(getContext(), siteContacts, "SiteContacts");
        siteContactsList.setAdapter(siteContactsAdapter);

        ethicContactsAdapter = new ContactsAdapter(getContext(), ethicContacts, "EthicContacts");
        ethicContactsList.setAdapter(ethicContactsAdapter);

        // The displayed month starts at the calendar's current year and month, so the label and
        // the first marks refer to the month on screen.
        calendarView = view.findViewById(R.id.calendarView);
        ethicDateText = view.findViewById(R.id.tv_ethic_date);
        selectedDay = calendarView.getCurDay();
        setCalendarMonth(calendarView.getCurYear(), calendarView.getCurMonth());

        previousMonthButton = view.findViewById(R.id.iv_pre_month);
        nextMonthButton = view.findViewById(R.id.iv_next_month);
    }

    /** 设置显示日历月份 */
    public void setCalendarMonth (int year, int month) {
        // Sets the month that later interval requests and day marks use, then rewrites the label.
        displayYear = year;
        displayMonth = month;
        selectedDay = calendarView.getCurDay();
        ethicDateText.setText(displayYear + "年" + displayMonth + "月");
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        // Shows the loading dialog and requests intervals for the month held in displayYear and
        // displayMonth when loadIntervals runs.
        previousMonthButton.setOnClickListener(v -> {
            calendarView.scrollToPre();
            loadIntervals();
        });

        nextMonthButton.setOnClickListener(v -> {
            calendarView.scrollToNext();
            loadIntervals();
        });

        // Any month change reported by the calendar updates the label and fields. Only the two
        // buttons call loadIntervals.
        calendarView.setOnMonthChangeListener((year, month) -> setCalendarMonth(year, month));
        refreshLayout.setOnRefreshListener(this);
        // position indexes ethicContacts directly, the same list the adapter renders.
        ethicContactsList.setOnItemClickListener((parent, v, position, id) -> {
            openContact(ethicContacts.get(position));
        });

        siteContactsList.setOnItemClickListener((parent, v, position, id) -> {
            openContact(siteContacts.get(position));
        });
    }

    /** 跳转联系人详情页面 */
    public void openContact (ContactsBean contactsBean) {
        // Carries the tapped ContactsBean and the hospital name as extras.
        Intent intent = new Intent(getContext(), SiteContactsInfoActivity.class);
        intent.putExtra("ContactsBean", contactsBean);
        intent.putExtra("hospital_name", hospitalName);
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh loads only the detail; its interval infos are marked without a separate
        // loadIntervals call.
        loadInstitution();
    }

    /** 获取伦理和机构 */
    private void loadInstitution () {
        // For example, hospitalId 12 requests "userSite/siteEthic/detail/12".
        HttpClient.getInstance().get("userSite/siteEthic/detail/" + hospitalId, requestParams, tag, "", new ResponseCallback<HttpResult<EthicalInstitutionsBean>, EthicalInstitutionsBean>() {
            @Override
            public void onResponse(EthicalInstitutionsBean data) {
                onSuccess(data);
            }

            public void onSuccess(EthicalInstitutionsBean ethicalInstitutionsBean) {
                refreshLayout.finishRefresh(50);
                bindInstitution(ethicalInstitutionsBean);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                refreshLayout.finishRefresh(50);
            }
        });
    }

    /** 刷新页面 */
    private void bindInstitution (EthicalInstitutionsBean ethicalInstitutionsBean) {
        // A null detail leaves every view as it was.
        if (ethicalInstitutionsBean != null) {
            // The days are marked in the month currently displayed, not in a month named by the
            // response.
            if (!CollectionUtils.isListEmpty(ethicalInstitutionsBean.getIntervalInfos())) {
                markIntervalDays(ethicalInstitutionsBean.getIntervalInfos());
            }

            // Contacts are replaced only when the response has some; a missing or empty list keeps
            // the previous contacts on screen.
            if (!CollectionUtils.isListEmpty(ethicalInstitutionsBean.getEthicContacts())) {
                if (!CollectionUtils.isListEmpty(ethicContacts)) {
                    ethicContacts.clear();
                }
                ethicContacts.addAll(ethicalInstitutionsBean.getEthicContacts());
                ethicContactsAdapter.notifyDataSetChanged();
            }

            if (!CollectionUtils.isListEmpty(ethicalInstitutionsBean.getSiteContacts())) {
                if (!CollectionUtils.isListEmpty(siteContacts)) {
                    siteContacts.clear();
                }
                siteContacts.addAll(ethicalInstitutionsBean.getSiteContacts());
                siteContactsAdapter.notifyDataSetChanged();
            }

            EthicalInstitutionsBean.SiteEthicBean siteEthicBean = ethicalInstitutionsBean.getSiteEthic();
            // Each address is set only when its part of the response is present.
            if (siteEthicBean != null) {
                ethicAddressText.setText(siteEthicBean.getAddress());
            }

            EthicalInstitutionsBean.SiteInfoBean siteInfoBean = ethicalInstitutionsBean.getSiteInfo();
            if (siteInfoBean != null) {
                siteAddressText.setText(siteInfoBean.getAddress());
            }
        }
    }

    /** 标记日历的休假天 */
    private void markIntervalDays (List<IntervalInfoBean> list) {
        // Each day string is either one number or a comma-separated list. For example, "3,10,17"
        // adds marks for days 3, 10 and 17 of displayYear/displayMonth. Integer.parseInt throws on
        // any entry that is not a plain integer, such as " 10" with a space.
        List<Calendar> calendars = new ArrayList<>();
        for (IntervalInfoBean intervalBean : list) {
            if (!TextUtils.isEmpty(intervalBean.getDay())) {
                if (intervalBean.getDay().contains(",")) {
                    String[] intervalDay = intervalBean.getDay().split(",");
                    for (int i = 0; i < intervalDay.length; i++) {
                        calendars.add(createScheme(displayYear, displayMonth, Integer.parseInt(intervalDay[i]), 0, "假"));
                    }
                } else {
                    calendars.add(createScheme(displayYear, displayMonth, Integer.parseInt(intervalBean.getDay()), 0, "假"));
                }
            }
        }

        // All marks from this call are passed to the calendar together.
        calendarView.setSchemeDate(calendars);
    }

    /** 生成标记事件 */
    private Calendar createScheme (int year, int month, int day, int color, String text) {
        // Only year, month and day are set on the returned Calendar.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** 获取每月的休假天数 */
    private void loadIntervals () {
        // The dialog is dismissed in both onSuccess and onFailure. For example, hospital 12 and
        // month 5 request "userSite/intervalInfo/12/<year>/5".
        LoadingDialog.getInstance(getContext()).show();
        HttpClient.getInstance().get("userSite/intervalInfo/" + hospitalId + "/" + displayYear + "/" + displayMonth, requestParams, tag, "", new ResponseCallback<HttpResult<List<IntervalInfoBean>>, List<IntervalInfoBean>>() {
            @Override
            public void onResponse(List<IntervalInfoBean> data) {
                onSuccess(data);
            }

            public void onSuccess(List<IntervalInfoBean> intervalInfoBeans) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                // An empty response skips setSchemeDate, so the marks already on the calendar are
                // left unchanged.
                if (!CollectionUtils.isListEmpty(intervalInfoBeans)) {
                    markIntervalDays(intervalInfoBeans);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LoadingDialog.getInstance(getContext()).dismissLoading();
                // A toast appears only when the failure carries a non-empty message.
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
