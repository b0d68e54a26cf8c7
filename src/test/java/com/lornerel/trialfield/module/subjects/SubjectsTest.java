/*
 * Exercises the subject screens under Robolectric against the test server's tables: the detail
 * screen and its tabs, editing, deleting, adding, randomisation, visit dates, unplanned and
 * end-of-study visits, cooperations and the quick-add menu. Helpers at the end share the dialog
 * handling. openPicker taps a row again and again until its list has arrived. choose and
 * chooseDate confirm the newest dialog and then drain the main looper. press taps a labelled
 * dialog button, page finds a tab's view by fragment class, and row lays out a RecyclerView so its
 * holders exist. Validation is checked through toasts, saved data through server rows, and
 * navigation through the next started Intent, which a test starts itself when it needs the new
 * screen.
 */
package com.lornerel.trialfield.module.subjects;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.employee.SiteUserIdAndNameBean;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.ShortcutActivity;
import com.lornerel.trialfield.module.employee.SelectEmployeeActivity;
import com.lornerel.trialfield.module.home.HomeActivity;
import com.lornerel.trialfield.module.subjects.baseinfo.RandomInfoFragment;
import com.lornerel.trialfield.module.subjects.baseinfo.RandomVisitFragment;
import com.lornerel.trialfield.module.subjects.baseinfo.SubjectBaseInfoFragment;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subjects, visits, end of study, cooperation and follow-up; the quick-add menu. */
public class SubjectsTest extends ServerTestBase {

