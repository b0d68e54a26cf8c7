/*
 * Shows one employee's detail screen: a header with name and a site selector above two tabs, basic
 * info and project cooperation. initView reads the employee passed in the intent, builds both
 * fragments with its id, project and site, and fills the tab list. initData then binds the views,
 * attaches that list to the pager, preselects a tab, builds the picker and requests the detail.
 * The response feeds the contacts fragment and the header, and fills projectSites, which the
 * picker reads each time the site selector is opened.
 */
package com.lornerel.trialfield.module.employee;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.lornerel.commonlibrary.bean.employee.EmployeeDetailBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.employee.fragment.EmployeeBaseInfoFragment;
import com.lornerel.trialfield.module.employee.fragment.EmployeeCooperationFragment;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 业者详情页
 */
public class EmployeeDetailActivity extends Base2Activity {
    private ImageView backButton;
    private FrameLayout avatarLayout;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView typeText;
    private FrameLayout hospitalLayout;
    private TextView hospitalText;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Null when the intent carries no serializable "Employee" extra; the cooperation fragment then
     * gets project and site 0.
     */
    private EmployeeInfo employee;
    private EmployeeBaseInfoFragment basicInfoFragment;
    private EmployeeCooperationFragment cooperationFragment;
    /**
     * Built once in initPicker; its data is set again on every open, so it shows whatever
     * projectSites holds at that moment.
     */
    private OptionsPickerView pickerView;  // 选择项目和院区

    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Filled only by the detail response; the picker's options1 is an index into this same list.
     */
    private List<EmployeeDetailBean.UserProjectSitesBean> projectSites = new ArrayList<>();
    /**
     * Stays 1 when the intent has no "Employee" extra or reading it throws. The detail request and
     * both fragments then use this id, and the cooperation tab asks for every project and site.
     */
    private int userId = 1;  // 业者ID
    /**
     * Used directly as the tab index; the pager has two tabs, at indexes 0 and 1.
     */
    private int selectedTab = 0;  // 将要选中的Tab

    @Override
    public void initView() {
        super.initView();

        try {
            // getSerializableExtra returns null when the extra is absent, and the cast throws
            // ClassCastException on another type; the catch then leaves userId at 1 and
            // selectedTab at 0.
            employee = (EmployeeInfo) getIntent().getSerializableExtra("Employee");
            if (employee != null) {
                userId = employee.getId();
                selectedTab = employee.getRoleType();  // 起初选中的Tab
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both fragments take the id resolved above, so they must be created after the intent is
        // read.
        basicInfoFragment = EmployeeBaseInfoFragment.newInstance(userId);
        cooperationFragment = EmployeeCooperationFragment.newInstance(userId,
                employee == null ? 0 : employee.getProjectId(),
                employee == null ? 0 : employee.getSiteId());

        // 构建Tab页数据源
        tabs.add(new TabItem("基本资料", basicInfoFragment));
        // Tab order fixes the indexes selectedTab refers to: 0 is basic info, 1 is cooperation.
        tabs.add(new TabItem("项目协作", cooperationFragment));
    }

    @Override
    public void initData() {
        super.initData();

        backButton = findViewById(R.id.iv_arrow_left_black);
        avatarLayout = findViewById(R.id.fl_avater);
        avatarImage = findViewById(R.id.iv_avater);
        nameText = findViewById(R.id.tv_researcher_name);
        typeText = findViewById(R.id.tv_researcher_type);
        hospitalLayout = findViewById(R.id.fl_select_hospital_and_department);
        hospitalText = findViewById(R.id.tv_select_hospital_and_department);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_page);
        // The adapter gets the tabs list filled in initView, so initView must have run before this
        // point.
        CentrePagerAdapter adapter = new CentrePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        // 设置选中的页面
        tabLayout.setCurrentTab(selectedTab);

        // 初始化项目和院区选择器
        initPicker();

        // 加载业者详情
        loadDetail();
    }

    /**
     * The picker shows one column taken from projectSites; options1 is the chosen index and the
     * other two options are not read.
     */
    public void initPicker() {
        // 项目和院区选择器
        pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // 处理确定按钮的点击事件
            switch (v.getId()) {
                // v is the view passed to show(), which the click listener sets to hospitalLayout,
                // so this case runs on each confirm from that selector.
                case R.id.fl_select_hospital_and_department:  // 院区选择框
                    hospitalText.setText(projectSites.get(options1).getPickerViewText());
                    break;
            }
        }).setCancelText("取消")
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

        // 返回按钮，关闭当前页
        backButton.setOnClickListener(v -> finish());

        // 切换院区选择框
        hospitalLayout.setOnClickListener(view -> {
            // Before the detail response arrives, or when it lists no sites, a tap does nothing.
            if (!projectSites.isEmpty()) {
                // 设置数据源
                pickerView.setPicker(projectSites);
                // Setting the data on every open means a reload that changed projectSites is
                // reflected in the next picker.
                pickerView.show(hospitalLayout);
            }
        });
    }

    /**
     * 加载业者详情
     */
    public void loadDetail() {
        // Sent with the activity's tag; the callback writes to the fragment and header views, so
        // it relies on initData having bound them first.
        HttpClient.getInstance().get("pmUser/baseInfo/" + userId,
                null, tag, "", new ResponseCallback<HttpResult<EmployeeDetailBean>, EmployeeDetailBean>() {
                    @Override
                    public void onData(EmployeeDetailBean data) {
                        showBaseInfo(data);
                    }

                    public void showBaseInfo(EmployeeDetailBean data) {
                        // 显示联系方式
                        basicInfoFragment.showContacts(data);

                        // Cleared before refilling so a repeated load replaces the sites instead
                        // of appending; with no sites in the response the list stays empty and the
                        // header keeps its previous hospital text.
                        projectSites.clear();
                        // 渲染头部信息
                        nameText.setText(data.getUserName());

                        if (!CollectionUtils.isListEmpty(data.getUserProjectSites())) {
                            projectSites.addAll(data.getUserProjectSites());
                            // The header starts on the first site, which is index 0 in the picker.
                            hospitalText.setText(projectSites.get(0).getPickerViewText());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // Failures with an empty message show nothing.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(EmployeeDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_employee_detail;
    }
}
