/*
 * Drives the researcher detail screen under Robolectric against the test server's tables. Each
 * test logs in and opens the screen for one doctor id through detail(), which returns only once
 * the title icon is visible. tab() switches the ViewPager and hands back the page's view so fields
 * can be read, and pick() confirms a choice in the newest AlertDialog and drains the main looper
 * so the choice is applied. Tests seed or change server rows before opening the screen, then check
 * the views and, after a save, the stored doctor row.
 */
package com.lornerel.trialfield.module.researcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Researcher detail and its tabs, editing the basic info. */
public class ResearcherTest extends ServerTestBase {

    /** Started as SiteResearcherFragment starts it: doctor id, site id as status, tag, name. */
    private ResearcherDetailActivity detail(int doctorId) {
        // Login comes before the start, so the screen's first loads already run with a logged-in
        // user.
        loginFirstUser();
        ResearcherDetailArgs bean = new ResearcherDetailArgs();
        bean.setRecordId(doctorId);
        bean.setStatus(1);
        bean.setRemark("SiteResearcherFragment");
        // The name travels in the address field; the first test reads it back as "张建国" in
        // tv_researcher_name.
        bean.setAddress("张建国");
        ResearcherDetailActivity activity = start(ResearcherDetailActivity.class,
                new Intent().putExtra("ResearcherBean", bean));
        // A visible edit icon is the sign that the screen has loaded; the edit test taps that
        // icon.
        waitUntil(() -> activity.findViewById(R.id.iv_common_title_icon).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Moves the pager to index before asking the adapter for that item's view, so the page has
     * been set up by the time its view is read.
     */
    private static View tab(ResearcherDetailActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_page);
        pager.setCurrentItem(index);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Selecting a row alone changes nothing until the positive button is clicked, and idling runs
     * the posted work so the screen shows the result before the caller asserts.
     */
    private static void pick(int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsTheResearcherDepartmentsResumeAndTrials() {
        // ordinary text with a percent sign and a hash
        String introduction = "<p>主持多项肺癌新药临床试验，客观缓解率达45%，见#3号方案。</p>";
        // Seeds doctor 1 before the screen opens, because the introduction is only read when the
        // detail loads.
        server.find("doctors", "id", 1).addProperty("introduction", introduction);
        ResearcherDetailActivity activity = detail(1);
        assertEquals("张建国", text(activity.getWindow().getDecorView(), R.id.tv_researcher_name));
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_select_hospital_and_department)
                .equals("北京协和医院 | 呼吸与危重症医学科"));
        // The department picker's second entry switches the header from 呼吸与危重症医学科 to 国际医疗部 at the
        // same hospital.
        activity.findViewById(R.id.fl_select_hospital_and_department).performClick();
        pick(1);
        assertEquals("北京协和医院 | 国际医疗部", text(activity.getWindow().getDecorView(),
                R.id.tv_select_hospital_and_department));

        View base = tab(activity, 0);
        assertEquals("教授", text(base, R.id.tv_title_medical_name));
        assertEquals("13910000001", text(base, R.id.et_mobile_phone));
        WebView web = tab(activity, 1).findViewById(R.id.web_view);
        // The HTML reaches the WebView exactly as stored, so the % and # are passed through
        // without escaping.
        assertEquals(introduction, shadowOf(web).getLastLoadDataWithBaseURL().data);

        View trials = tab(activity, 2);
        ListView relevant = trials.findViewById(R.id.relevant_list_view);
        ListView other = trials.findViewById(R.id.other_list_view);
        // The trials tab has two lists, and each holds one trial of doctor 1.
        waitUntil(() -> relevant.getAdapter().getCount() == 1 && other.getAdapter().getCount() == 1);
        assertTrue(texts(relevant).contains("ONC-201联合化疗一线治疗晚期肺癌的研究"));
        assertTrue(texts(other).contains("PI：张建国    试验药物：RSP-07吸入粉雾剂"));
    }

    @Test
    public void aFailedLoadMoreOfTrialsAsksForTheSamePageAgain() {
        // One seeded trial plus ten copies makes 11 trials, so the first page shows 10 and one is
        // left for a second page.
        for (int i = 0; i < 10; i++) {
            // The row is deep-copied so that setting a new id leaves the original trial untouched.
            JsonObject trial = server.find("siteTrials", "id", 1).deepCopy();
            trial.addProperty("id", server.nextId("siteTrials", "id"));
            server.table("siteTrials").add(trial);
        }
        ResearcherDetailActivity activity = detail(1);
        View trials = tab(activity, 2);
        ListView other = trials.findViewById(R.id.other_list_view);
        SmartRefreshLayout refresh = trials.findViewById(R.id.refreshLayout);
        // Waiting for RefreshState.None ensures the first load has fully settled before load-more
        // is forced.
        waitUntil(() -> other.getAdapter().getCount() == 10 && refresh.getState() == RefreshState.None);
        // a load-more while the server can't be reached, as on a network error
        loadMoreFails(refresh);
        // This is the retry after the failed load-more.
        refresh.autoLoadMore();
        // A count of 11 means the retry fetched the page that failed and skipped nothing.
        waitUntil(() -> other.getAdapter().getCount() == 11 && refresh.getState() == RefreshState.None);
    }

    @Test
    public void outpatientTimesAreParsedIntoTheirPeriodAndDay() {
        ResearcherDetailActivity activity = detail(1);
        ListView list = tab(activity, 3).findViewById(R.id.list_view);
        // Doctor 1 has two outpatient rows.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京协和医院（呼吸与危重症医学科）", text(row, R.id.tv_site_name));
        // child 0 is the period's label, then one cell a weekday from Monday
        assertEquals("专家", ((TextView) ((ViewGroup) row.findViewById(R.id.ll_morning)).getChildAt(1)).getText());
        // Child 4 is Thursday's cell, so doctor 1 has an expert afternoon clinic on Thursday.
        assertEquals("专家", ((TextView) ((ViewGroup) row.findViewById(R.id.ll_afternoon)).getChildAt(4)).getText());
        assertEquals("", ((TextView) ((ViewGroup) row.findViewById(R.id.ll_noon)).getChildAt(1)).getText());
    }

    @Test
    public void researcherWithoutOutpatientHoursShowsTheEmptyText() {
        // Doctor 6 has no outpatient rows, so the tab shows its empty layout instead of the list.
        ResearcherDetailActivity activity = detail(6);
        View page = tab(activity, 3);
        waitUntil(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(page.findViewById(R.id.empty_layout)).contains("暂无门诊信息"));
    }

    @Test
    public void editingSavesTheFieldsAndReadsThemBack() {
        ResearcherDetailActivity activity = detail(1);
        View base = tab(activity, 0);
        // The title icon puts the basic-info page into edit mode; the pickers below need that
        // mode.
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        base.findViewById(R.id.iv_title_medical_name).performClick();
        // Picker position 4 is stored as titleMedical 2 with the name 副教授, as asserted below.
        pick(4);
        base.findViewById(R.id.iv_title_educational_name).performClick();
        pick(2);
        // After this tap the saved titleAdministrative is an empty string.
        base.findViewById(R.id.iv_job).performClick();
        ((EditText) base.findViewById(R.id.et_mobile_phone)).setText("13910009999");
        base.findViewById(R.id.ll_save_researcher).performClick();

        // The toast is the sign the save reached the server; the stored row is only checked after
        // it.
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject doctor = server.find("doctors", "id", 1);
        assertEquals(2, doctor.get("titleMedical").getAsInt());
        assertEquals("副教授", doctor.get("titleMedicalName").getAsString());
        assertEquals("副主任医师", doctor.get("titleEducationalName").getAsString());
        assertEquals("13910009999", doctor.get("mobile1").getAsString());
        assertEquals("", doctor.get("titleAdministrative").getAsString());
        // The save bar hides once the page leaves edit mode, and the fields then show the saved
        // values.
        waitUntil(() -> base.findViewById(R.id.ll_save_researcher).getVisibility() == View.GONE);
        assertEquals("副教授", text(base, R.id.tv_title_medical_name));
        assertEquals("13910009999", text(base, R.id.et_mobile_phone));
    }
}
