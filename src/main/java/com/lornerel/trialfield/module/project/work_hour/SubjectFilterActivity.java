/*
 * Lets a user create or edit one subject-screening work-hour record and post it to the server, or
 * delete a stored one. initView loads the job-time options and reads the two intent extras,
 * initData binds the views and builds the date and job-time pickers, initExtra fills the form from
 * whichever extra is present, and initListener wires the pickers, the back arrow and the submit
 * icon. The pickers write their choice back into the form rows. submitWorkHour then reads those
 * rows and the edit boxes into the shared params map for the request. A successful save or delete
 * posts an EventBus KeyValue and closes the screen.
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
 * 受试者筛选
 */

public class SubjectFilterActivity extends Base1Activity {

    private TextView titleView;
    private ImageView titleIcon;
    private CommonItemLayout projectNameItem;
    private CommonItemLayout siteNameItem;
    private CommonItemLayout submitDateItem;
    private EditText prescreenCountEdit;
    private EditText meetCountEdit;
    private CommonItemLayout jobTimeItem;
    private EditText remarkEdit;
    private TextView deleteButton;
    /**
     * Built once in initOptionsPicker; its entries are reloaded from jobTimeOptions on each click
     * of the job-time row.
     */
    private OptionsPickerView jobTimePicker;
    private TimePickerView datePicker;

    /**
     * Non-null only when a new record is being created; when it is null, the screen runs in edit
     * mode from workingHoursBean.
     */
    private SelectWorkHourTypeListBean selectBean;
    private WorkingHoursBean workingHoursBean;

    private IosAlertDialog deleteDialog;

    /**
     * A single map reused across submits; every key is put again each time, so a retry overwrites
     * the earlier values instead of adding to them.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * The chosen entry's text is what the job-time row shows and what submit later parses as a
     * double.
     */
    private List<String> jobTimeOptions = new ArrayList<>();

    private int siteId;
    private int projectId;
    private int jobId = 0;
    /**
     * Record id sent with the save request; it keeps Java's default 0 for a new entry and is set
     * from workingHoursBean only in edit mode.
     */
    private int id;

    @Override
    public void initView() {
        super.initView();
        String[] arrays = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(arrays));
        // Both extras are read here, and initExtra picks the mode by whether this first one is
        // null.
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
        prescreenCountEdit = (EditText) findViewById(R.id.et_prescreen_count);
        meetCountEdit = (EditText) findViewById(R.id.et_meet_count);
        jobTimeItem = (CommonItemLayout) findViewById(R.id.tv_job_time);
        remarkEdit = (EditText) findViewById(R.id.et_remak);
        deleteButton = (TextView) findViewById(R.id.tv_delete_work_hour);


        /*时间选择器*/
        initTimePicker();

        initOptionsPicker();
    }

    public void initTimePicker() {
        // The picker passes back the view given to show(), so the switch routes the chosen date to
        // the row that opened it; only the submit-date row is handled.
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
        // Routed by view id in the same way; options1 is the index into jobTimeOptions, which
        // setPicker loads just before the picker is shown.
        jobTimePicker = new OptionsPickerBuilder(SubjectFilterActivity.this, (options1, option2, options3, v) -> {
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

    /**
     * Needs initView and initData to have run first, because it reads the beans they set and
     * writes into the views they bound.
     */
    @Override
    public void initExtra() {
        super.initExtra();
        // New-record mode fills only the header rows, leaves the delete button hidden and leaves
        // id at 0.
        if (selectBean != null) {
            titleView.setText(selectBean.getJobName());
            projectNameItem.setRightTextString(selectBean.getProjectName());

            projectId = selectBean.getProjectId();

            siteNameItem.setRightTextString(selectBean.getSiteName());
            siteId = selectBean.getSiteId();
            // The job code arrives as text and must be plain integer digits, or parseInt throws
            // NumberFormatException.
            jobId = Integer.parseInt(selectBean.getJobCode());
        } else {
            // Edit mode relies on the WorkingHoursBean extra being supplied and copies every
            // stored field into the form, so that a submit resends the whole record.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showDeleteDialog();
                }
            });
            titleView.setText(workingHoursBean.getJobTypeName());
            projectNameItem.setRightTextString(workingHoursBean.getProjectName());
            jobId = workingHoursBean.getJobTypeId();
            id = workingHoursBean.getId();

            projectId = workingHoursBean.getProjectId();

            siteId = workingHoursBean.getSiteId();
            siteNameItem.setRightTextString(workingHoursBean.getSiteName());

            submitDateItem.setRightTextString(workingHoursBean.getOperationDate());
            // Appending "" turns each value into the text the views need; submit parses that text
            // back into numbers.
            prescreenCountEdit.setText(workingHoursBean.getPrescreenCount() + "");
            meetCountEdit.setText(workingHoursBean.getMeetCount() + "");
            jobTimeItem.setRightTextString(workingHoursBean.getJobTime() + "");
            remarkEdit.setText(workingHoursBean.getRemark());
        }
    }

    private void showDeleteDialog() {
        // Built on first use and reused afterwards; the button listeners dismiss through this
        // field, which is already set by the time a button can be pressed.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, which) -> {
                        // The confirm label sits on the negative button and the cancel label on
                        // the positive one, so this branch is the delete path.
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
        // A PUT with the record id in the path and no body; both callbacks dismiss the loading
        // dialog shown just above.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHoursBean.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(SubjectFilterActivity.this).dismissLoading();
                // Other screens learn of the deletion through this event before this one closes.
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                SubjectFilterActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(SubjectFilterActivity.this).dismissLoading();
                // A toast appears only when the server sent a message; the screen stays open
                // either way.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(SubjectFilterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> {
            finish();
        });

        submitDateItem.setOnCustomClickListener(v -> {
            // Closes the soft keyboard that the edit boxes may have opened before the picker
            // appears.
            hideKeyboard();
            datePicker.show(submitDateItem);
        });

        jobTimeItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            // Options are set on every click, then the row's current text is looked up so the
            // wheel opens on the value already shown, such as the stored time of a record being
            // edited.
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
        // The date is the only required field; every other value falls back to a default or may be
        // empty.
        String operationDate = submitDateItem.getRightTextString().trim();
        String time = jobTimeItem.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();
        String prescreenCount = prescreenCountEdit.getText().toString().trim();
        String meetCount = meetCountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(operationDate)) {
            Toast.makeText(this, "请选SAE上报日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blank numeric fields become "0" so that the parses below never get an empty string; for
        // example, an unset job time goes "" → "0" → 0.0.
        if (TextUtils.isEmpty(time)) {
            time = "0";
        }
        if (TextUtils.isEmpty(prescreenCount)) {
            prescreenCount = "0";
        }
        if (TextUtils.isEmpty(meetCount)) {
            meetCount = "0";
        }

        params.put("id", id);
        params.put("jobId", jobId);
        // jobTime is sent as a double and the counts as ints; text that does not parse as a number
        // makes these calls throw.
        params.put("jobTime", Double.parseDouble(time));
        params.put("projectId", projectId);
        params.put("remark", remark);
        params.put("operationDate", operationDate);
        params.put("prescreenCount", Integer.parseInt(prescreenCount));
        params.put("meetCount", Integer.parseInt(meetCount));
        params.put("siteId", siteId);

        LoadingDialog.getInstance(this).show();
        // New and edited records both post here, and only the id value differs between the two
        // modes; the success event is the add event in both cases.
        HttpClient.getInstance().post("pmJobSubmit/subjectFilter", params, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(SubjectFilterActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                SubjectFilterActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(SubjectFilterActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(SubjectFilterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_filter;
    }
}
