/*
 * Lets a user create or edit one subject-visit work-hour record (visit date, job time and remark)
 * and post it to the server, or delete a stored one. The four init methods split the setup:
 * options and intent extras first, then view binding and picker creation, then form filling, then
 * listeners. The date and job-time pickers write their selection into form rows, and
 * submitWorkHour gathers those rows and the remark into the shared params map. Whichever extra is
 * present decides between create mode and edit mode, and only edit mode shows the delete button.
 * Success in either request posts an EventBus KeyValue and finishes the activity.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.project.SelectWorkHourTypeListBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.view.CommonItemLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 受试者访视
 */

public class SubjectVisitActivity extends Base1Activity {

    private TextView titleView;
    private ImageView titleIcon;
    private CommonItemLayout projectNameItem;
    private CommonItemLayout siteNameItem;
    private CommonItemLayout submitDateItem;
    private EditText remarkEdit;
    private CommonItemLayout jobTimeItem;
    private TextView deleteButton;
    /**
     * Created once and refilled from jobTimeOptions whenever the job-time row is tapped.
     */
    private OptionsPickerView jobTimePicker;
    private TimePickerView datePicker;

    /**
     * Its presence marks create mode; when absent, initExtra reads workingHoursBean and enables
     * deletion.
     */
    private SelectWorkHourTypeListBean selectBean;
    private WorkingHoursBean workingHoursBean;

    private IosAlertDialog deleteDialog;

    /**
     * Reused for every submit; the same seven keys are overwritten each time, so nothing stale
     * piles up.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * The text of the chosen entry is shown in the job-time row and later parsed as a double by
     * submit.
     */
    private List<String> jobTimeOptions = new ArrayList<>();

    private int siteId;
    private int projectId;
    private int jobId = 0;
    /**
     * Stays 0 for a new record and takes the stored record's id in edit mode; it is sent as "id"
     * in both cases.
     */
    private int id;

