/*
 * Exercises a hospital site's detail screen: its five tabs, the two per-site searches, the contact
 * card and paging. Tests seed or edit rows in the tables held by server, log in, and start the
 * activity with the bundle from hospital. They then switch tabs through the ViewPager and use
 * waitUntil on adapter counts or states before asserting texts and the next started intent.
 * Helpers below build the extras and table rows and find views such as a calendar's day cell.
 */
package com.lornerel.trialfield.module.centre;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.lornerel.commonlibrary.bean.ContactsBean;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A site's detail with its five tabs, the two searches and the contact card. */
public class CentreTest extends ServerTestBase {

    /** The extra SiteListAdapter starts the detail and both searches with. */
    private static Intent hospital(Class<?> cls, int hospitalId, int siteId, String name) {
        // The three values go in a Bundle that is itself stored under the key "hospital_id".
        // Receivers therefore call getBundleExtra("hospital_id") and then getInt of the same name,
        // as the search-intent assertion does.
        Bundle bundle = new Bundle();
        bundle.putInt("hospital_id", hospitalId);
        bundle.putInt("site_id", siteId);
        bundle.putString("hospital_name", name);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("hospital_id", bundle);
    }

    /**
     * Logs in before starting. The site id is fixed at 1 and the name at the one the title
     * assertion expects.
     */
    private CentreDetailActivity centre(int hospitalId) {
        loginFirstUser();
        return start(CentreDetailActivity.class, hospital(CentreDetailActivity.class, hospitalId, 1, "北京协和医院"));
    }

