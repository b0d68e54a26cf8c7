/*
 * Robolectric tests for the work-hour screens, run against the test server that ServerTestBase
 * provides. The first two tests use the type picker, which lists the job types of a site and opens
 * the matching form. Each other form test builds a form through newForm, fills it with pickDate,
 * pickOption or typed text, and presses the title icon to submit. The result is then read back
 * through records() or straight from the server's jobSubmits table. That table starts with five
 * rows, so a refused or edited form must leave the count at five. Dialogs and toasts are found
 * through Robolectric's static "latest" shadows, so each check must follow the action that raised
 * them.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.SelectWorkHourTypeListBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursListBean;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.project.work_hour.util.WorkHourLabels;
import com.lornerel.trialfield.view.CommonItemLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a work-hour type, the ten forms, delete a record. */
public class WorkHourTest extends ServerTestBase {

    /**
     * Runs before every test, so each test's requests go out under the first user's login; the
     * helper itself is in ServerTestBase.
     */
    @Before
    public void login() {
        loginFirstUser();
    }

    @Test
    public void typesAreGroupedAndOpenTheirForm() {
        // The JSON uses unquoted names and single quotes, which Gson's lenient reading of a String
        // accepts.
        ProjectListBean.SitesBean site = GsonUtils.getGson().fromJson(
                "{siteId:1,projectId:1,projectName:'ONC',siteName:'北京协和医院',displayName:'呼吸与危重症医学科'}",
                ProjectListBean.SitesBean.class);
        SelectWorkHourTypeActivity activity = start(SelectWorkHourTypeActivity.class,
                new Intent().putExtra("ProjectListBean.SitesBean", site));
        RecyclerView list = activity.findViewById(R.id.rv_recyclerView);
        // header, codes 1-8, spacer, 9, spacer, 99; code 10 is dropped
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // findViewHolderForAdapterPosition only finds rows that have been laid out; a
        // 3000-pixel-high layout binds all 13 rows, and without it the lookups below return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Position 0 is the header, so codes 1 to 8 sit at positions 1 to 8, and position 8 is
        // code 8.
        assertEquals("EDC填写", ((TextView) list.findViewHolderForAdapterPosition(8).itemView
                .findViewById(R.id.tv_workhour_type_name)).getText().toString());
        // Position 9 is the spacer between code 8 and code 9; the adapter gives that row view type
        // 102.
        assertEquals(102, list.getAdapter().getItemViewType(9));
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.iv_hook).getVisibility());

        // The click both starts the form for code 8 and finishes the picker, as the check on
        // isFinishing confirms.
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EdcWriteActivity.class.getName(), next.getComponent().getClassName());
        SelectWorkHourTypeListBean type = (SelectWorkHourTypeListBean) next.getSerializableExtra("SelectWorkHourTypeListBean");
        assertEquals("8", type.getJobCode());
        // The picker copies the site's displayName, not its siteName, into the type it hands on.
        assertEquals("呼吸与危重症医学科", type.getSiteName());
        assertEquals("ONC", type.getProjectName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The cast to Serializable picks the putExtra(String, Serializable) overload; a bare null
     * would be ambiguous and fail to compile. Without a site the picker falls back to site 1, and
     * the type then carries that site's siteName (asserted below) instead of the displayName used
     * in the first test.
     */
    @Test
    public void withoutASiteTheTypesOfTheDefaultSiteOpenTheirForm() {
        // what the project site sends when it was opened without one
        SelectWorkHourTypeActivity activity = start(SelectWorkHourTypeActivity.class,
                new Intent().putExtra("ProjectListBean.SitesBean", (Serializable) null));
        RecyclerView list = activity.findViewById(R.id.rv_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EdcWriteActivity.class.getName(), next.getComponent().getClassName());
        SelectWorkHourTypeListBean type = (SelectWorkHourTypeListBean) next.getSerializableExtra("SelectWorkHourTypeListBean");
        assertEquals("8", type.getJobCode());
        assertEquals(1, type.getSiteId());
        assertEquals("北京协和医院", type.getSiteName());
    }

    /**
     * The job-time options appear to step by 0.5 from index 0: index 3 saves 2.0 here, index 7
     * saves 4.0 in projectStartIsSaved and index 0 saves 0.5 for jobTime2.
     */
    @Test
    public void institutionApprovalIsSaved() {
        InstitutionEstablishmentActivity activity = newForm(InstitutionEstablishmentActivity.class, "1");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 20);
        pickOption(activity, R.id.tv_job_time, 3);
        ((EditText) activity.findViewById(R.id.et_remak)).setText("材料递交");
        WorkingHoursBean saved = save(activity);
        assertEquals(1, saved.getJobTypeId());
        assertEquals("机构立项", saved.getJobTypeName());
        assertEquals(1, saved.getStatus());
        assertEquals("2024-05-20", saved.getSiteSubmitDate());
        // A date that was never picked reaches the server as an empty string, not null.
        assertEquals("", saved.getSiteApproveDate());
        assertEquals(2.0, saved.getJobTime(), 0);
        assertEquals("材料递交", saved.getRemark());
    }

    @Test
    public void ethicSubmissionWithPickedDocumentsIsSaved() {
        EthicSubmitActivity activity = newForm(EthicSubmitActivity.class, "2");
        pickDate(activity, R.id.tv_doc_receive_date_date, 2024, 5, 6);
        pickDate(activity, R.id.tv_pi_submit_date, 2024, 5, 8);
        pickOption(activity, R.id.tv_job_time2, 0);

        // Opening the document picker passes the form's site id as the "site_id" extra.
        activity.findViewById(R.id.ll_documents_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("site_id", 0));
        EthicSubmitSelectDocActivity docs = start(EthicSubmitSelectDocActivity.class, intent);
        RecyclerView list = docs.findViewById(R.id.rv_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Position 0 of the document list is a header, so positions 1 and 2 are the first two
        // documents; position 6 holds a free-text field whose typed name becomes the third entry.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_extra_content)).setText("伦理审查申请表");
        // The names appear in the form right after this click, with no looper idle in between, so
        // the picker writes them into the form without going through an activity result.
        docs.findViewById(R.id.iv_common_title_icon).performClick();
        assertTrue(docs.isFinishing());
        assertEquals("研究方案\n知情同意书\n伦理审查申请表",
                ((TextView) activity.findViewById(R.id.tv_documents_name)).getText().toString());
        // the row grows to show all three names
        shadowOf(Looper.getMainLooper()).idle();
        TextView names = activity.findViewById(R.id.tv_documents_name);
        // The view's height must cover the full text layout, so none of the three lines is
        // clipped.
        assertTrue(names.getHeight() >= names.getLayout().getHeight());

        WorkingHoursBean saved = save(activity);
        // The form shows the names one per line, but they are saved joined by commas.
        assertEquals("研究方案,知情同意书,伦理审查申请表", saved.getDocumentsName());
        assertEquals("2024-05-06", saved.getDocReceiveDate());
        assertEquals("2024-05-08", saved.getPiSubmitDate());
        assertEquals(1, saved.getStatus());
        assertEquals(0.5, saved.getJobTime2(), 0);
    }

    @Test
    public void contractFollowUpIsSaved() {
        ContractFollowActivity activity = newForm(ContractFollowActivity.class, "3");
        pickDate(activity, R.id.tv_doc_receive_date_date, 2024, 4, 1);
        pickDate(activity, R.id.tv_site_submit_date, 2024, 4, 3);
        pickDate(activity, R.id.tv_site_approve_date, 2024, 4, 10);
        // Row i of the progress list selects status i + 1: row 1 saves status 2, as asserted
        // below.
        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(1);
        WorkingHoursBean saved = save(activity);
        assertEquals(2, saved.getStatus());
        assertEquals("2024-04-01", saved.getDocReceiveDate());
        assertEquals("2024-04-03", saved.getSiteSubmitDate());
        assertEquals("2024-04-10", saved.getSiteApproveDate());
        assertEquals("", saved.getSiteSignDate());
    }

    @Test
    public void projectStartIsSaved() {
        ProjectStartActivity activity = newForm(ProjectStartActivity.class, "4");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 3, 18);
        pickOption(activity, R.id.tv_job_time, 7);
        WorkingHoursBean saved = save(activity);
        // The same tv_site_submit_date row is saved under a different field on each form:
        // kickOffDate here, siteSubmitDate for institution approval and operationDate for the SAE,
        // screening, visit and other-work forms.
        assertEquals("2024-03-18", saved.getKickOffDate());
        assertEquals(4.0, saved.getJobTime(), 0);
        assertEquals("项目启动", saved.getJobTypeName());
    }

    @Test
    public void saeReportWithPickedSubjectsIsSaved() {
        SaeReportActivity activity = newForm(SaeReportActivity.class, "5");
        activity.findViewById(R.id.ll_select_subject).performClick();
        SaeReportSelectSubjectsActivity select = start(SaeReportSelectSubjectsActivity.class,
                shadowOf(activity).getNextStartedActivity());
        RecyclerView list = select.findViewById(R.id.rv_recyclerView);
        // Three items are the header and the two subjects seeded for this site.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Selecting rows queues updates on the main looper; after idling, the list is measured and
        // laid out again so the rebound rows are current before confirming.
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        select.findViewById(R.id.iv_common_title_icon).performClick();
        // Each subject shows as its code, then its initials in parentheses, then a trailing space,
        // and the entries are joined by a newline.
        assertEquals("S001 ( WJJ ) \nS003 ( LXL ) ",
                ((TextView) activity.findViewById(R.id.tv_select_subject)).getText().toString());

        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 21);
        WorkingHoursBean saved = save(activity);
        assertEquals("2024-05-21", saved.getOperationDate());
        // The stored row keeps the subjects' ids, not their codes, so the raw jobSubmits row is
        // checked here.
        assertEquals("1,2", server.find("jobSubmits", "id", saved.getId()).get("subjectsId").getAsString());
        assertEquals("S003", saved.getSubjects().get(1).getSubjectCode());
    }

    @Test
    public void aFailedLoadMoreOfSubjectsAsksForTheSamePageAgain() {
        // Nine copies of subject 1 give the site 2 + 9 = 11 subjects. deepCopy is needed because
        // changing the id on the shared row would alter subject 1 itself.
        for (int i = 0; i < 9; i++) {
            JsonObject copy = server.find("subjects", "id", 1).deepCopy();
            copy.addProperty("id", server.nextId("subjects", "id"));
            server.table("subjects").add(copy);
        }
        SaeReportActivity activity = newForm(SaeReportActivity.class, "5");
        activity.findViewById(R.id.ll_select_subject).performClick();
        SaeReportSelectSubjectsActivity select = start(SaeReportSelectSubjectsActivity.class,
                shadowOf(activity).getNextStartedActivity());
        RecyclerView list = select.findViewById(R.id.rv_recyclerView);
        SmartRefreshLayout refresh = select.findViewById(R.id.refreshLayout);
        // the header and the first ten subjects
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && refresh.getState() == RefreshState.None);
        // loadMoreFails comes from ServerTestBase and makes a load-more fail. A final count of 12
        // (header plus 11 subjects) shows that the eleventh subject still arrives, which would not
        // happen if the failed attempt had moved the page number on.
        loadMoreFails(refresh);
        refresh.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && refresh.getState() == RefreshState.None);
    }

    @Test
    public void noticesShowTheSaeRuleAndTheVisitWindows() {
        SaeReportActivity activity = newForm(SaeReportActivity.class, "5");
        activity.findViewById(R.id.iv_notice).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The SAE form opens the notice screen with visitType 10. The second screen below is
        // opened with visitType 4 and a subject id, and lists that subject's visit windows
        // instead.
        assertEquals(10, intent.getIntExtra("visitType", 0));
        TextView sae = start(MattersNeedingAttentionActivity.class, intent)
                .findViewById(R.id.tv_planned_interview_matters_needing_attention);
        // The notice text loads asynchronously, so the test waits for content from the server
        // before checking how it starts.
        waitUntil(() -> sae.getText().toString().contains("PI 张建国"));
        assertTrue(sae.getText().toString().startsWith("获知SAE后24小时内"));

        TextView visit = start(MattersNeedingAttentionActivity.class,
                new Intent().putExtra("visitType", 4).putExtra("subjectId", 1))
                .findViewById(R.id.tv_planned_interview_matters_needing_attention);
        waitUntil(() -> visit.getText().length() > 0);
        assertTrue(visit.getText().toString().contains("V3 第2周期：2024-05-13（-3/+3天）"));
    }

    @Test
    public void subjectScreeningIsSaved() {
        SubjectFilterActivity activity = newForm(SubjectFilterActivity.class, "6");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 2);
        ((EditText) activity.findViewById(R.id.et_prescreen_count)).setText("5");
        ((EditText) activity.findViewById(R.id.et_meet_count)).setText("3");
        WorkingHoursBean saved = save(activity);
        assertEquals("2024-05-02", saved.getOperationDate());
        assertEquals(5, saved.getPrescreenCount());
        assertEquals(3, saved.getMeetCount());
    }

    @Test
    public void subjectVisitIsSaved() {
        SubjectVisitActivity activity = newForm(SubjectVisitActivity.class, "7");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 23);
        WorkingHoursBean saved = save(activity);
        assertEquals("2024-05-23", saved.getOperationDate());
        // When no job-time option is picked, the saved time is 0.0.
        assertEquals(0.0, saved.getJobTime(), 0);
    }

    @Test
    public void edcEntryIsSaved() {
        EdcWriteActivity activity = newForm(EdcWriteActivity.class, "8");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 24);
        ((EditText) activity.findViewById(R.id.et_crf_pages)).setText("12");
        WorkingHoursBean saved = save(activity);
        assertEquals(12, saved.getCrfPages());
        assertEquals("EDC填写", saved.getJobTypeName());
    }

    @Test
    public void specialWorkSendsItsPaymentRule() {
        SpecialWorkActivity activity = newForm(SpecialWorkActivity.class, "9");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 27);
        ((EditText) activity.findViewById(R.id.et_job_count)).setText("4");
        WorkingHoursBean saved = save(activity);
        assertEquals(4, saved.getJobCount());
        assertEquals("生物样本寄送", saved.getJobTypeName());
        // paymentRuleVariableId is read from the stored jobSubmits row and must equal the id of
        // job type 9 for site 1.
        assertEquals(jobType("9").get("id").getAsInt(),
                server.find("jobSubmits", "id", saved.getId()).get("paymentRuleVariableId").getAsInt());
    }

    @Test
    public void otherWorkIsSavedUnderItsTaskName() {
        OtherWorkActivity activity = newForm(OtherWorkActivity.class, "99");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 28);
        ((EditText) activity.findViewById(R.id.et_job_type_name)).setText("中心文件夹整理");
        ((EditText) activity.findViewById(R.id.et_job_count)).setText("2");
        WorkingHoursBean saved = save(activity);
        // On the other-work form, the typed task name replaces the type's name as jobTypeName.
        assertEquals("中心文件夹整理", saved.getJobTypeName());
        assertEquals(2, saved.getJobCount());
        assertEquals("2024-05-28", saved.getOperationDate());
    }

    @Test
    public void editingARecordUpdatesIt() {
        // An existing record under the "WorkingHoursListBean.PageDataBean" extra opens the form in
        // edit mode, with its fields already filled.
        OtherWorkActivity activity = start(OtherWorkActivity.class,
                new Intent().putExtra("WorkingHoursListBean.PageDataBean", record(4)));
        assertEquals("监查报告撰写", ((EditText) activity.findViewById(R.id.et_job_type_name)).getText().toString());
        assertEquals("2024-05-15", ((CommonItemLayout) activity.findViewById(R.id.tv_site_submit_date)).getRightTextString());
        // the site as the new form shows it
        assertEquals("呼吸与危重症医学科", ((CommonItemLayout) activity.findViewById(R.id.tv_site_name)).getRightTextString());
        EditText count = activity.findViewById(R.id.et_job_count);
        assertEquals("2", count.getText().toString());
        count.setText("3");
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        waitUntil(activity::isFinishing);
        // Still five rows after saving, so the edit updated record 4 in place rather than adding a
        // new one.
        assertEquals(5, server.table("jobSubmits").size());
        assertEquals(3, record(4).getJobCount());
    }

    @Test
    public void deletingARecordRemovesIt() {
        SubjectVisitActivity activity = start(SubjectVisitActivity.class,
                new Intent().putExtra("WorkingHoursListBean.PageDataBean", record(3)));
        activity.findViewById(R.id.tv_delete_work_hour).performClick();
        // click, from ServerTestBase, presses the view that shows the given text inside the
        // confirmation dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitUntil(activity::isFinishing);
        assertNull(server.find("jobSubmits", "id", 3));
    }

    @Test
    public void deletingAGoneRecordShowsTheServerMessage() {
        SaeReportActivity activity = start(SaeReportActivity.class,
                new Intent().putExtra("WorkingHoursListBean.PageDataBean", record(2)));
        assertEquals("S001 ( WJJ ) \nS003 ( LXL ) ",
                ((TextView) activity.findViewById(R.id.tv_select_subject)).getText().toString());
        // Removing the row first makes the server answer the delete with an error, whose message
        // must appear as a toast while the form stays open.
        server.table("jobSubmits").remove(server.find("jobSubmits", "id", 2));
        activity.findViewById(R.id.tv_delete_work_hour).performClick();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the question is the dialog's title, in red
        TextView title = textView(prompt, "删除无法找回,确定删除?");
        assertEquals(activity.getResources().getColor(R.color.color_ec5248), title.getCurrentTextColor());
        click(prompt, "确认");
        waitUntil(() -> "工时记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFormsAreRefusedWithTheirFirstCheck() {
        // Each row holds a form class, its job code and the toast expected when that form is
        // submitted empty. The test pins the messages exactly as the screens show them.
        Object[][] forms = {
                {InstitutionEstablishmentActivity.class, "1", "请选择完成递交日期"},
                {EthicSubmitActivity.class, "2", "请选择接受文件日期"},
                {ContractFollowActivity.class, "3", "请选择合同收到日期"},
                {ProjectStartActivity.class, "4", "请选启动会日期"},
                {SaeReportActivity.class, "5", "请选择受试者"},
                {SubjectFilterActivity.class, "6", "请选SAE上报日期"},
                {SubjectVisitActivity.class, "7", "请选择访视日期"},
                {EdcWriteActivity.class, "8", "请输入CRF页数"},
                {SpecialWorkActivity.class, "9", "请输入CRF页数"},
                {OtherWorkActivity.class, "99", "请选择日期"}};
        for (Object[] form : forms) {
            // The array loses the generic type, so the cast to Class<Activity> is unchecked but
            // matches every row.
            @SuppressWarnings("unchecked")
            Activity activity = newForm((Class<Activity>) form[0], (String) form[1]);
            activity.findViewById(R.id.iv_common_title_icon).performClick();
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // None of the ten empty submissions may reach the server.
        assertEquals(5, server.table("jobSubmits").size());
    }

    @Test
    public void institutionStatusMustMatchItsDates() {
        InstitutionEstablishmentActivity activity = newForm(InstitutionEstablishmentActivity.class, "1");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 20);
        ListView progress = activity.findViewById(R.id.list_view);
        // Row 1 (status 2) needs an approval date. Going back to row 0 after picking one makes the
        // status disagree with the dates, which gives the second message.
        shadowOf(progress).performItemClick(1);
        assertRefused(activity, "请选择审批通过日期");
        shadowOf(progress).performItemClick(0);
        pickDate(activity, R.id.tv_site_approve_date, 2024, 5, 22);
        assertRefused(activity, "机构立项进度选择错误,请检查");
    }

    @Test
    public void ethicStageMustMatchItsDatesAndNeedsDocuments() {
        EthicSubmitActivity activity = newForm(EthicSubmitActivity.class, "2");
        pickDate(activity, R.id.tv_doc_receive_date_date, 2024, 5, 6);
        pickDate(activity, R.id.tv_pi_submit_date, 2024, 5, 8);
        // With both dates but no documents, the documents check fires first. Adding a third date
        // then makes the default stage disagree with the dates, and row 2 asks for the PI signing
        // date.
        assertRefused(activity, "请选择交材递料名称");
        pickDate(activity, R.id.tv_ec_submit_date, 2024, 5, 9);
        assertRefused(activity, "伦理递交进度选择错误,请检查");
        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(2);
        assertRefused(activity, "请选择PI签字日期");
    }

    @Test
    public void contractStatusesThreeAndFourNeedTheirOwnSigner() {
        ContractFollowActivity activity = newForm(ContractFollowActivity.class, "3");
        pickDate(activity, R.id.tv_doc_receive_date_date, 2024, 4, 1);
        pickDate(activity, R.id.tv_site_submit_date, 2024, 4, 3);
        pickDate(activity, R.id.tv_site_approve_date, 2024, 4, 10);
        pickDate(activity, R.id.tv_site_sign_date, 2024, 4, 12);
        ListView progress = activity.findViewById(R.id.list_view);
        // Row 2 asks for the sponsor signing date. Row 3 with that date picked is refused as a
        // progress error.
        shadowOf(progress).performItemClick(2);
        assertRefused(activity, "请选择申办方签署日期");
        shadowOf(progress).performItemClick(3);
        pickDate(activity, R.id.tv_sponsor_sign_date, 2024, 4, 15);
        assertRefused(activity, "合同跟进进度选择错误,请检查");
    }

    @Test
    public void otherWorkNeedsTaskNameAndCount() {
        OtherWorkActivity activity = newForm(OtherWorkActivity.class, "99");
        pickDate(activity, R.id.tv_site_submit_date, 2024, 5, 28);
        // The date is set first so that the task-name check, then the count check, is the first
        // one to fail.
        assertRefused(activity, "请输入任务名称");
        ((EditText) activity.findViewById(R.id.et_job_type_name)).setText("培训");
        assertRefused(activity, "请输入工作量计数");
    }

    @Test
    public void labelsOfTitlesAndStatuses() {
        // These pin the label tables, including 0 for two of the titles and an empty string for
        // ethics status 5.
        assertEquals(2, WorkHourLabels.parseJobTitle("副主任医师"));
        assertEquals(0, WorkHourLabels.parseJobTitle("研究员"));
        assertEquals(7, WorkHourLabels.parseAcademicTitle("无职称"));
        assertEquals(0, WorkHourLabels.parseAcademicTitle("主任医师"));
        assertEquals("机构立项审批已完成", WorkHourLabels.projectStatusText(2));
        assertEquals("双方已签署，合同已完成", WorkHourLabels.contractStatusText(5));
        assertEquals("EC已审批", WorkHourLabels.ethicsStatusText(4));
        assertEquals("", WorkHourLabels.ethicsStatusText(5));
    }

    // ---- helpers

    private JsonObject jobType(String code) {
        // Only site 1's types are scanned. Codes are compared as strings, so "9" and "99" stay
        // distinct.
        for (JsonObject t : server.table("jobTypes")) {
            if (t.get("siteId").getAsInt() == 1 && t.get("jobCode").getAsString().equals(code)) {
                return t;
            }
        }
        // Throwing AssertionError fails the test with the missing code instead of a
        // NullPointerException later.
        throw new AssertionError("no job type " + code);
    }

    /** The form as SelectWorkHourTypeActivity opens it for a type of site 1. */
    private <A extends Activity> A newForm(Class<A> cls, String code) {
        // deepCopy keeps the added projectName and siteName out of the server's own jobTypes row.
        // The added values match what the picker hands on in the first test.
        JsonObject type = jobType(code).deepCopy();
        type.addProperty("projectName", "ONC");
        type.addProperty("siteName", "呼吸与危重症医学科");
        return start(cls, new Intent().putExtra("SelectWorkHourTypeListBean",
                GsonUtils.getGson().fromJson(type, SelectWorkHourTypeListBean.class)));
    }

    /** The first TextView under root that shows the text. */
    private static TextView textView(View root, String text) {
        // Searches depth first: the view itself, then each child in order. It returns null when no
        // view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task queued on the main looper now, so posted view updates and callbacks take
        // effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity activity, int itemId, int year, int month, int day) {
        activity.findViewById(itemId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month - 1, day);
        // The positive button commits the date. The idle after it lets the form's posted update
        // reach its row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickOption(Activity activity, int itemId, int index) {
        activity.findViewById(itemId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem only marks the choice; the positive button below applies it to the form.
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Saves the form, waits until it closes and reads the newest record back from the server. */
    private WorkingHoursBean save(Activity activity) {
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        waitUntil(activity::isFinishing);
        // Relies on the list returning the newest record first, within the first page of ten.
        return records().get(0);
    }

    private void assertRefused(Activity activity, String message) {
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Five is the seeded row count, so an unchanged count shows the refused form sent nothing.
        assertEquals(5, server.table("jobSubmits").size());
    }

    /** Site 1's records as the work-hour tab lists them. */
    private static List<WorkingHoursBean> records() {
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", 1);
        params.put("projectId", 1);
        // Only the first ten records of page 1 are returned, so record() cannot find ids beyond
        // them.
        params.put("pageSize", 10);
        params.put("pages", 1);
        // The list serves as a holder that the anonymous callback can fill, since a local variable
        // it uses must be effectively final. waitUntil then blocks until onData has run.
        List<List<WorkingHoursBean>> out = new ArrayList<>();
        HttpClient.getInstance().post("pmJobSubmit/list", params, "test", "",
                new ResponseCallback<HttpResult<WorkingHoursListBean>, WorkingHoursListBean>() {
                    @Override
                    public void onData(WorkingHoursListBean data) {
                        out.add(data.getPageData());
                    }
                });
        waitUntil(() -> !out.isEmpty());
        return out.get(0);
    }

    private static WorkingHoursBean record(int id) {
        // A linear scan over that first page. An id not on it fails the test with an
        // AssertionError.
        for (WorkingHoursBean w : records()) {
            if (w.getId() == id) {
                return w;
            }
        }
        throw new AssertionError("no record " + id);
    }
}
