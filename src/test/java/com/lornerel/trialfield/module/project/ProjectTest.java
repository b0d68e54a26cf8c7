/*
 * Exercises the project-site screens against the test server, with the first fixture user logged
 * in before every test. detail() opens ProjectDetailActivity with the site bean inside a Bundle
 * and moves its ViewPager to a tab; the tests use indexes 0 for clock-in, 1 work hours, 2
 * subjects, 3 researchers, 4 staff, 5 files and 6 reports. fragment() and view() find a tab's
 * fragment and a view inside it once the looper has idled. copy() and visit() change server rows
 * before a screen is opened so that paging and report numbers can be forced, and locate() places
 * the device relative to the site's hospital for the clock-in tests.
 */
package com.lornerel.trialfield.module.project;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.RuPaiStandardBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.employee.EmployeeDetailActivity;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.lornerel.trialfield.module.project.fragment.ClockInFragment;
import com.lornerel.trialfield.module.project.fragment.EmployeeListFragment;
import com.lornerel.trialfield.module.project.fragment.FileListFragment;
import com.lornerel.trialfield.module.project.fragment.ReportFormListFragment;
import com.lornerel.trialfield.module.project.fragment.ResearcherListFragment;
import com.lornerel.trialfield.module.project.fragment.SubjectsListFragment;
import com.lornerel.trialfield.module.project.fragment.WorkingHoursListFragment;
import com.lornerel.trialfield.module.project.report.ReportDetailActivity;
import com.lornerel.trialfield.module.project.work_hour.OtherWorkActivity;
import com.lornerel.trialfield.module.project.work_hour.SelectWorkHourTypeActivity;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;
import com.lornerel.trialfield.module.subjects.SubjectsDetailActivity;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Criteria, check items, project site, clock-in, its history, work hours,
 * the subjects, researchers, staff, files and reports tabs, and adding researchers.
 */
public class ProjectTest extends ServerTestBase {

    @Before
    public void login() {
        // Every request in these tests is made as the first fixture user.
        loginFirstUser();
    }

    @Test
    public void detailShowsTheSiteAndTheIconOfEachTab() {
        ProjectDetailActivity activity = detail(site(), 0);
        assertEquals("ONC-201肺癌III期研究-呼吸与危重症医学科", text(activity, R.id.tv_site_name));
        View icon = activity.findViewById(R.id.iv_project_title_type);
        // On the clock-in tab the title icon opens the clock-in history for the current site.
        icon.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClockinHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((ProjectListBean.SitesBean) next.getSerializableExtra("ProjectListBean.SitesBean")).getSiteId());
        // The title icon's action follows the current tab: work hours picks a record type,
        // subjects hides the icon, researchers opens the doctor picker.
        tab(activity, 1);
        icon.performClick();
        assertEquals(SelectWorkHourTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab(activity, 2);
        assertEquals(View.GONE, icon.getVisibility());
        tab(activity, 3);
        icon.performClick();
        assertEquals(ProjecSelectResearcherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clockInAtTheSiteThenSeeItInTheHistory() {
        // A point close to the site's hospital, unlike the one in
        // clockInNeedsToBeInRangeOfTheSite, so clocking in is allowed.
        locate(39.9131, 116.4151);
        ProjectDetailActivity activity = detail(site(), 0);
        TextView button = activity.findViewById(R.id.tv_punch_the_clock);
        // The button shows the clock-in label only after the location and the site have been
        // checked.
        waitUntil(() -> "打卡".equals(button.getText().toString()));
        int before = server.table("clockIns").size();
        // The first click records an arrival, adding one row to clockIns.
        activity.findViewById(R.id.ll_punch_the_clock_state).performClick();
        waitUntil(() -> "离开打卡".equals(button.getText().toString()));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("打卡成功"));
        assertEquals(before + 1, server.table("clockIns").size());
        String today = LocalDate.now().toString();
        // The timeline row starts with its label and today's date, taken from LocalDate.now() so
        // the check follows the machine's date.
        assertTrue(texts(activity.findViewById(R.id.list_view)).stream().anyMatch(t -> t.startsWith("打卡时间  " + today)));
        // a second clock-in records the leave: the arrival and the leave show
        activity.findViewById(R.id.ll_punch_the_clock_state).performClick();
        ListView timeline = activity.findViewById(R.id.list_view);
        waitUntil(() -> timeline.getCount() == 2);
        // getView(1, null, ...) builds the second row afresh; its marker shows that the row is the
        // leave.
        assertEquals("离", text(timeline.getAdapter().getView(1, null, timeline), R.id.tv_arrive_clock));
        // The leave is written into the same clockIns row, so the count stays one above where it
        // started.
        assertEquals(before + 1, server.table("clockIns").size());

        activity.findViewById(R.id.iv_project_title_type).performClick();
        // Robolectric does not start the history screen, so the intent the icon produced is used
        // to start it.
        ClockinHistoryActivity history = start(ClockinHistoryActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.rv_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        // The RecyclerView must be measured and laid out before view holders exist for the
        // assertions below.
        list.layout(0, 0, 1000, 3000);
        assertEquals("北京协和医院", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_hospital_name));
        assertTrue(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_sign_time).startsWith("签到时间：" + today));
    }