    @Override
    public void initView() {
        super.initView();
        String[] arrays = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(arrays));
        // initExtra chooses the mode based on whether this extra came back null.
        selectBean = (SelectWorkHourTypeListBean) getIntent().getSerializableExtra("SelectWorkHourTypeListBean");
        workingHoursBean = (WorkingHoursBean) getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }

    @Override
    public void initData() {
        super.initData();
        titleView = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);

        projectNameItem = (CommonItemLayout) findViewById(R.id.tv_project_name);
        siteNameItem = (CommonItemLayout) findViewById(R.id.tv_site_name);
        submitDateItem = (CommonItemLayout) findViewById(R.id.tv_site_submit_date);
        jobTimeItem = (CommonItemLayout) findViewById(R.id.tv_job_time);
        remarkEdit = (EditText) findViewById(R.id.et_remak);
        deleteButton = (TextView) findViewById(R.id.tv_delete_work_hour);

        /*时间选择器*/
        initTimePicker();
        /*选项选择器*/
        initOptionsPicker();

    }

    /**
     * Writes into views bound by initData and reads the beans read by initView, so both must
     * already have run.
     */
    @Override
    public void initExtra() {
        super.initExtra();
        // Create mode sets only the title, project and site, and leaves id at 0 and the delete
        // button hidden.
        if (selectBean != null) {
            titleView.setText(selectBean.getJobName());
            projectNameItem.setRightTextString(selectBean.getProjectName());

            projectId = selectBean.getProjectId();

            siteNameItem.setRightTextString(selectBean.getSiteName());
            siteId = selectBean.getSiteId();
            // The job code is text that must hold integer digits; anything else makes parseInt
            // throw.
            jobId = Integer.parseInt(selectBean.getJobCode());
        } else {
            // In edit mode the WorkingHoursBean extra must be present, and its values fill every
            // form row so that a submit resends the full record.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showDeleteDialog();
                }
            });
            titleView.setText(workingHoursBean.getJobTypeName());
            projectNameItem.setRightTextString(workingHoursBean.getProjectName());

            siteId = workingHoursBean.getSiteId();
            jobId = workingHoursBean.getJobTypeId();
            id = workingHoursBean.getId();

            projectId = workingHoursBean.getProjectId();

            siteNameItem.setRightTextString(workingHoursBean.getSiteName());
            submitDateItem.setRightTextString(workingHoursBean.getOperationDate());
            // The job time is turned into text by appending ""; submit parses it back with
            // Double.parseDouble.
            jobTimeItem.setRightTextString(workingHoursBean.getJobTime() + "");
            remarkEdit.setText(workingHoursBean.getRemark());
        }
    }

    private void showDeleteDialog() {
        // The dialog is built lazily once and shown again on later taps; the lambdas reach it
        // through the field, which is assigned before any button can fire.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, which) -> {
                        // Confirm is on the negative button, so this lambda is the one that
                        // deletes.
                        deleteWorkHour();
                        deleteDialog.dismiss();
                    })
                    .setPositiveButton("取消", ((dialog, which) -> deleteDialog.dismiss()))
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        deleteDialog.show();
    }

    private void deleteWorkHour() {
        LoadingDialog.getInstance(this).show();
        // A PUT to the remove path with the record id appended; the loading dialog is closed in
        // both the success and the failure callback.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHoursBean.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(SubjectVisitActivity.this).dismissLoading();
                // The deletion is broadcast before the activity finishes, so listening screens can
                // react.
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                SubjectVisitActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(SubjectVisitActivity.this).dismissLoading();
                // An empty failure message shows nothing, and the screen stays open for a retry.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(SubjectVisitActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initTimePicker() {
        // show() is given the row view, and the picker returns it here, so the switch on its id
        // sends the date to the submit-date row.
        datePicker = new TimePickerBuilder(this, (date, view) -> {
            switch (view.getId()) {
                case R.id.tv_site_submit_date:
                    submitDateItem.setRightTextString(DateUtils.formatDate(date));

                    break;
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentTextSize(16)
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setSubmitColor(getResources().getColor(R.color.color_8a98a5))
                .setCancelColor(getResources().getColor(R.color.color_394262))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setTextColorCenter(getResources().getColor(R.color.color_394262))
                .build();

    }

    public void initOptionsPicker() {
        // options1 indexes jobTimeOptions, which was set on the picker right before it was shown.
        jobTimePicker = new OptionsPickerBuilder(SubjectVisitActivity.this, (options1, option2, options3, v) -> {
            switch (v.getId()) {
                case R.id.tv_job_time:
                    jobTimeItem.setRightTextString(jobTimeOptions.get(options1));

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
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> {
            finish();
        });

        submitDateItem.setOnCustomClickListener(v -> {
            // Closes the soft keyboard opened by the remark box before the date picker is shown.
            hideKeyboard();
            datePicker.show(submitDateItem);
        });

        jobTimeItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            // The options are reset on each tap, and the current row text is matched so the wheel
            // starts on the value already displayed.
            jobTimePicker.setPicker(jobTimeOptions);
            String txt = jobTimeItem.getRightTextString().trim();
            if (!TextUtils.isEmpty(txt)) {
                int index = jobTimeOptions.indexOf(jobTimeItem.getRightTextString().trim());
                jobTimePicker.setSelectOptions(index);
            }
            jobTimePicker.show(jobTimeItem);
        });

        titleIcon.setOnClickListener(view -> {
            submitWorkHour();
        });
    }

    private void submitWorkHour() {
        // A visit date is required; the job time and remark may be left blank.
        String operationDate = submitDateItem.getRightTextString().trim();
        String time = jobTimeItem.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(operationDate)) {
            Toast.makeText(this, "请选择访视日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank job time becomes "0", so the parse below yields 0.0 instead of throwing on an
        // empty string.
        if (TextUtils.isEmpty(time)) {
            time = "0";
        }

        params.put("id", id);
        params.put("jobId", jobId);
        // The job time is sent as a double, so text such as "1.5" becomes 1.5.
        params.put("jobTime", Double.parseDouble(time));
        params.put("projectId", projectId);
        params.put("remark", remark);
        params.put("operationDate", operationDate);
        params.put("siteId", siteId);

        LoadingDialog.getInstance(this).show();
        // Create and edit both post to this one path, told apart only by the id value; on success
        // both post the add event.
        HttpClient.getInstance().post("pmJobSubmit/subjectVisit", params, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(SubjectVisitActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                SubjectVisitActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(SubjectVisitActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(SubjectVisitActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_visit;
    }
}