    /** Selects a tab and returns its fragment's view. */
    private static View tab(Activity activity, int index) {
        // setCurrentItem is what the search-icon visibility reacts to. The view returned is that
        // of the fragment getItem gives for the same index.
        ViewPager pager = activity.findViewById(R.id.view_page);
        pager.setCurrentItem(index);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void search(Activity activity, String key) {
        EditText input = activity.findViewById(R.id.et_search_key_word);
        input.setText(key);
        // Gives the field the activity's current focus before the action, as it would have while
        // typing.
        shadowOf(activity).setCurrentFocus(input);
        // Sends the keyboard's search action, which runs the search with the field's text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void detailShowsTheHospitalAndSearchOnlyOnTwoTabs() {
        CentreDetailActivity activity = centre(1);
        assertEquals("北京协和医院", ((TextView) activity.findViewById(R.id.tv_site_name)).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.sliding_tablayout)).containsAll(
                Arrays.asList("认证专业", "临床研究", "伦理机构", "研究者", "药物安全")));
        View search = activity.findViewById(R.id.iv_search);
        // The search icon is hidden on the first tab and on tab 2, and shown on tab 1. On tab 3 it
        // is clicked and opens the researcher search.
        assertEquals(View.GONE, search.getVisibility());
        tab(activity, 1);
        assertEquals(View.VISIBLE, search.getVisibility());
        tab(activity, 2);
        assertEquals(View.GONE, search.getVisibility());
        tab(activity, 3);
        search.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResearcherSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("hospital_id").getInt("hospital_id"));
    }

    @Test
    public void professionsOpenTheirCertificateInTheBrowser() {
        // a device whose only browser is not the stock one
        browserOnly("https://www.nmpa.gov.cn/cert/h1-cardio");
        CentreDetailActivity activity = centre(1);
        GridView grid = activity.findViewById(R.id.grid_view);
        // Hospital 1's seeded professions fill the grid with four items.
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        assertTrue(texts(grid).contains("公告时间 2019-03-12"));
        // Clicking item 1 must start ACTION_VIEW with that profession's certificate URL as data.
        shadowOf(grid).performItemClick(1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.nmpa.gov.cn/cert/h1-cardio", browser.getDataString());
    }

    @Test
    public void clinicalResearchSplitsTheUsersTrialsFromTheOthers() {
        // For hospital 3, the other-trials list gets two rows. The user's own list is empty, so
        // its empty layout shows with its text.
        CentreDetailActivity activity = centre(3);
        View page = tab(activity, 1);
        ListView other = page.findViewById(R.id.other_list_view);
        waitUntil(() -> other.getAdapter().getCount() == 2);
        assertTrue(texts(other).contains("PI：何志强    试验药物：AF-03胶囊"));
        View noRelevant = page.findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, noRelevant.getVisibility());
        assertTrue(texts(noRelevant).contains("暂无相关研究"));
    }

    @Test
    public void clinicalResearchSearchNeedsAKeyAndListsMatches() {
        loginFirstUser();
        ClinicalResearchSearchActivity activity = start(ClinicalResearchSearchActivity.class,
                hospital(ClinicalResearchSearchActivity.class, 1, 1, "北京协和医院"));
        // A key of a single space draws the same empty-key toast as the empty string in the
        // researcher search, so blank keys are refused too.
        search(activity, " ");
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.list_view);
        search(activity, "高血压");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list).contains("PI：周文涛    试验药物：HT-112片"));
        // a second search shows its own matches alone
        search(activity, "慢性阻塞");
        waitUntil(() -> texts(list).contains("PI：张建国    试验药物：RSP-07吸入粉雾剂"));
        // A count of exactly 1 shows that the second search replaced the first search's rows
        // rather than adding to them.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void ethicsShowsAddressesContactsAndMarksIntervalDays() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the month number stored in the
        // rows.
        int month = now.get(Calendar.MONTH) + 1;
        server.table("intervalDays").add(interval(year, month, "3,4,10"));
        // Next month's row wraps at the year's end. With month 12 in year y it becomes year y+1,
        // month 12 % 12 + 1 = 1; otherwise it is the same year and month + 1.
        server.table("intervalDays").add(interval(month == 12 ? year + 1 : year, month % 12 + 1, "20"));
        CentreDetailActivity activity = centre(1);
        View page = tab(activity, 2);
        ListView ethic = page.findViewById(R.id.ethic_contacts_list);
        waitUntil(() -> ethic.getAdapter().getCount() == 2);
        assertTrue(texts(ethic).contains("伦理老师"));
        assertEquals("北京协和医院东单院区科研楼2层药物临床试验机构", text(page, R.id.tv_site_address));
        CalendarView calendar = page.findViewById(R.id.calendarView);
        // Days listed in the interval row are drawn red. Day 5 is not listed, so it stays black.
        assertEquals(Color.RED, day(calendar, "4").getCurrentTextColor());
        assertEquals(Color.RED, day(calendar, "10").getCurrentTextColor());
        assertEquals(Color.BLACK, day(calendar, "5").getCurrentTextColor());

        // The next-month button changes the header to year 年 month 月 for the following month, and
        // its day 20 turns red once that month's rows load.
        page.findViewById(R.id.iv_next_month).performClick();
        assertEquals((month == 12 ? year + 1 : year) + "年" + (month % 12 + 1) + "月", text(page, R.id.tv_ethic_date));
        waitUntil(() -> day(calendar, "20").getCurrentTextColor() == Color.RED);

        // The first ethics contact opens the card with its ContactsBean and the hospital name as
        // extras.
        shadowOf(ethic).performItemClick(0);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals("何静", ((ContactsBean) card.getSerializableExtra("ContactsBean")).getName());
        assertEquals("北京协和医院", card.getStringExtra("hospital_name"));
    }

    @Test
    public void contactCardCallsAfterThePermission() {
        SiteContactsInfoActivity activity = contact("孙敏", "010-69150201");
        assertTrue(texts(activity.findViewById(R.id.root_view)).containsAll(
                Arrays.asList("孙敏", "010-69150201", "北京协和医院", "机构立项与合同")));
        activity.findViewById(R.id.iv_call).performClick();
        // Request code 1003 is delivered with PERMISSION_DENIED, as if the user refused, which
        // must show the permission toast.
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请先打开打电话权限", ShadowToast.getTextOfLatestToast());

        // Once CALL_PHONE is granted, the call icon shows a popup; its call item starts
        // ACTION_CALL with a tel: URI of the contact's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.iv_call).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_call_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-69150201", call.getDataString());
    }

    @Test
    public void contactWithoutPhoneHasNoCallIcon() {
        // An empty telephone hides the call icon.
        SiteContactsInfoActivity activity = contact("郑洁", "");
        assertEquals(View.GONE, activity.findViewById(R.id.iv_call).getVisibility());
    }

    @Test
    public void researchersTabSplitsAndOpensTheDetailWithTheSite() {
        // For hospital 3, tab 3 lists one other researcher and the empty text for the user's own
        // list. The clicked row's args carry record id 6, status 1, and the name read back through
        // getAddress.
        CentreDetailActivity activity = centre(3);
        View page = tab(activity, 3);
        ListView other = page.findViewById(R.id.other_list_view);
        waitUntil(() -> other.getAdapter().getCount() == 1);
        assertTrue(texts(page.findViewById(R.id.empty_layout)).contains("暂无相关研究者"));
        assertTrue(texts(other).contains("何志强"));
        shadowOf(other).performItemClick(0);
        ResearcherDetailArgs bean = (ResearcherDetailArgs) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("ResearcherBean");
        assertEquals(6, bean.getRecordId());
        assertEquals(1, bean.getStatus());
        assertEquals("何志强", bean.getAddress());
    }

    @Test
    public void researcherSearchNeedsAKeyAndOpensTheDetailWithTheHospital() {
        loginFirstUser();
        ResearcherSearchActivity activity = start(ResearcherSearchActivity.class,
                hospital(ResearcherSearchActivity.class, 1, 5, "北京协和医院"));
        // The empty key shows the empty-key toast. 周 and then 林 are each expected to match one
        // researcher.
        search(activity, "");
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.list_view);
        search(activity, "周");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // a second search shows its own matches alone
        search(activity, "林");
        waitUntil(() -> texts(list).contains("林雪"));
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResearcherDetailActivity.class.getName(), detail.getComponent().getClassName());
        ResearcherDetailArgs bean = (ResearcherDetailArgs) detail.getSerializableExtra("ResearcherBean");
        // The chosen researcher's args carry record id 2 and status 1.
        assertEquals(2, bean.getRecordId());
        assertEquals(1, bean.getStatus());
    }

    @Test
    public void drugSafetyGroupsByDepartmentAndExpandsARow() {
        CentreDetailActivity activity = centre(1);
        View page = tab(activity, 4);
        ListView list = page.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Builds a fresh row with no view to reuse. Collapsed, it shows the department and report
        // kinds but not the phone number.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).containsAll(Arrays.asList("药物临床试验机构", "SAE报告", "SUSAR报告")));
        assertFalse(texts(row).contains("010-69150301"));
        // The fold icon expands the same row view, which then shows the phone number, the postcode
        // and the reporting rule.
        row.findViewById(R.id.iv_fold_or_open).performClick();
        assertTrue(texts(row).containsAll(Arrays.asList("010-69150301", "100730", "获知后24小时内书面报告")));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // Extra rows are copied so that each list holds more than the ten the first page shows.
        // Hospital 1's four professions become 4 + 7 = 11.
        for (int i = 0; i < 7; i++) {
            copy("professions", "id", 1);
        }
        for (int i = 0; i < 9; i++) {
            copy("siteTrials", "id", 1);
        }
        for (int i = 0; i < 11; i++) {
            copy("doctors", "id", 1);
        }
        CentreDetailActivity activity = centre(1);
        View professions = tab(activity, 0);
        GridView grid = professions.findViewById(R.id.grid_view);
        SmartRefreshLayout refresh = professions.findViewById(R.id.refreshLayout);
        // The first page must stop at 10 rows with the refresh layout idle before a load-more is
        // tried.
        waitUntil(() -> grid.getAdapter().getCount() == 10 && refresh.getState() == RefreshState.None);
        // After the load-more failure set up by loadMoreFails, the next autoLoadMore must add
        // exactly the eleventh row. That holds only if the failed attempt did not advance the
        // page.
        loadMoreFails(refresh);
        refresh.autoLoadMore();
        waitUntil(() -> grid.getAdapter().getCount() == 11 && refresh.getState() == RefreshState.None);

        // Repeats the same first-page, failure and retry check on tab 1 and tab 3.
        for (int index : new int[]{1, 3}) {
            // the other trials, then the other researchers
            View page = tab(activity, index);
            ListView other = page.findViewById(R.id.other_list_view);
            SmartRefreshLayout pageRefresh = page.findViewById(R.id.refreshLayout);
            waitUntil(() -> other.getAdapter().getCount() == 10 && pageRefresh.getState() == RefreshState.None);
            loadMoreFails(pageRefresh);
            pageRefresh.autoLoadMore();
            waitUntil(() -> other.getAdapter().getCount() == 11 && pageRefresh.getState() == RefreshState.None);
        }
    }

    /** Adds a copy of the row under a new id. */
    private void copy(String table, String idField, int id) {
        // deepCopy keeps the id change from altering the original row. The new id comes from
        // server.nextId.
        JsonObject row = server.find(table, idField, id).deepCopy();
        row.addProperty(idField, server.nextId(table, idField));
        server.table(table).add(row);
    }


    private SiteContactsInfoActivity contact(String name, String phone) {
        // Parsed from a single-quoted JSON string with name and phone inserted as they are, so
        // neither may contain a quote.
        ContactsBean bean = GsonUtils.getGson().fromJson(
                "{name:'" + name + "',telephone:'" + phone + "',email:'gcp@pumch.example',remark:'机构立项与合同'}",
                ContactsBean.class);
        return start(SiteContactsInfoActivity.class,
                new Intent().putExtra("ContactsBean", bean).putExtra("hospital_name", "北京协和医院"));
    }

    /**
     * hospitalId is fixed at 1, the hospital centre(1) opens. day is a comma-separated list of day
     * numbers, for example "3,4,10".
     */
    private static JsonObject interval(int year, int month, String day) {
        JsonObject row = new JsonObject();
        row.addProperty("hospitalId", 1);
        row.addProperty("year", year);
        row.addProperty("month", month);
        row.addProperty("day", day);
        return row;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The calendar's cell of that day of the shown month (row 0 is the week-day header). */
    private static TextView day(CalendarView calendar, String day) {
        // Starts at child 1 to skip the week-day header, and returns the first cell whose text
        // equals day. If no cell matches, an AssertionError fails the test.
        for (int i = 1; i < calendar.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                TextView cell = (TextView) week.getChildAt(j);
                if (day.equals(cell.getText().toString())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }
}