    @Test
    public void confirmingTheUpdatePromptClocksInAgain() {
        locate(39.9131, 116.4151);
        String today = LocalDate.now().toString();
        // A finished clock-in for today (arrival 08:00, leave 08:30) for user 1 at site 1, so the
        // timeline starts with both rows.
        JsonObject clockIn = GsonUtils.getGson().fromJson("{userId:1,siteId:1,arriveTime:'" + today + " 08:00:00',"
                + "leaveTime:'" + today + " 08:30:00'}", JsonObject.class);
        // nextId gives an id no existing row uses.
        clockIn.addProperty("id", server.nextId("clockIns", "id"));
        server.table("clockIns").add(clockIn);
        ProjectDetailActivity activity = detail(site(), 0);
        ListView timeline = activity.findViewById(R.id.list_view);
        waitUntil(() -> timeline.getCount() == 2);
        // Clicking the leave row, position 1, brings up a prompt that offers to clock in again.
        shadowOf(timeline).performItemClick(1);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        // clockIn is the same object that sits in the server's table, so this waits for the server
        // to replace the 08:30 leave time.
        waitUntil(() -> !clockIn.get("leaveTime").getAsString().endsWith(" 08:30:00"));
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("打卡成功"));
    }

    @Test
    public void clockInNeedsToBeInRangeOfTheSite() {
        // the site's hospital is about 3.3 km away from there
        locate(39.92518, 116.45282);
        ProjectDetailActivity activity = detail(site(), 0);
        TextView state = activity.findViewById(R.id.tv_punch_the_clock_state);
        waitUntil(() -> "需要进入打卡范围才能打卡噢~".equals(state.getText().toString()));
        // Out of range the state text changes and the clock-in area cannot be clicked.
        assertFalse(activity.findViewById(R.id.ll_punch_the_clock_state).isClickable());
    }

    @Test
    public void clockInAtASiteOfAnotherTeamFindsNoSite() {
        locate(39.92518, 116.45282);
        ProjectListBean.SitesBean site = site();
        // Site id 4 is swapped into the otherwise unchanged bean, so the lookup finds no site for
        // this user.
        site.setSiteId(4);
        ProjectDetailActivity activity = detail(site, 0);
        TextView state = activity.findViewById(R.id.tv_punch_the_clock_state);
        waitUntil(() -> "未找到中心~".equals(state.getText().toString()));
    }

    @Test
    public void clockInWithoutLocationPermissionAsksToOpenIt() {
        ProjectDetailActivity activity = detail(site(), 0);
        ClockInFragment fragment = fragment(activity, ClockInFragment.class);
        // Calls the permission callback directly with request code 1001 and result -1, which is
        // PackageManager.PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        // A refusal shows the open-location layout and hides the clock-in area.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_open_gps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_clock_in).getVisibility());
        assertEquals("请打开位置权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workHourTabListsRecordsAndOpensOneInItsForm() {
        ProjectDetailActivity activity = detail(site(), 1);
        ListView list = view(activity, WorkingHoursListFragment.class, R.id.list_view);
        // Four fixture records for the site; the list fills only after the request returns.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertTrue(texts(list).contains("2024-05-15  监查报告撰写"));
        // a type the adapter doesn't label shows no badge
        assertNull(list.getChildAt(0).findViewById(R.id.tv_workhour_state).getBackground());
        // The first row is record 4 and opens OtherWorkActivity with the whole record as its
        // extra.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherWorkActivity.class.getName(), next.getComponent().getClassName());
        WorkingHoursBean record = (WorkingHoursBean) next.getSerializableExtra("WorkingHoursListBean.PageDataBean");
        assertEquals(4, record.getId());
        assertEquals("ONC-201肺癌III期研究", record.getProjectName());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // Seven copies of jobSubmit 4 and nine of report 2: each list then has 11 rows, so after a
        // page of 10 the second page holds one.
        for (int i = 0; i < 7; i++) {
            copy("jobSubmits", 4);
        }
        for (int i = 0; i < 9; i++) {
            copy("reports", 2);
        }
        ProjectDetailActivity activity = detail(site(), 1);
        ListView hours = view(activity, WorkingHoursListFragment.class, R.id.list_view);
        SmartRefreshLayout hoursRefresh = view(activity, WorkingHoursListFragment.class, R.id.refreshLayout);
        waitUntil(() -> hours.getAdapter().getCount() == 10 && hoursRefresh.getState() == RefreshState.None);
        loadMoreFails(hoursRefresh);
        hoursRefresh.autoLoadMore();
        // The retry must ask for page two again, giving 10 + 1 = 11 rows.
        waitUntil(() -> hours.getAdapter().getCount() == 11 && hoursRefresh.getState() == RefreshState.None);

        // The same check on the reports tab, whose list pages in the same way.
        tab(activity, 6);
        ListView reports = view(activity, ReportFormListFragment.class, R.id.list_view);
        SmartRefreshLayout reportsRefresh = view(activity, ReportFormListFragment.class, R.id.refreshLayout);
        waitUntil(() -> reports.getAdapter().getCount() == 10 && reportsRefresh.getState() == RefreshState.None);
        loadMoreFails(reportsRefresh);
        reportsRefresh.autoLoadMore();
        waitUntil(() -> reports.getAdapter().getCount() == 11 && reportsRefresh.getState() == RefreshState.None);
    }

    @Test
    public void subjectsTabGroupsTheSiteSubjectsAndOpensOne() {
        ProjectDetailActivity activity = detail(site(), 2);
        RecyclerView list = view(activity, SubjectsListFragment.class, R.id.rv_recyclerView);
        // The adapter holds two items once the subjects have loaded.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // groups L (李秀兰) and W (王建军); 王建军's next visit is V3 on 2024-05-13, within 3 days
        assertEquals("王建军  (WJJ)   (S001)", texts(list.findViewHolderForAdapterPosition(1).itemView).get(0));
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("下次访视时间窗（2024-05-10~2024-05-16）"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The subject record passed to the detail screen has a count of 1.
        assertEquals(1, ((SubjectRecord) next.getSerializableExtra("subjects_bean")).getCount());
    }

    @Test
    public void researchersTabListsTheSiteDoctorsAndOpensOne() {
        ProjectDetailActivity activity = detail(site(), 3);
        ListView list = view(activity, ResearcherListFragment.class, R.id.list_view);
        // The site has two doctors in the fixture.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list).contains("张建国"));
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResearcherDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the record id, the status and the name shown in the list, the last
        // read through getAddress().
        ResearcherDetailArgs doctor = (ResearcherDetailArgs) next.getSerializableExtra("ResearcherBean");
        assertEquals(1, doctor.getRecordId());
        assertEquals(1, doctor.getStatus());
        assertEquals("张建国", doctor.getAddress());
    }

    @Test
    public void addedResearchersShowInTheTab() {
        ProjectDetailActivity activity = detail(site(), 3);
        ListView tab = view(activity, ResearcherListFragment.class, R.id.list_view);
        waitUntil(() -> tab.getAdapter().getCount() == 2);

        // On the researchers tab the title icon opens the picker with the site's intent.
        activity.findViewById(R.id.iv_project_title_type).performClick();
        ProjecSelectResearcherActivity select = start(ProjecSelectResearcherActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView list = select.findViewById(R.id.rv_recyclerView);
        // the doctors of the site's hospital
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Selecting the third doctor; idling delivers the click and laying out again puts the
        // changed rows in place before submitting.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // The title icon submits the selection and closes the picker.
        select.findViewById(R.id.iv_common_title_icon).performClick();
        waitUntil(select::isFinishing);
        // The researchers tab picks up the new doctor without being reopened.
        waitUntil(() -> tab.getAdapter().getCount() == 3);
        assertTrue(texts(tab).contains("周文涛"));
        // Site 1 now has three siteDoctors rows: the two fixture doctors and the one added.
        assertEquals(3, server.table("siteDoctors").stream().filter(r -> r.get("siteId").getAsInt() == 1).count());
    }

    @Test
    public void selectingNoResearcherJustCloses() {
        // Row count before the picker opens, to prove that nothing is written.
        int before = server.table("siteDoctors").size();
        ProjecSelectResearcherActivity select = start(ProjecSelectResearcherActivity.class,
                new Intent().putExtra("ProjectListBean.SitesBean", site()));
        RecyclerView list = select.findViewById(R.id.rv_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // With nothing selected the picker closes at once, so it is checked without waiting and no
        // row is added.
        select.findViewById(R.id.iv_common_title_icon).performClick();
        assertTrue(select.isFinishing());
        assertEquals(before, server.table("siteDoctors").size());
    }

    @Test
    public void staffTabListsTheSiteTeamAndOpensOne() {
        ProjectDetailActivity activity = detail(site(), 4);
        ListView list = view(activity, EmployeeListFragment.class, R.id.list_view);
        // The site team has three members.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list).containsAll(Arrays.asList("王晓明", "李静", "张磊")));
        // Row 2 is the staff member with id 3.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmployeeDetailActivity.class.getName(), next.getComponent().getClassName());
        EmployeeInfo employee = (EmployeeInfo) next.getSerializableExtra("Employee");
        assertEquals(3, employee.getId());
        assertEquals("张磊", employee.getNickName());
    }

    @Test
    public void filesTabShowsFoldersAndViewsAFile() {
        ProjectDetailActivity activity = detail(site(), 5);
        ExpandableListView list = view(activity, FileListFragment.class, R.id.expandable_list_view);
        // Two folders: the first is expanded when the list loads and the second is collapsed.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        assertTrue(texts(list).contains("知情同意书V1.1.pdf"));
        shadowOf(list).performItemClick(2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Opening a file starts an ACTION_VIEW intent for the file's URL instead of a screen of
        // the app.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://files.trialapp.example/onc201/icf-v1.1.pdf", view.getDataString());
        // with no app that views the file, the user is told so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(list).performItemClick(2);
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportsTabListsReportsAndTheDetailShowsItsSections() {
        ProjectDetailActivity activity = detail(site(), 6);
        ListView list = view(activity, ReportFormListFragment.class, R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list).contains("第20周监查周报"));
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first row is report 2, passed as the reportId extra.
        assertEquals(2, next.getIntExtra("reportId", 0));

        // S001 has done V3 and booked V4 for the next week
        visit(3).addProperty("visitState", 3);
        visit(3).addProperty("actualVisitTime", "2024-05-13");
        visit(4).addProperty("visitState", 2);
        visit(4).addProperty("bookVisitTime", "2024-05-24");
        ReportDetailActivity report = start(ReportDetailActivity.class, next);
        TextView time = report.findViewById(R.id.tv_report_time);
        // The period line appears after the report loads: the week from 2024-05-13 to 2024-05-19.
        waitUntil(() -> "2024-05-13 ~ 2024-05-19".equals(time.getText().toString()));
        assertEquals("第20周监查周报", text(report, R.id.tv_report_name));
        // Page 0 of the report's pager lists pairs of label and value.
        List<String> status = section(report, 0);
        // two subjects, both randomised, five visits done, 3 + 2.5 + 4 hours of the site's work
        assertEquals(Arrays.asList("筛选受试者", "2", "随机受试者", "2", "累计完成访视", "5", "本期工时(小时)", "9.5"),
                status.subList(0, 8));
        // Page 1 lists the visit done in the period, V3 on 2024-05-13, and page 2 the visit booked
        // next, V4 on 2024-05-24.
        assertEquals(Arrays.asList("S001 WJJ", "2024-05-13", "V3"), section(report, 1).subList(0, 3));
        assertEquals(Arrays.asList("S001 WJJ", "2024-05-24", "V4"), section(report, 2).subList(0, 3));
        // Page 3 holds items whose name and state are joined by a line break.
        assertTrue(section(report, 3).contains("机构立项\n材料已递交，待审批"));
        ((ViewPager) report.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("下周工作计划", text(report, R.id.tv_item_value));
    }

    @Test
    public void criteriaShowTheTrialsInclusionsAndExclusions() {
        // The criteria for trial 101: three inclusion and two exclusion items in the fixture.
        RuPaiStandardActivity activity = start(RuPaiStandardActivity.class, new Intent().putExtra("trialId", 101));
        ListView in = activity.findViewById(R.id.list_view);
        ListView out = activity.findViewById(R.id.list_view_out);
        waitUntil(() -> in.getAdapter().getCount() == 3 && out.getAdapter().getCount() == 2);
        shadowOf(in).performItemClick(1);
        // Clicking an item changes the selected flag on the adapter's bean itself.
        assertTrue(((RuPaiStandardBean) in.getAdapter().getItem(1)).isSelected());
        activity.findViewById(R.id.tv_out_standard).performClick();
        // The switch to the exclusion list is not immediate, so 1.3 s of main-looper time is
        // passed before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(View.VISIBLE, out.getVisibility());
        assertEquals(View.GONE, in.getVisibility());
        assertTrue(texts(out).contains("存在活动性脑转移"));
    }

    @Test
    public void checkItemsFollowTheVisitPicked() {
        // Project 1 opens on its first group and its screening visit.
        FollowUpExaminationActivity activity = start(FollowUpExaminationActivity.class, new Intent().putExtra("project_id", 1));
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("ONC-201+含铂化疗组", text(activity, R.id.tv_follow_up_name));
        assertEquals("筛选期", text(activity, R.id.tv_visits_name));
        // The first visit's items are kept so the wait below can tell when the list changes.
        List<String> first = texts(list);

        activity.findViewById(R.id.fl_visits).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 1 and confirming loads the items of the second visit.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !texts(list).equals(first));
        assertEquals("基线/随机", text(activity, R.id.tv_visits_name));
        assertTrue(texts(list).contains("生命体征"));
    }

    @Test
    public void addResearcherFormChecksItsFieldsInTurn() {
        ProjectAddResearcherActivity activity = start(ProjectAddResearcherActivity.class,
                new Intent().putExtra("ProjectListBean.SitesBean", site()));
        // The title icon submits the form; each click reports only the first empty field.
        View submit = activity.findViewById(R.id.iv_common_title_icon);
        submit.performClick();
        // Fields are checked in order: name, then site name, then department, so each test step
        // fills one more.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.et_name)).setText("王立伟");
        submit.performClick();
        assertEquals("请输入中心名称", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.et_site_name)).setText("北京协和医院");
        submit.performClick();
        assertEquals("请选择科室名称", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static ProjectListBean.SitesBean site() {
        // Site 1 of project 1 at hospital 1; detail() and the pickers all take this bean.
        return GsonUtils.getGson().fromJson("{siteId:1,projectId:1,hospitalId:1,projectName:'ONC-201肺癌III期研究',"
                + "siteName:'北京协和医院',displayName:'呼吸与危重症医学科'}", ProjectListBean.SitesBean.class);
    }

    /** The project site as the project list opens it, on the given tab. */
    private ProjectDetailActivity detail(ProjectListBean.SitesBean site, int tab) {
        // ProjectDetailActivity reads the site from a Bundle stored under "ProjectListBean", not
        // from a plain intent extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProjectListBean.SitesBean", site);
        ProjectDetailActivity activity = start(ProjectDetailActivity.class, new Intent().putExtra("ProjectListBean", bundle));
        tab(activity, tab);
        return activity;
    }

    private static void tab(ProjectDetailActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.view_page)).setCurrentItem(tab);
        // Idling the main looper lets the pager create the selected page's fragment before tests
        // look it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <F extends Fragment> F fragment(ProjectDetailActivity activity, Class<F> cls) {
        // Returns the first attached fragment of the class; if the tab's page has not been created
        // yet, the loop ends and the test fails with AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    private static <V extends View> V view(ProjectDetailActivity activity, Class<? extends Fragment> cls, int id) {
        // The fragment's view exists only after it has been created, which tab() makes sure of by
        // idling the looper.
        return fragment(activity, cls).getView().findViewById(id);
    }


    /** Adds a copy of the row under a new id. */
    private void copy(String table, int id) {
        // deepCopy keeps the new row from sharing nested objects with the row it was copied from.
        JsonObject row = server.find(table, "id", id).deepCopy();
        row.addProperty("id", server.nextId(table, "id"));
        server.table(table).add(row);
    }


    private JsonObject visit(int id) {
        // Returns the server's row object itself, so callers change the server's data directly.
        return server.find("subjectVisits", "id", id);
    }

    private static List<String> section(ReportDetailActivity report, int page) {
        // The page's fragment is taken from the report pager's adapter, and the texts of its
        // list_view are read.
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) report.findViewById(R.id.viewpager)).getAdapter()).getItem(page);
        return texts(f.getView().findViewById(R.id.list_view));
    }

    private static String text(Activity activity, int id) {
        // Looks the id up from the window's decor view, so any view on the screen can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
