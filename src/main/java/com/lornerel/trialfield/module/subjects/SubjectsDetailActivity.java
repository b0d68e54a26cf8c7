/*
 * Shows one subject's header and three tabbed pages (basic data, random info, follow-up), and
 * toggles the add and edit icons from the loaded detail. The subject id arrives inside a
 * SubjectRecord's count field. The detail fetched for that id is stored, written into the header
 * and handed to the fragments, and flags derived from it drive updateButtonVisibility together
 * with the current page. The add icon opens a popup menu whose two entries start the study-end
 * visit screen or the unplanned visit screen, each given the stored detail. An EventBus
 * subscription, registered in onStart and removed in onDestroy, reloads the detail when a visit
 * ends and jumps to the follow-up tab after its data is updated.
 */
package com.lornerel.trialfield.module.subjects;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.subjects.SubjectDetailBean;
import com.lornerel.commonlibrary.util.AppUtils;
import com.lornerel.commonlibrary.view.popup.CustomPopWindow;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.subjects.baseinfo.RandomInfoFragment;
import com.lornerel.trialfield.module.subjects.baseinfo.RandomVisitFragment;
import com.lornerel.trialfield.module.subjects.baseinfo.SubjectBaseInfoFragment;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectsDetailActivity extends Base1Activity implements View.OnClickListener {
    private ImageView editButton, addButton;
    private TextView subjectNameView, namePyView, subjectCodeView, projectNameView, siteNameView;
    private FrameLayout avatarLayout;
    private ImageView avatarView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<TabItem> tabs = new ArrayList<>();
    private SubjectBaseInfoFragment basicInfoFragment;
    private RandomInfoFragment randomInfoFragment;
    private RandomVisitFragment visitInfoFragment;
    private SubjectDetailBean subjectDetail;
    private SubjectRecord subjectArgs;
    /**
     * subjectId stays 0 when no SubjectRecord was passed. randomSuccess is copied from each loaded
     * detail and compared against 1 when deciding the icons and the edit behaviour.
     */
    private int subjectId, randomSuccess = 0;
    private CustomPopWindow popupWindow;
    /**
     * Cached from the last loaded detail so a page change can recompute the icons without a new
     * request.
     */
    private boolean hiddenInfo = false, hasEndDate = false;
    /**
     * Kept so that a detail reload, which also refreshes the icons, knows which page is currently
     * visible.
     */
    private int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_detail;
    }

    @Override
    public void initView() {
        super.initView();
        // Reads the key that AddSubjectsActivity.openSubjectDetail writes, with the subject id
        // carried in the count field.
        subjectArgs = (SubjectRecord) getIntent().getSerializableExtra("subjects_bean");
        if (subjectArgs != null)
            subjectId = subjectArgs.getCount();
        basicInfoFragment = SubjectBaseInfoFragment.newInstance();
        randomInfoFragment = RandomInfoFragment.newInstance();
        // The follow-up fragment gets the id when it is created. The other two fragments receive
        // data only after loading, through fillData and bindSubjectDetail.
        visitInfoFragment = RandomVisitFragment.newInstance(subjectId);
        // This tab order fixes the page indices used elsewhere: 1 and 2 in updateButtonVisibility,
        // and 2 in onBackInfo.
        tabs.add(new TabItem("基本资料", basicInfoFragment));
        tabs.add(new TabItem("随机信息", randomInfoFragment));
        tabs.add(new TabItem("随访信息", visitInfoFragment));
    }

    @Override
    public void initData() {
        super.initData();
        editButton = findViewById(R.id.iv_edit);
        addButton = findViewById(R.id.iv_add);
        avatarLayout = findViewById(R.id.fl_avater);
        avatarView = findViewById(R.id.iv_avater);
        subjectNameView = findViewById(R.id.tv_researcher_name);
        namePyView = findViewById(R.id.tv_name_py);
        subjectCodeView = findViewById(R.id.tv_subject_code);
        projectNameView = findViewById(R.id.tv_project_name);
        siteNameView = findViewById(R.id.tv_site_name);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_page);
        CentrePagerAdapter pagerAdapter = new CentrePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive from any page, so no tab's
        // fragment is torn down while the user switches pages.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        initPopup();

        // The first detail request starts only after the views, pager and popup exist, because its
        // callback writes to them.
        loadSubjectDetail();
    }

    private void initPopup() {
        // Both menu entries route to onClick, which opens the matching screen and dismisses the
        // popup.
        View menuView = LayoutInflater.from(this).inflate(R.layout.pop_subjects_personal_selector, null);
        menuView.findViewById(R.id.fl_unplanned_interview).setOnClickListener(this);
        menuView.findViewById(R.id.fl_research_end_visit).setOnClickListener(this);
        popupWindow = new CustomPopWindow(this)
                .setContentView(menuView)
                .setAnimationStyle(R.style.QQPopAnim)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setBackgroundAlpha(0.5f)
                .create();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard prevents a second registration when onStart runs again after returning to the
        // activity. Registration lasts until onDestroy, so events also arrive while the screen is
        // stopped in the background.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();

    }

    @Override
    public void initListener() {
        super.initListener();
        editButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that later reloads use the same page, then the icons are recomputed
                // for it.
                currentPage = position;
                updateButtonVisibility(hiddenInfo, hasEndDate, randomSuccess, currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 随机成功后且展示随机信息和随访信息，新增按钮存在，编辑按钮隐藏
     */
    public void updateButtonVisibility(boolean hiddenInfo, boolean endDate, int randomSuccess, int currentPage) {
        // Checks run in priority order: hidden info hides both icons, then an end date hides both;
        // otherwise add is shown and edit follows the rule above. For example, randomSuccess 1 on
        // page 0 shows both icons, and on page 2 shows only add.
        if (hiddenInfo) {
            addButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            return;
        }
        if (endDate) {
            addButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            return;
        }
        if (randomSuccess == 1 && (currentPage == 1 || currentPage == 2)) {
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Class activity = null;
        switch (view.getId()) {
            case R.id.fl_research_end_visit://  研究结束访视
                activity = VisitEndActivity.class;
                openActivity(activity);
                break;
            case R.id.fl_unplanned_interview://计划外访视
                activity = OutsidePlanVisitActivity.class;
                openActivity(activity);
                break;
            case R.id.iv_add://新增
                // Opens the menu anchored below the add icon.
                popupWindow.showAsDropDown(addButton, 2, 4, AppUtils.dp2px(this, 10.0F),
                        AppUtils.dp2px(this, -8.0F));
                break;
            case R.id.iv_edit://编辑
                // Basic data always becomes editable. The edit icon is hidden afterwards, but
                // updateButtonVisibility may show it again on the next page change or reload.
                basicInfoFragment.setEditable(true);
                if (randomSuccess != 1) {
                    //  随机成功后，编辑只有考虑基本资料即可
                    randomInfoFragment.updateEditState(randomSuccess, true);
                }
                editButton.setVisibility(View.GONE);
                break;
        }
    }

    public void openActivity(Class activity) {
        // subjectDetail is whatever the last successful load stored, and is null if no load has
        // finished yet; OutsidePlanVisitActivity handles a null bean with a toast.
        if (activity != null) {
            popupWindow.dismiss();
            Intent intent = new Intent(SubjectsDetailActivity.this, activity);
            intent.putExtra("SubjectDetailBean", subjectDetail);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue keyValue) {
        if (keyValue != null) {
            // Other keys are ignored. The reload refreshes the header, the fragments and
            // hasEndDate, and recomputes the icons from them.
            if (keyValue.getKey().equals("visit_end")) {
                //访视结束刷新
                loadSubjectDetail();
            } else if (keyValue.getKey().equals("update_subjects_random_visit_success")) {
                //更新访视数据后滚动到第三页
                tabLayout.setCurrentTab(2, true);
            }
        }
    }

    /**
     * 加载详细数据
     */
    public void loadSubjectDetail() {
        // Uses subjectId from initView, so with no SubjectRecord the request goes out for id 0.
        HttpClient.getInstance().get("pmSubject/detail/" + subjectId, null, tag, "", new ResponseCallback<HttpResult<SubjectDetailBean>, SubjectDetailBean>() {

            @Override
            public void onData(SubjectDetailBean data) {
                onDetailLoaded(data);
            }

            public void onDetailLoaded(SubjectDetailBean bean) {
                // A null body leaves the previous detail, flags and views unchanged.
                if (bean != null) {
                    subjectDetail = bean;
                    hiddenInfo = bean.isHiddenInfo();

                    subjectNameView.setText(bean.getName());
                    // The name abbreviation is wrapped in parentheses to sit beside the name.
                    namePyView.setText("(" + bean.getNamePy() + ")");
                    subjectCodeView.setText(bean.getSubjectFilterId());
                    projectNameView.setText(bean.getProjectName());
                    siteNameView.setText(bean.getDisplayName());

                    randomSuccess = bean.getRandomSuccess();

                    basicInfoFragment.fillData(bean);
                    randomInfoFragment.bindSubjectDetail(bean);
                    // A null or empty end date counts as none. Any text sets hasEndDate, which
                    // hides both icons.
                    if (TextUtils.isEmpty(bean.getEndDate())) {
                        hasEndDate = false;
                    } else {
                        hasEndDate = true;
                    }
                    // Uses the stored currentPage so the icons match the tab that is on screen
                    // when the response arrives.
                    updateButtonVisibility(hiddenInfo, hasEndDate, randomSuccess, currentPage);
                    visitInfoFragment.updateVisitEnd(hiddenInfo, hasEndDate);
                }
            }

            @Override
            public void onFailure(int statusCode, String rsp) {
                if (!TextUtils.isEmpty(rsp))
                    Toast.makeText(SubjectsDetailActivity.this, rsp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded counterpart of the registration done in onStart.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
