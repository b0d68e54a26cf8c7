/*
 * Robolectric tests for the home screen's calendar tab, run against ServerTestBase's fake server,
 * whose JSON tables the tests edit before opening the screen or between taps. Each test calls
 * open() first, which logs in, starts HomeActivity and keeps the first fragment's view in tab; all
 * the view helpers below search inside that tab. day() pages the calendar back to a month and taps
 * a day. pick() taps a visit row and returns the picker's options, and choose() confirms one of
 * them and waits for its toast. Assertions check both the rendered texts and the server rows that
 * each action should change.
 */
package com.lornerel.trialfield.module.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.employee.EmployeeDetailActivity;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.lornerel.trialfield.module.project.work_hour.InstitutionEstablishmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab: a day's work, book, miss and complete visits, check items, the screens it opens. */
public class CalendarTest extends ServerTestBase {

    /**
     * Set by open(); every helper that reads home or tab needs open() to have run first, or it
     * fails with a NullPointerException.
     */
    private HomeActivity home;
    private View tab;

    @Test
    public void dayShowsVisitsTasksAndUnfinishedWork() {
        // the monitor visit of cooperation 2 starts in three days; cooperation 3 is over
        dates(server.find("cooperations", "id", 2), 3, 4);
        dates(server.find("cooperations", "id", 3), -10, -9);
        // Opening after the dates are moved means the tab's first load already sees the changed
        // cooperations.
        open();
        // today: no visit to book, one monitor visit, one record short of its last step
        waitUntil(() -> list(R.id.todo_list_view).getAdapter().getCount() == 1 && list(R.id.monitor_visit_list_view).getAdapter().getCount() == 1
                && texts(tab.findViewById(R.id.empty_layout)).contains("暂无可预约访视信息"));
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_monitor_visit_count)).getText().toString());
        assertTrue(texts(row(R.id.monitor_visit_list_view)).containsAll(Arrays.asList("ONC-201肺癌III期研究", "呼吸与危重症医学科", "王晓明", "李静", "3")));
        assertTrue(texts(row(R.id.todo_list_view)).containsAll(Arrays.asList("机构立项", "材料已递交，待审批", "2024-03-04")));

        // Tapping a day also switches the header title to that month, which the next line checks.
        day(2024, 4, 15);
        assertEquals("2024年4月", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // visits() lays the list out each time it is called, so getChildAt returns rows. Flat
        // children alternate here: index 0 is a project header, 1 is its visit row, 2 is the next
        // header and 3 is that project's visit.
        ExpandableListView visits = visits();
        assertEquals("ONC-201肺癌III期研究", texts(visits.getChildAt(0)).get(0));
        assertTrue(texts(visits.getChildAt(1)).containsAll(Arrays.asList("李秀兰（LXL）", "V3", "呼吸与危重症医学科", "-3/+3", "可预约")));
        assertEquals("CVD-305心衰II期研究", texts(visits.getChildAt(2)).get(0));
        assertTrue(texts(visits.getChildAt(3)).contains("刘志刚（LZG）"));
    }

    @Test
    public void bookMissAndCompleteVisitsOnTheChosenDay() {
        open();
        day(2024, 4, 15);
        // Flat position 1 is the first visit under the first project. That visit is not yet
        // booked, so all three actions are offered.
        assertEquals(Arrays.asList("当日预约", "未参加", "当日随访"), pick(1));
        // Booking visit 7 for the tapped day writes the day into bookVisitTime and sets visitState
        // to 2. After the reload only one project group stays in the list.
        choose(0, "预约成功");
        JsonObject booked = server.find("subjectVisits", "id", 7);
        assertEquals("2024-04-15", booked.get("bookVisitTime").getAsString());
        assertEquals(2, booked.get("visitState").getAsInt());
        waitUntil(() -> visits().getExpandableListAdapter().getGroupCount() == 1);

        // After the reload, position 1 holds another visit (id 15). Marking it as not attended
        // sets notFinishFlag to 1 and empties the list.
        pick(1);
        choose(1, "未参加成功");
        assertEquals(1, server.find("subjectVisits", "id", 15).get("notFinishFlag").getAsInt());
        waitUntil(() -> visits().getExpandableListAdapter().getGroupCount() == 0);

        ((RadioButton) tab.findViewById(R.id.rb_alread_appointment)).performClick();
        waitUntil(() -> visits().getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(Arrays.asList("未参加", "当日随访"), pick(1));
        choose(1, "随访成功");
        assertEquals("2024-04-15", booked.get("actualVisitTime").getAsString());
        assertEquals(3, booked.get("visitState").getAsInt());
    }

    @Test
    public void followUpShowsCheckItemsToTick() {
        open();
        ((RadioButton) tab.findViewById(R.id.rb_random_visit)).performClick();
        day(2024, 4, 22);
        ExpandableListView visits = visits();
        assertTrue(texts(visits.getChildAt(1)).containsAll(Arrays.asList("王建军（WJJ）", "V2", "随访检查项")));
        assertTrue(texts(visits.getChildAt(2)).contains("赵国强（ZGQ）"));
        // A tap on the child row at flat position 2 opens the check-item popup window, which is
        // then read as the latest popup of the application.
        visits.performItemClick(visits.getChildAt(2), 2, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView groups = popup.findViewById(R.id.list_view);
        // getView with a null convertView builds a fresh row from the adapter's current state.
        // That is why the row is fetched again after each tap below, since the old view would
        // still show the previous ticks.
        View lab = groups.getAdapter().getView(0, null, groups);
        assertEquals(Arrays.asList("实验室检查", "CBC（血常规）", "Blood Chemistry（血生化）"), texts(lab));
        // icon() compares resource ids, not bitmaps: red means ticked and gray means not ticked.
        assertEquals(R.mipmap.icon_selected_red, icon(lab.findViewById(R.id.iv_parent_name)));
        // unticking one item unticks its category; select-all ticks every item again
        ((ViewGroup) lab.findViewById(R.id.tag_flowlayout)).getChildAt(0).performClick();
        lab = groups.getAdapter().getView(0, null, groups);
        assertEquals(R.mipmap.icon_selected_gray, icon(lab.findViewById(R.id.iv_parent_name)));
        assertEquals(R.mipmap.icon_selected_gray, icon(lab.findViewById(R.id.iv_category_name)));
        lab.findViewById(R.id.ll_select_all).performClick();
        lab = groups.getAdapter().getView(0, null, groups);
        assertEquals(R.mipmap.icon_selected_red, icon(((ViewGroup) lab.findViewById(R.id.tag_flowlayout)).getChildAt(0).findViewById(R.id.iv_category_name)));
        popup.findViewById(R.id.tv_close).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tasksOpenTheCraAndUnfinishedWorkItsForm() {
        // Moving cooperation 2 to start today and end tomorrow keeps it in the monitor list that
        // this test taps.
        dates(server.find("cooperations", "id", 2), 0, 1);
        open();
        waitUntil(() -> list(R.id.todo_list_view).getAdapter().getCount() == 1 && list(R.id.monitor_visit_list_view).getAdapter().getCount() > 0);
        list(R.id.monitor_visit_list_view).performItemClick(row(R.id.monitor_visit_list_view), 0, 0);
        Intent cra = shadowOf(home).getNextStartedActivity();
        assertEquals(EmployeeDetailActivity.class.getName(), cra.getComponent().getClassName());
        EmployeeInfo employee = (EmployeeInfo) cra.getSerializableExtra("Employee");
        assertEquals(1, employee.getId());
        assertEquals(1, employee.getRoleType());
        // EmployeeInfo is asserted to carry the project name in its email field, as the screen
        // passes it on.
        assertEquals("ONC-201肺癌III期研究", employee.getEmail());

        list(R.id.todo_list_view).performItemClick(row(R.id.todo_list_view), 0, 0);
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(InstitutionEstablishmentActivity.class.getName(), form.getComponent().getClassName());
        WorkingHoursBean record = (WorkingHoursBean) form.getSerializableExtra("WorkingHoursListBean.PageDataBean");
        assertEquals(1, record.getId());
        assertEquals("呼吸与危重症医学科", record.getSiteName());
        assertEquals("ONC-201肺癌III期研究", record.getProjectName());
    }

    @Test
    public void finishedWorkLeavesTheListWhenAFormIsSaved() {
        open();
        waitUntil(() -> list(R.id.todo_list_view).getAdapter().getCount() == 1);
        // Setting status 2 on job submit 1 before posting the event lets the reload drop the
        // record, so the to-do list empties and its count badge hides.
        server.find("jobSubmits", "id", 1).addProperty("status", 2);
        EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
        waitUntil(() -> list(R.id.todo_list_view).getAdapter().getCount() == 0);
        assertTrue(texts(tab.findViewById(R.id.empty_layout_3)).contains("暂无未完成工作"));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.tv_todo_count).getVisibility());
    }

    @Test
    public void aVisitDoneMeanwhileCannotBeBooked() {
        open();
        day(2024, 4, 15);
        pick(1);
        // The visit is given an actual visit time after the picker opened and before the choice is
        // confirmed. The booking is then refused with a toast, and bookVisitTime stays empty.
        server.find("subjectVisits", "id", 7).addProperty("actualVisitTime", "2024-04-14");
        choose(0, "该访视已完成");
        assertEquals("", server.find("subjectVisits", "id", 7).get("bookVisitTime").getAsString());
    }

    private void open() {
        loginFirstUser();
        home = start(HomeActivity.class, new Intent());
        // Fragment 0 of the fragment manager is taken as the calendar tab.
        tab = home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Moves the calendar back to the month and taps the day; waits for that day's visits. */
    private void day(int year, int month, int day) {
        CalendarView calendar = tab.findViewById(R.id.calendarView);
        Calendar now = Calendar.getInstance();
        // The month gap is counted as months since year zero. Calendar.MONTH is zero-based, hence
        // the +1. Example: with today in June 2024, 2024*12+5+1 − 2024*12 − 4 = 2, so the calendar
        // scrolls back twice to reach April. If the target is this month or a later one, i is at
        // most 0 and there is no scrolling.
        for (int i = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 - year * 12 - month; i > 0; i--) {
            calendar.scrollToPre();
        }
        // Clearing old toasts keeps a later wait on a toast text from matching one left by an
        // earlier step.
        ShadowToast.reset();
        click(calendar, String.valueOf(day));
        // Waits for at least one project group, so day() only suits days that have visits. On an
        // empty day, waitUntil never sees its condition hold.
        waitUntil(() -> visits().getExpandableListAdapter().getGroupCount() > 0);
    }

    private ExpandableListView visits() {
        ExpandableListView list = tab.findViewById(R.id.subject_list_view);
        // Exact width of 1000 with an unspecified height, then a layout at the measured height,
        // makes the ListView create its child views. Without this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    /** Taps the visit row at the flat position and returns the picker's options. */
    private List<String> pick(int position) {
        ExpandableListView list = visits();
        // The position passed is the flat list position, with group headers and child rows counted
        // alike.
        list.performItemClick(list.getChildAt(position), position, 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<String> options = new ArrayList<>();
        for (CharSequence item : shadowOf(picker).getItems()) {
            options.add(item.toString());
        }
        return options;
    }

    private static void choose(int index, String toast) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Selecting an item alone does nothing; the positive button confirms it and sends the
        // request.
        shadowOf(picker).clickOnItem(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the given toast text is how the test knows the server answered. Resetting
        // afterwards keeps the next choose() from matching this toast.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private ListView list(int id) {
        return tab.findViewById(id);
    }

    private View row(int id) {
        // Always builds the view for adapter position 0 from the adapter itself, without laying
        // out the list.
        return list(id).getAdapter().getView(0, null, list(id));
    }

    private static int icon(ImageView view) {
        // Returns the resource id that the view's drawable was created from, so tests can compare
        // it with R.mipmap constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void dates(JsonObject cooperation, int start, int end) {
        // LocalDate.toString gives yyyy-MM-dd, so start = 3 stores the date three days after
        // today. Negative offsets put the cooperation in the past.
        cooperation.addProperty("startTime", LocalDate.now().plusDays(start).toString());
        cooperation.addProperty("endTime", LocalDate.now().plusDays(end).toString());
    }
}