    @Test
    public void detailShowsTheSubjectTabsAndCalls() {
        // Subject 1 belongs to the first user's site, so the edit and add icons are offered.
        loginFirstUser();
        SubjectsDetailActivity activity = start(SubjectsDetailActivity.class, detailIntent(1));
        waitUntil(() -> text(activity, R.id.tv_researcher_name).equals("王建军"));
        // The pinyin abbreviation shows in brackets here, while the end-of-study screen shows it
        // bare.
        assertEquals("(WJJ)", text(activity, R.id.tv_name_py));
        assertEquals("SC001", text(activity, R.id.tv_subject_code));
        assertEquals("ONC-201肺癌III期研究", text(activity, R.id.tv_project_name));
        assertTrue(texts(activity.findViewById(R.id.tab_layout)).containsAll(Arrays.asList("基本资料", "随机信息", "随访信息")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_edit).getVisibility());
        // randomised: the random and visit tabs offer only the add menu
        ((ViewPager) activity.findViewById(R.id.view_page)).setCurrentItem(1);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add).getVisibility());

        // CALL_PHONE is granted so that tapping the popup's call entry goes on to start the
        // ACTION_CALL intent checked below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.et_mobile_phone1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_call_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the subject's first mobile number, 13711110001.
        assertEquals("tel:13711110001", call.getDataString());
    }

    @Test
    public void subjectOfAnotherSiteIsReadOnlyWithoutContacts() {
        // A second account is used, one whose site does not own subject 3.
        login("13800000002", "654321");
        SubjectsDetailActivity activity = start(SubjectsDetailActivity.class, detailIntent(3));
        waitUntil(() -> text(activity, R.id.tv_researcher_name).equals("赵国强"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add).getVisibility());
        // Contacts of another site's subject stay blank rather than showing the number.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_mobile_phone1)).getText().toString());
    }

    @Test
    public void editThenDeleteASubject() {
        loginFirstUser();
        SubjectsDetailActivity activity = start(SubjectsDetailActivity.class, detailIntent(2));
        waitUntil(() -> text(activity, R.id.tv_researcher_name).equals("李秀兰"));
        activity.findViewById(R.id.iv_edit).performClick();
        // The site row needs a project first, so this tap only raises a toast.
        activity.findViewById(R.id.ll_select_site).performClick();
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());
        // another project: the subject's site goes with the old one
        choose(openPicker(activity.findViewById(R.id.ll_select_project), 3), 1);
        assertEquals("", ((TextView) page(activity, SubjectBaseInfoFragment.class).findViewById(R.id.tv_site_name)).getText().toString());
        // moved to the project's other site, 北京大学人民医院
        choose(openPicker(activity.findViewById(R.id.ll_select_project), 3), 0);
        // The first project's picker has two sites, and index 1 is the one with id 2.
        choose(openPicker(activity.findViewById(R.id.ll_select_site), 2), 1);
        ((EditText) activity.findViewById(R.id.et_name)).setText("李秀英");
        ((EditText) activity.findViewById(R.id.et_mobile_phone2)).setText("13911112222");
        activity.findViewById(R.id.tv_save_subjects_info).performClick();
        waitUntil(() -> text(activity, R.id.tv_researcher_name).equals("李秀英"));
        JsonObject row = server.find("subjects", "id", 2);
        assertEquals("13911112222", row.get("mobile2").getAsString());
        // The filter number comes back as SC003 after the save.
        assertEquals("SC003", row.get("subjectFilterId").getAsString());
        // Every visit of subject 2 now carries site id 2, so moving the subject to another site
        // moves its visits too.
        assertTrue(server.table("subjectVisits").stream()
                .filter(v -> v.get("subjectId").getAsInt() == 2).allMatch(v -> v.get("siteId").getAsInt() == 2));

        activity.findViewById(R.id.iv_edit).performClick();
        activity.findViewById(R.id.tv_delete_subjects).performClick();
        // Deletion waits for the confirmation dialog; the activity finishes only after the server
        // has removed the subject.
        press("确认");
        waitUntil(activity::isFinishing);
        assertNull(server.find("subjects", "id", 2));
        // The subject's visits are removed along with the subject.
        assertFalse(server.table("subjectVisits").stream().anyMatch(v -> v.get("subjectId").getAsInt() == 2));
    }

    @Test
    public void addASubjectAndOpenIt() {
        loginFirstUser();
        AddSubjectsActivity activity = start(AddSubjectsActivity.class, new Intent());
        // Saving with no project picked is stopped on the client by a toast.
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        // the projects have not arrived yet: no empty picker to confirm
        activity.findViewById(R.id.ll_project_name).performClick();
        assertEquals("暂无项目", ShadowToast.getTextOfLatestToast());
        // No AlertDialog has been made so far in this test, so an empty list never opens a picker.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        choose(openPicker(activity.findViewById(R.id.ll_project_name), 3), 0);
        activity.findViewById(R.id.ll_centre_name).performClick();
        // The centre list loads once a project is chosen, so the centre dialog opens on the first
        // tap.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals("北京大学人民医院", text(activity, R.id.tv_centre_name));
        ((EditText) activity.findViewById(R.id.et_subject_name)).setText("孙海涛");
        ((EditText) activity.findViewById(R.id.et_name_abbreviation)).setText("SHT");
        // a filter number the project already has
        ((EditText) activity.findViewById(R.id.et_filter_code)).setText("SC007");
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        // The duplicate check is done on the server and arrives as a toast, so the test waits for
        // it.
        waitUntil(() -> "筛选号已存在".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_filter_code)).setText("SC009");
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        waitUntil(activity::isFinishing);
        // Six subjects existed before, so the new one gets id 7.
        JsonObject row = server.find("subjects", "id", 7);
        assertEquals("孙海涛", row.get("name").getAsString());
        assertEquals(2, row.get("siteId").getAsInt());
        // With filter code SC009, the stored subjectCode is S009.
        assertEquals("S009", row.get("subjectCode").getAsString());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The new subject's id comes back in SubjectRecord's count field, the same field that
        // detailIntent fills.
        assertEquals(7, ((SubjectRecord) detail.getSerializableExtra("subjects_bean")).getCount());
    }

    @Test
    public void randomiseASubjectMakesItsVisits() {
        loginFirstUser();
        SubjectsDetailActivity activity = start(SubjectsDetailActivity.class, detailIntent(4));
        waitUntil(() -> text(activity, R.id.tv_researcher_name).equals("陈美玲"));
        // Subject 4 starts out not randomised, so its visit tab shows the empty text.
        waitUntil(() -> texts(page(activity, RandomVisitFragment.class)).contains("暂无随访信息"));
        ((ViewPager) activity.findViewById(R.id.view_page)).setCurrentItem(1);
        activity.findViewById(R.id.iv_edit).performClick();
        View randomInfo = page(activity, RandomInfoFragment.class);
        activity.findViewById(R.id.tv_random_success).performClick();
        // Index 0 of the random-status dialog is the one stored as randomSuccess 1.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 0);
        ((EditText) activity.findViewById(R.id.et_random_code)).setText("R008");
        activity.findViewById(R.id.tv_base_time).performClick();
        // chooseDate takes a month from 1 to 12, so this stores 2024-06-03.
        chooseDate(2024, 6, 3);
        // no arm yet: the server refuses
        randomInfo.findViewById(R.id.tv_save_subjects_info).performClick();
        // Each save on this page asks for confirmation with a 修改 button; here the server then
        // refuses because no arm was chosen.
        press("修改");
        waitUntil(() -> "请选择组别".equals(ShadowToast.getTextOfLatestToast()));

        // The arm picker lists two arms, and index 1 is stored as armCode "B".
        choose(openPicker(activity.findViewById(R.id.tv_group_info), 2), 1);
        randomInfo.findViewById(R.id.tv_save_subjects_info).performClick();
        press("修改");
        RecyclerView visits = activity.findViewById(R.id.rv_recyclerView);
        // A successful randomisation creates four visits for the subject.
        waitUntil(() -> visits.getAdapter().getItemCount() == 4);
        JsonObject row = server.find("subjects", "id", 4);
        assertEquals(1, row.get("randomSuccess").getAsInt());
        assertEquals("B", row.get("armCode").getAsString());
        assertEquals("2024-06-03", row.get("baselineDate").getAsString());
        // After the save the pager moves to the visit tab, at index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_page)).getCurrentItem());
        // 2024-07-15 is 42 days after the 2024-06-03 baseline, and the window shows as -3/+3 days.
        assertTrue(texts(row(visits, 3)).contains("计划访视日期 2024-07-15（窗口期 -3/+3）"));
    }

    @Test
    public void leavingSuccessDropsThePickedArm() {
        loginFirstUser();
        SubjectsDetailActivity activity = start(SubjectsDetailActivity.class, detailIntent(4));
        waitUntil(() -> text(activity, R.id.tv_researcher_name).equals("陈美玲"));
        ((ViewPager) activity.findViewById(R.id.view_page)).setCurrentItem(1);
        activity.findViewById(R.id.iv_edit).performClick();
        activity.findViewById(R.id.tv_random_success).performClick();
        choose(ShadowAlertDialog.getLatestAlertDialog(), 0);
        choose(openPicker(activity.findViewById(R.id.tv_group_info), 2), 1);
        // back to 筛选中 a moment later (the row ignores a second tap within a second): the arm is
        // no longer shown, nor sent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_random_success).performClick();
        // Index 2 of the status dialog is stored as randomSuccess 9.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 2);
        // No confirmation is pressed here; the wait below still finds the change saved.
        page(activity, RandomInfoFragment.class).findViewById(R.id.tv_save_subjects_info).performClick();
        // Waiting on the stored status ensures the save has finished before the arm is checked.
        waitUntil(() -> server.find("subjects", "id", 4).get("randomSuccess").getAsInt() == 9);
        // The arm picked earlier is sent as an empty string once the status leaves success.
        assertEquals("", server.find("subjects", "id", 4).get("armCode").getAsString());
    }

    @Test
    public void setVisitDatesAndCheckItems() {
        loginFirstUser();
        SubjectsDetailActivity activity = start(SubjectsDetailActivity.class, detailIntent(1));
        RecyclerView visits = activity.findViewById(R.id.rv_recyclerView);
        // Row 3's save button becomes visible only once the visit states have loaded, so waiting
        // on both avoids reading rows early.
        waitUntil(() -> visits.getAdapter().getItemCount() == 4 && row(visits, 3).findViewById(R.id.tv_save).getVisibility() == View.VISIBLE);
        // V1 and V2 are done: no longer editable
        assertEquals(View.GONE, row(visits, 0).findViewById(R.id.tv_save).getVisibility());

        // The booked date opens its date dialog at once.
        row(visits, 3).findViewById(R.id.ll_book_time).performClick();
        chooseDate(2024, 6, 4);
        row(visits, 3).findViewById(R.id.ll_actual_time).performClick();
        // The actual date first asks for confirmation, and only then shows the date dialog.
        press("修改");
        chooseDate(2024, 6, 5);
        // Child 1 of the content block holds the check-item tags, and tapping the first one
        // selects Blood Chemistry.
        ViewGroup tags = (ViewGroup) ((ViewGroup) row(visits, 3).findViewById(R.id.ll_visit_content)).getChildAt(1);
        tags.getChildAt(0).performClick();
        row(visits, 3).findViewById(R.id.tv_save).performClick();
        press("修改");
        // The save is confirmed when both the server row has the actual date and the row has left
        // edit mode.
        waitUntil(() -> "2024-06-05".equals(server.find("subjectVisits", "id", 4).get("actualVisitTime").getAsString())
                && row(visits, 3).findViewById(R.id.tv_save).getVisibility() == View.GONE);
        JsonObject visit = server.find("subjectVisits", "id", 4);
        assertEquals("2024-06-04", visit.get("bookVisitTime").getAsString());
        // Recording the actual date stores visitState 3.
        assertEquals(3, visit.get("visitState").getAsInt());
        assertEquals("[{\"name\":\"实验室检查\",\"items\":[\"Blood Chemistry(血生化)\"]}]", visit.get("visitContent").getAsString());
        assertTrue(texts(row(visits, 3)).containsAll(Arrays.asList("2024-06-04", "2024-06-05")));
    }

    @Test
    public void recordAnUnplannedVisit() {
        loginFirstUser();
        SubjectsDetailActivity detail = start(SubjectsDetailActivity.class, detailIntent(1));
        waitUntil(() -> text(detail, R.id.tv_researcher_name).equals("王建军"));
        // The add menu's Intent is started by the test, because Robolectric only records the
        // activities an app starts.
        OutsidePlanVisitActivity activity = start(OutsidePlanVisitActivity.class, fromAddMenu(detail, R.id.fl_unplanned_interview));
        assertEquals("SC001", text(activity, R.id.tv_subject_code));
        activity.findViewById(R.id.iv_save).performClick();
        // Saving without a date is stopped on the client.
        assertEquals("请选择访视日期", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_end_date).performClick();
        chooseDate(2024, 5, 20);
        ((EditText) activity.findViewById(R.id.et_remak)).setText("发热复诊");
        activity.findViewById(R.id.iv_save).performClick();
        waitUntil(activity::isFinishing);
        JsonObject visit = server.table("outPlanVisits").get(0);
        assertEquals("2024-05-20", visit.get("actualVisitTime").getAsString());
        assertEquals("发热复诊", visit.get("remark").getAsString());
        RecyclerView visits = detail.findViewById(R.id.rv_recyclerView);
        // The unplanned visit joins the detail list, growing it from four entries to five.
        waitUntil(() -> visits.getAdapter().getItemCount() == 5);
        // The new entry shows at position 3 of the list.
        assertTrue(texts(row(visits, 3)).contains("计划外访视"));
    }

    @Test
    public void recordTheEndOfStudy() {
        loginFirstUser();
        SubjectsDetailActivity detail = start(SubjectsDetailActivity.class, detailIntent(3));
        RecyclerView visits = detail.findViewById(R.id.rv_recyclerView);
        // Waiting for both the name and four visits means row 3 exists for the check at the end.
        waitUntil(() -> text(detail, R.id.tv_researcher_name).equals("赵国强") && visits.getAdapter().getItemCount() == 4);
        VisitEndActivity activity = start(VisitEndActivity.class, fromAddMenu(detail, R.id.fl_research_end_visit));
        assertEquals("ZGQ", text(activity, R.id.tv_name_py));
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_end_date).performClick();
        chooseDate(2024, 8, 1);
        activity.findViewById(R.id.ll_end_reason).performClick();
        // End reason index 1 is stored as endReason 2.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 1);
        ((EditText) activity.findViewById(R.id.et_end_reason_description)).setText("本人要求退出");
        activity.findViewById(R.id.iv_save).performClick();
        waitUntil(activity::isFinishing);
        JsonObject row = server.find("subjects", "id", 3);
        assertEquals("2024-08-01", row.get("endDate").getAsString());
        assertEquals(2, row.get("endReason").getAsInt());
        assertEquals("本人要求退出", row.get("endReasonDescription").getAsString());
        // "visit_end": the detail reloads and locks, and no visit can be changed any more
        waitUntil(() -> detail.findViewById(R.id.iv_add).getVisibility() == View.GONE);
        waitUntil(() -> row(visits, 3).findViewById(R.id.tv_save).getVisibility() == View.GONE);
    }

    @Test
    public void addACooperationWithStaffAndTasks() {
        loginFirstUser();
        // The table's size before the test marks where the new cooperation rows begin.
        int before = server.table("cooperations").size();
        AddCooperationActivity activity = start(AddCooperationActivity.class, new Intent());
        choose(openPicker(activity.findViewById(R.id.ll_project_name), 3), 0);
        activity.findViewById(R.id.ll_name).performClick();
        // The staff row needs a centre first, because staff are chosen per site.
        assertEquals("请先选择中心", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_centre_name).performClick();
        choose(ShadowAlertDialog.getLatestAlertDialog(), 1);
        activity.findViewById(R.id.ll_name).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectEmployeeActivity.class.getName(), select.getComponent().getClassName());
        // The chosen centre's id, 2, is passed to the staff picker as site_id.
        assertEquals(2, select.getIntExtra("site_id", 0));
        // what SelectEmployeeActivity posts on confirm; picking again replaces the first pick
        EventBus.getDefault().post(new KeyValue<>("select_employee", staff("[{id:1,name:'王晓明'}]")));
        activity.findViewById(R.id.ll_name).performClick();
        EventBus.getDefault().post(new KeyValue<>("select_employee", staff("[{id:4,name:'刘洋'},{id:1,name:'王晓明'}]")));
        // Only the second pick remains, one name per line.
        assertEquals("刘洋\n王晓明", text(activity, R.id.tv_name));
        activity.findViewById(R.id.ll_start_time).performClick();
        chooseDate(2024, 6, 10);
        activity.findViewById(R.id.ll_end_time).performClick();
        // An end date before the start date is accepted here and rejected only when saving.
        chooseDate(2024, 6, 1);
        EditText task = activity.findViewById(R.id.et_visiting_task);
        // The task field is given focus before Done is sent, so the activity sees it as the
        // focused field when the action fires.
        shadowOf(activity).setCurrentFocus(task);
        task.setText("核对知情同意书");
        // Done adds the typed text as an entry in the task list below.
        task.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView tasks = activity.findViewById(R.id.list_view);
        shadowOf(tasks).performItemClick(0);
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        // The date check runs when saving and is reported in a toast.
        waitUntil(() -> "协作结束日期不能早于起始日期".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.ll_end_time).performClick();
        chooseDate(2024, 6, 12);
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        waitUntil(activity::isFinishing);
        List<JsonObject> all = server.table("cooperations");
        List<JsonObject> rows = all.subList(before, all.size());
        // Two staff were picked, and two rows were added.
        assertEquals(2, rows.size());
        assertEquals("刘洋", rows.get(0).get("userName").getAsString());
        assertEquals("刘洋", rows.get(1).get("crc").getAsString());
        assertEquals("2024-06-12", rows.get(1).get("endTime").getAsString());
        assertEquals("[{\"todoContent\":\"核对知情同意书\",\"todoState\":0}]", rows.get(0).get("todoList").getAsString());
    }

    @Test
    public void followUpOpensAndCloses() {
        // This screen opens without a login.
        AddFollowUpActivity activity = start(AddFollowUpActivity.class, new Intent());
        assertEquals("新增随访", text(activity, R.id.tv_title));
        activity.findViewById(R.id.iv_arrow_left_black).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyLeavesANonCancelableDialogOpen() {
        loginFirstUser();
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The avatar opens a popup whose exit entry shows the logout dialog.
        home.findViewById(R.id.iv_avater).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_exit_system).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(texts(exit.getWindow().getDecorView()).contains("是否退出app"));
        exit.onBackPressed();
        // The dialog is not cancelable, so back leaves it showing.
        assertTrue(exit.isShowing());
    }

    @Test
    public void quickAddMenuOpensItsThreeScreens() {
        ShortcutActivity menu = start(ShortcutActivity.class, new Intent());
        menu.findViewById(R.id.ll_follow_up).performClick();
        menu.findViewById(R.id.ll_cooperation).performClick();
        menu.findViewById(R.id.ll_subjects).performClick();
        // Each entry starts its screen, and the menu finishes afterwards.
        assertTrue(menu.isFinishing());
        Set<String> started = new HashSet<>();
        // Started Intents are drained into a set, because the order in which they were started is
        // not checked.
        for (Intent next; (next = shadowOf(menu).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(AddFollowUpActivity.class.getName(), AddCooperationActivity.class.getName(),
                AddSubjectsActivity.class.getName())), started);
        ShortcutActivity again = start(ShortcutActivity.class, new Intent());
        again.findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
        // Closing the menu finishes it without starting any screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static List<SiteUserIdAndNameBean> staff(String json) {
        // Turns the test's JSON into the list of staff beans that a select_employee event carries.
        return GsonUtils.getGson().fromJson(json, new TypeToken<List<SiteUserIdAndNameBean>>() { }.getType());
    }

    private static Intent detailIntent(int subjectId) {
        // The subject id goes in SubjectRecord's count field, under the "subjects_bean" extra.
        SubjectRecord record = new SubjectRecord();
        record.setCount(subjectId);
        return new Intent().putExtra("subjects_bean", record);
    }

    /** The view of the detail screen's tab that the fragment shows (the tabs share some ids). */
    private static View page(SubjectsDetailActivity activity, Class<? extends Fragment> tab) {
        // The first fragment of the class wins, and a missing tab fails the test with the class
        // name.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    /** The Intent that an entry of the detail screen's add menu starts. */
    private static Intent fromAddMenu(SubjectsDetailActivity detail, int entry) {
        // Taps the add icon, then the chosen entry in the newest popup, and returns the Intent
        // that the entry started.
        detail.findViewById(R.id.iv_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row until its picker offers n items (the list may still be loading). */
    private static AlertDialog openPicker(View row, int n) {
        waitUntil(() -> {
            row.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && dialog.getListView().getCount() == n) {
                return true;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            return false;
        });
        // After the wait succeeds, the newest dialog is the one with n items.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(AlertDialog picker, int index) {
        // Clicking an item only selects it; the positive button then confirms the choice.
        shadowOf(picker).clickOnItem(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted follow-up work, such as loading a project's sites, before the
        // test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseDate(int year, int month, int day) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(year, month - 1, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button of the latest dialog that shows the label. */
    private static void press(String label) {
        // Looks for the label only inside the newest dialog's window.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** The laid-out row of a visit list. */
    private static View row(RecyclerView list, int position) {
        // A height spec of 0 is UNSPECIFIED, so the list can grow to its content and rows further
        // down still get laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        // Without the layout above, the holder would be null and itemView would throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
