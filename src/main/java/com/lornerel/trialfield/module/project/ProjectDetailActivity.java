/*
 * Detail screen for a project site, with seven tabbed fragments in a swipeable pager. initView
 * pulls the site bundle from the intent and builds the tab list, giving each fragment the same
 * bundle. initData then finds the views and hands that list to the pager adapter, and bindData
 * writes the project and site names into the header. Page changes record the current index and
 * switch the title icon. For the clock-in, working-hours and researcher tabs, a click on that icon
 * opens a follow-up screen and passes the site along. currentPage is the state shared by the page
 * listener and the click handler.
 */
package com.lornerel.trialfield.module.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.mcxtzhang.swipemenulib.CstViewPager;
import com.lornerel.commonlibrary.base.Base2Activity;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.project.fragment.ClockInFragment;
import com.lornerel.trialfield.module.project.fragment.EmployeeListFragment;
import com.lornerel.trialfield.module.project.fragment.FileListFragment;
import com.lornerel.trialfield.module.project.fragment.ReportFormListFragment;
import com.lornerel.trialfield.module.project.fragment.ResearcherListFragment;
import com.lornerel.trialfield.module.project.fragment.SubjectsListFragment;
import com.lornerel.trialfield.module.project.fragment.WorkingHoursListFragment;
import com.lornerel.trialfield.module.project.work_hour.SelectWorkHourTypeActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailActivity extends Base2Activity {

    private ImageView titleIcon;
    private ImageView backButton;
    private TextView siteNameText;
    private SlidingTabLayout tabLayout;
    private CstViewPager viewPager;

    /**
     * Bundle from the "ProjectListBean" extra, passed unchanged to every tab fragment.
     */
    private Bundle extras;
    private ProjectListBean.SitesBean site;
    private List<TabItem> tabs = new ArrayList<>();
    private int currentPage = 0;

    @Override
    public void initView() {
        super.initView();
        // If the intent has no bundle, extras.getSerializable throws on null and the catch
        // swallows it. site then stays null, bindData skips the header, and the fragments still
        // receive the null bundle.
        try {
            extras = getIntent().getBundleExtra("ProjectListBean");
            site = (ProjectListBean.SitesBean) extras.getSerializable("ProjectListBean.SitesBean");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Insertion order fixes the page indices that the page listener and onTitleIconClick test:
        // 0 is ClockInFragment, 1 is WorkingHoursListFragment and 3 is ResearcherListFragment.
        tabs.add(new TabItem("足迹", newFragment(ClockInFragment.class, extras)));
        tabs.add(new TabItem("工时", newFragment(WorkingHoursListFragment.class, extras)));
        tabs.add(new TabItem("受试者", newFragment(SubjectsListFragment.class, extras)));
        tabs.add(new TabItem("研究者", newFragment(ResearcherListFragment.class, extras)));
        tabs.add(new TabItem("业者", newFragment(EmployeeListFragment.class, extras)));
        tabs.add(new TabItem("文件夹", newFragment(FileListFragment.class, extras)));
        tabs.add(new TabItem("报表", newFragment(ReportFormListFragment.class, extras)));
    }

    @Override
    public void initData() {
        super.initData();
        titleIcon = findViewById(R.id.iv_project_title_type);
        backButton = findViewById(R.id.icon_arrow_left_white);
        siteNameText = findViewById(R.id.tv_site_name);

        tabLayout = findViewById(R.id.sliding_tablayout);
        viewPager = findViewById(R.id.view_page);

        // The adapter takes the tabs list as filled in initView, so that list must be complete
        // before this runs.
        CentrePagerAdapter pagerAdapter = new CentrePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void bindData() {
        super.bindData();
        // Header reads project name, a dash, then the site display name; project "P" with site "S"
        // shows "P-S".
        if (site != null) {
            siteNameText.setText(site.getProjectName() + "-" + site.getDisplayName());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(v -> finish());
        titleIcon.setOnClickListener(v -> onTitleIconClick());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0 || position == 1 || position == 3) {
                    titleIcon.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        titleIcon.setImageResource(R.mipmap.icon_foot);
                    } else {
                        titleIcon.setImageResource(R.mipmap.icon_add_white);
                    }
                } else {
                    titleIcon.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Branches on the last selected page and starts nothing for pages without an action. Before
     * any page change currentPage is 0, so a click opens the clock-in history.
     */
    private void onTitleIconClick() {
        if (currentPage == 0) {
            startWithSite(ClockinHistoryActivity.class);
        } else if (currentPage == 1) {
            startWithSite(SelectWorkHourTypeActivity.class);
        } else if (currentPage == 3) {
            startWithSite(ProjecSelectResearcherActivity.class);
        }
    }

    /**
     * Starts the given screen with the site under "ProjectListBean.SitesBean", the key
     * ProjectAddResearcherActivity reads. A null class is ignored, and the site may be null.
     */
    public void startWithSite(Class jmpTargetCls) {
        if (null != jmpTargetCls) {
            Intent intent = new Intent(this, jmpTargetCls);
            intent.putExtra("ProjectListBean.SitesBean", site);
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_detail_layout;
    }
}
