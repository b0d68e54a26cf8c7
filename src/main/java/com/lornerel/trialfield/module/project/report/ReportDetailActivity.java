/*
 * Shows the detail screen for one report: a header with name, period, project and site, and four
 * swipeable pages of list sections. initView builds the four page fragments, and the report id and
 * name come from the intent. initData finds the views, wires the pager and then starts the network
 * load; initListener and initExtra use views that initData looks up, so they need it to have run
 * first. The response's site details fill the header, and its four lists go to the matching
 * SectionFragment. updateTabStyle rewrites the column header and indicator colour above the lists
 * whenever a page is selected.
 */
package com.lornerel.trialfield.module.project.report;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.project.ReportDetailBean;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.project.report.fragment.SectionFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailActivity extends Base1Activity {

    private ImageView backButton;
    private TextView titleText;

    private TextView reportNameText;
    private TextView reportTimeText;
    private TextView projectNameText;
    private TextView siteNameText;
    private TextView indicatorView;//指示器
    private TextView itemNameText, itemValueText, itemResultText;

    private LinearLayout tabContainer;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Defaults to 1 when the intent has no reportId extra; it becomes the last path segment of the
     * detail request.
     */
    private int reportId;
    private String reportName;

    /**
     * List order is page order: index i holds the fragment built with newInstance(i).
     */
    private List<TabItem> pageItems = new ArrayList<>();
    private SectionFragment statusSection, visitSection, planSection, eventSection;

    @Override
    public void initView() {
        super.initView();

        reportId = getIntent().getIntExtra("reportId", 1);
        reportName = getIntent().getStringExtra("reportName");

        // The index passed in selects both the row display mode and the empty message inside
        // SectionFragment, so it must equal the page position and the matching case in
        // updateTabStyle.
        statusSection = SectionFragment.newInstance(0);
        visitSection = SectionFragment.newInstance(1);
        planSection = SectionFragment.newInstance(2);
        eventSection = SectionFragment.newInstance(3);

        // Every tab gets the same dot as its title, so pages are told apart only by the header
        // text and indicator colour set in updateTabStyle.
        pageItems.add(new TabItem("●", statusSection));
        pageItems.add(new TabItem("●", visitSection));
        pageItems.add(new TabItem("●", planSection));
        pageItems.add(new TabItem("●", eventSection));
    }

    @Override
    public void initData() {
        super.initData();

        backButton = findViewById(R.id.iv_arrow_left_black);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("报表详情");

        //第一部分基本信息
        reportNameText = findViewById(R.id.tv_report_name);
        reportTimeText = findViewById(R.id.tv_report_time);
        projectNameText = findViewById(R.id.tv_project_name);
        siteNameText = findViewById(R.id.tv_site_name);

        //第二部分：tab栏
        //Tab指示器
        indicatorView = findViewById(R.id.line1);
        itemValueText = findViewById(R.id.tv_item_value);
        itemNameText = findViewById(R.id.tv_item_name);
        itemResultText = findViewById(R.id.tv_item_result);

        //tab和viewpager
        tabLayout = findViewById(R.id.sliding_tablayout);
        viewPager = findViewById(R.id.viewpager);
        // With four pages, a limit of 3 keeps every page alive once it has been created, instead
        // of destroying far pages while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Sets the header for page 0 at start; onPageSelected only fires on later page changes.
        updateTabStyle(0);

        CentrePagerAdapter pagerAdapter = new CentrePagerAdapter(getSupportFragmentManager(), pageItems);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // The response writes into the four section fragments that initView created and the pager
        // now hosts.
        loadReportDetail();
    }

    /**
     * 根据tab切换，更新显示状态
     */
    public void updateTabStyle(int i) {
        // i is the page index 0 to 3, and any other value leaves the header unchanged. Cases 0 and
        // 3 show a third column titled 结果值 or 日期. Cases 1 and 2 hide it with GONE and blank its
        // text. Pages 1 and 3 use the same indicator drawable.
        switch (i) {
            case 0:
                itemNameText.setText("指标");
                itemResultText.setVisibility(View.VISIBLE);
                itemResultText.setText("结果值");
                indicatorView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_2d7ace));
                itemValueText.setText("目前Site现状");
                break;
            case 1:
                itemNameText.setText("受试者访视");
                itemResultText.setVisibility(View.GONE);
                itemResultText.setText("");
                indicatorView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_5467bd));
                itemValueText.setText("本周工作总结");
                break;
            case 2:
                itemNameText.setText("受试者访视计划");
                itemResultText.setVisibility(View.GONE);
                itemResultText.setText("");
                indicatorView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_39a6b7));
                itemValueText.setText("下周工作计划");
                break;
            case 3:
                itemNameText.setText("事件");
                itemResultText.setVisibility(View.VISIBLE);
                itemResultText.setText("日期");
                indicatorView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_corner_2dp_solid_5467bd));
                itemValueText.setText("机构立项、伦理、合同、启动会等");
                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        backButton.setOnClickListener((v) -> finish());

        // Only onPageSelected does work: swiping to page 2, for example, calls updateTabStyle(2).
        // The scroll callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initExtra() {
        super.initExtra();

        // reportName comes from the intent rather than the response, so it is shown whether or not
        // the load succeeds; it is null if the extra was absent.
        reportNameText.setText(reportName);
    }

    public void loadReportDetail() {
        // The dialog is dismissed in both onData and onFailure, so each completed request closes
        // it.
        LoadingDialog.getInstance(this).show();

        // GET on pmReport/detail/ plus the id, with null parameters; for example, the default id 1
        // requests pmReport/detail/1.
        HttpClient.getInstance().get(
                "pmReport/detail/" + reportId,
                null,
                tag,
                "",
                new ResponseCallback<HttpResult<ReportDetailBean>, ReportDetailBean>() {
                    @Override
                    public void onData(ReportDetailBean reportDetailBean) {
                        // A null body still goes through bindReportData(null), so every section
                        // clears and shows its own empty message.
                        if (reportDetailBean != null) {
                            bindSiteDetails(reportDetailBean);
                        } else {
                            bindReportData(null);
                        }

                        LoadingDialog.getInstance(ReportDetailActivity.this).dismissLoading();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the sections keep whatever they held before; a toast appears
                        // only when the message has text.
                        LoadingDialog.getInstance(ReportDetailActivity.this).dismissLoading();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(ReportDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * 显示基本信息
     */
    private void bindSiteDetails(ReportDetailBean detailBean) {
        // The header fields are set only when siteDetails is present, otherwise they keep their
        // previous text; the lists are bound in either case.
        ReportDetailBean.SiteDetailsBean detailsBean = detailBean.getSiteDetails();

        if (detailsBean != null) {
            // Joins both ends with " ~ "; string concatenation turns a missing end into the text
            // null.
            reportTimeText.setText(detailsBean.getDateFrom() + " ~ " + detailsBean.getDateTo());
            projectNameText.setText(detailsBean.getProjectName());
            siteNameText.setText(detailsBean.getSiteName());
        }

        bindReportData(detailBean);
    }

    /**
     * 绑定详情表单数据
     */
    public void bindReportData(ReportDetailBean detailBean) {
        // Maps lists to pages: site status to page 0, subject visits to page 1, target visits to
        // page 2 and project debriefings to page 3, matching the display modes in
        // ReportItemAdapter.
        if (detailBean != null) {
            statusSection.setItems(detailBean.getSiteStatus());
            visitSection.setItems(detailBean.getSubjectVisits());
            planSection.setItems(detailBean.getTargetVisits());
            eventSection.setItems(detailBean.getProjectDebriefings());
        } else {
            // Passing null makes each section clear its list and show its empty message.
            statusSection.setItems(null);
            visitSection.setItems(null);
            planSection.setItems(null);
            eventSection.setItems(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_detail;
    }
}
