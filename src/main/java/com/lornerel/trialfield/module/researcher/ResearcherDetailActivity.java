/*
 * Shows one researcher's profile as four tabbed pages under a header with name, avatar and a
 * hospital/department selector. initView reads the launch extra into site, researcher and project
 * ids and builds the page fragments. initData looks up the views, attaches the pages to the pager
 * and tabs, builds the picker and starts two requests. The detail response feeds the basic info
 * and resume pages and sets detailLoaded, which together with the selected page decides whether
 * the edit icon shows. The departments response fills the shared list that both the header text
 * and the picker read.
 */
package com.lornerel.trialfield.module.researcher;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base2Activity;
import com.lornerel.commonlibrary.bean.project.ResearcherDepartmentAndHospitalBean;
import com.lornerel.commonlibrary.bean.project.ResearcherDetailBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.image.ImageLoader;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;
import com.lornerel.trialfield.module.researcher.detail.ResearcherBaseInfoFragment;
import com.lornerel.trialfield.module.researcher.detail.ResearcherJoinResearchFragment;
import com.lornerel.trialfield.module.researcher.detail.ResearcherOutpatientFragment;
import com.lornerel.trialfield.module.researcher.detail.ResearcherResumeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 研究者详情
 */
public class ResearcherDetailActivity extends Base2Activity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView titleIconView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView typeView;
    private FrameLayout hospitalLayout;
    private TextView hospitalView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ResearcherDetailArgs researcher;

    private ResearcherBaseInfoFragment basicInfoFragment;
    private ResearcherResumeFragment resumeFragment;
    private ResearcherJoinResearchFragment projectFragment;
    private ResearcherOutpatientFragment clinicFragment;
    private OptionsPickerView picker;
    private List<TabItem> tabItems = new ArrayList<>();
    private List<ResearcherDepartmentAndHospitalBean> departments = new ArrayList<>();
    /**
     * These initial values are the ones the requests use when the launch extra is absent or cannot
     * be read.
     */
    private int siteId = 43;
    private int researcherId = 224122;
    private int projectId = 224122;
    /**
     * Set once the detail request succeeds and never reset, so after the edit icon is pressed and
     * hidden it reappears whenever page 0 is selected again.
     */
    private boolean detailLoaded;

    @Override
    public void initView() {
        super.initView();
        try {
            // A missing extra gives null and leaves the defaults; an extra of another type throws
            // ClassCastException, which is caught below with the same result. The argument's
            // record id, status and age become researcherId, siteId and projectId respectively.
            researcher = (ResearcherDetailArgs) getIntent().getSerializableExtra("ResearcherBean");
            if (researcher != null) {
                researcherId = researcher.getRecordId();
                siteId = researcher.getStatus();
                projectId = researcher.getAge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fragments must exist before initData builds the pager adapter from tabItems. The add
        // order fixes page indices, and index 0 must stay the basic info page that the edit icon
        // logic checks.
        basicInfoFragment = ResearcherBaseInfoFragment
            .newInstance(siteId, researcherId, projectId);
        resumeFragment = ResearcherResumeFragment.newInstance(siteId,researcherId);
        projectFragment = ResearcherJoinResearchFragment.newInstance(siteId,researcherId);
        clinicFragment = ResearcherOutpatientFragment.newInstance(siteId, researcherId);
        tabItems.add(new TabItem("基本资料", basicInfoFragment));
        tabItems.add(new TabItem("个人简历", resumeFragment));
        tabItems.add(new TabItem("参与研究", projectFragment));
        tabItems.add(new TabItem("门诊时间", clinicFragment));
    }

    @Override
    public void initData() {
        super.initData();

        backButton = findViewById(R.id.iv_arrow_left_black);

        titleIconView = findViewById(R.id.iv_common_title_icon);

        avatarView = findViewById(R.id.iv_avater);
        nameView = findViewById(R.id.tv_researcher_name);
        typeView = findViewById(R.id.tv_researcher_type);
        hospitalLayout = findViewById(R.id.fl_select_hospital_and_department);
        hospitalView = findViewById(R.id.tv_select_hospital_and_department);

        tabLayout = findViewById(R.id.tab_layout);

        viewPager = findViewById(R.id.view_page);

        CentrePagerAdapter adapter = new CentrePagerAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(adapter);
        // With four pages, keeping three off screen keeps every page alive, so the fragments fed
        // by loadDetail are not destroyed when the user moves away from them.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setViewPager(viewPager);

        initPicker();

        // The two callbacks share no state apart from separate header views, so neither depends on
        // the other finishing first.
        loadDetail();
        loadDepartments();
    }

    public void initPicker() {
        // The callback takes the first-column position, options1, as an index into departments. It
        // updates the header only when the picker was opened from the hospital layout, which is
        // the view onClick passes to show. The text is the hospital name, a bar, then the
        // department name.
        picker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            if (v.getId() == R.id.fl_select_hospital_and_department) {
                hospitalView.setText(departments.get(options1).getHospitalName() + " | " + departments.get(options1).getDepartmentName());
            }
        })
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                .setOutSideCancelable(true)

                .setSubmitColor(getResources().getColor(R.color.color_394262))
                .setCancelColor(getResources().getColor(R.color.color_8a98a5))

                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.color_394262))
                .build();
    }

    @Override
    public void initListener() {
        super.initListener();

        // These views are looked up in initData, so the listeners can only be attached after that
        // method has run.
        backButton.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        titleIconView.setOnClickListener(this);
        // The title icon starts editing of the basic info page, so it is shown only while page 0
        // is selected and its detail has loaded.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != 0 || !detailLoaded) {
                    titleIconView.setVisibility(View.GONE);
                } else {
                    titleIconView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void loadDetail() {
        // For example, siteId 43 and researcherId 224122 give "openDoctor/base/43/224122".
        String url = "openDoctor/base/" + siteId + "/" + researcherId;
        HttpClient.getInstance().get(url, null, tag, "",
                new ResponseCallback<HttpResult<ResearcherDetailBean>, ResearcherDetailBean>() {
                    @Override
                    public void onSuccess(ResearcherDetailBean response) {
                        // Only the resume and basic info pages receive the response; the other two
                        // pages get just the ids passed when they were created.
                        resumeFragment.setDetailData(response);
                        basicInfoFragment.setDetailData(response);
                        // The edit icon appears only after the detail has loaded, and only on the
                        // basic info page.
                        detailLoaded = true;
                        titleIconView.setVisibility(viewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
                        nameView.setText(response.getName());

                        // An empty avatar string skips loading, leaving whatever image the layout
                        // already shows.
                        if (!TextUtils.isEmpty(response.getAvatar())) {
                            ImageLoader.load(ResearcherDetailActivity.this,
                                    avatarView, response.getAvatar());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(ResearcherDetailActivity.this, message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // On failure, editing is switched off on the basic info page, and
                        // detailLoaded stays false, so page changes keep the edit icon hidden.
                        basicInfoFragment.setEditable(false);
                    }
                });
    }

    public void loadDepartments() {
        String url = "pmInv/departments/" + researcherId;
        HttpClient.getInstance().get(url, null, tag, "", new ResponseCallback<HttpResult<List<ResearcherDepartmentAndHospitalBean>>, List<ResearcherDepartmentAndHospitalBean>>() {
            @Override
            public void onSuccess(List<ResearcherDepartmentAndHospitalBean> response) {
                // Clearing first means a repeated load replaces the earlier entries instead of
                // appending to them.
                departments.clear();
                departments.addAll(response);
                // The header shows the first entry until the user picks another; INVISIBLE, unlike
                // GONE, keeps the selector's space in the layout.
                if (!CollectionUtils.isListEmpty(departments)) {
                    hospitalLayout.setVisibility(View.VISIBLE);
                    hospitalView.setText(departments.get(0).getPickerViewText());
                } else {
                    hospitalLayout.setVisibility(View.INVISIBLE);
                }
            }

            // A failed request leaves the list and the selector as they were.
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_left_black:
                finish();
                break;
            case R.id.fl_select_hospital_and_department:
                // The list is handed to the picker on every open, so it reflects the latest
                // departments. An empty list opens nothing, which also keeps options1 a valid
                // index in the callback.
                if (!departments.isEmpty()) {
                    picker.setPicker(departments);
                    picker.show(hospitalLayout);
                }
                break;
            case R.id.iv_common_title_icon:
                // Pressing the edit icon hides it and unlocks the basic info page for editing.
                titleIconView.setVisibility(View.GONE);
                basicInfoFragment.setEditable(true);
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_researcher_detail;
    }
}
