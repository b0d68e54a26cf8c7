/*
 * Lets the user create or edit an SAE report work-hour entry. The form is filled from a
 * SelectWorkHourTypeListBean for a new entry, or from a WorkingHoursBean for an existing one,
 * which also turns on delete. It collects the date, hours, remark and subjects and posts them to
 * pmJobSubmit/saeReport. Subjects are picked in SaeReportSelectSubjectsActivity and come back as
 * an EventBus KeyValue keyed "subject_code", which onBackInfo handles on the main thread and
 * stores as the comma-joined subjectIds that submitWorkHour requires. A successful save or delete
 * is announced with its own KeyValue event, then the screen closes.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.project.SelectWorkHourTypeListBean;
import com.lornerel.commonlibrary.bean.project.SubjectsBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.view.CommonItemLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaeReportActivity extends Base1Activity {
    private TextView titleView;
    private ImageView titleIcon;
    private CommonItemLayout projectNameLayout, siteNameLayout;
    private LinearLayout selectSubjectLayout;
    private TextView subjectView;
    private CommonItemLayout submitDateLayout, jobTimeLayout; //SAE上报日期，工时
    private EditText remarkEdit;
    private TextView deleteButton;
    private ImageView noticeIcon;
    private OptionsPickerView jobTimePicker;
    private TimePickerView datePicker;
    private SelectWorkHourTypeListBean workHourType;
    private WorkingHoursBean workingHours;
    private IosAlertDialog deleteDialog;
    /**
     * Ids sent with the save request; workHourId is set only in the edit path, so it stays 0 when
     * a new entry is made.
     */
    private int projectId, siteId, workHourId;
    /**
     * Reused request body; submitWorkHour writes every key again before each post, so values from
     * an earlier attempt are replaced.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Hours choices from the work_hour_array resource; the options picker shows this list and
     * returns an index into it.
     */
    private List<String> jobTimeOptions = new ArrayList<>();
    private int jobTypeId = 0;
    /**
     * Comma-joined ids of the chosen subjects, such as "5,7"; while it is empty, submitting is
     * refused.
     */
    private String subjectIds = "";
    /**
     * Scratch buffers for building the subject text and ids; both are emptied after each use, so a
     * later selection replaces the earlier one instead of adding to it.
     */
    private StringBuffer subjectNames = new StringBuffer();
    private StringBuffer subjectIdBuffer = new StringBuffer();

    @Override
    public int getLayoutId() {
        return R.layout.activity_sae_report;
    }

    @Override
    public void initView() {
        super.initView();
        // Fills the hours options before any picker can be opened.
        String[] jobTimes = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(jobTimes));

        // initExtra uses the type bean when it is present and falls back to the working-hours bean
        // otherwise, so these extras must be read before initExtra runs.
        workHourType = (SelectWorkHourTypeListBean) getIntent().getSerializableExtra("SelectWorkHourTypeListBean");
        workingHours = (WorkingHoursBean) getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard stops a repeated onStart from registering twice. Registration
        // lasts until onDestroy, so the subject event posted while this screen sits stopped behind
        // the picker still reaches it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        titleView = (TextView) findViewById(R.id.tv_title);

        titleIcon = (ImageView) findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);

        noticeIcon = (ImageView) findViewById(R.id.iv_notice);
        noticeIcon.setVisibility(View.VISIBLE);

        projectNameLayout = (CommonItemLayout) findViewById(R.id.tv_project_name);

        siteNameLayout = (CommonItemLayout) findViewById(R.id.tv_site_name);

        selectSubjectLayout = (LinearLayout) findViewById(R.id.ll_select_subject);

        subjectView = (TextView) findViewById(R.id.tv_select_subject);

        submitDateLayout = (CommonItemLayout) findViewById(R.id.tv_site_submit_date);

        jobTimeLayout = (CommonItemLayout) findViewById(R.id.tv_job_time);

        remarkEdit = (EditText) findViewById(R.id.et_remak);

        deleteButton = (TextView) findViewById(R.id.tv_delete_work_hour);

        // The pickers are built after the rows are found, because their callbacks write into
        // submitDateLayout and jobTimeLayout.
        initTimePicker();

        initOptionsPicker();
    }

    @Override
    public void initExtra() {
        super.initExtra();

        // New entry: only the header fields come from the type bean, while the date, hours, remark
        // and subjects start empty.
        if (workHourType != null) {
            titleView.setText(workHourType.getJobName());

            projectNameLayout.setRightTextString(workHourType.getProjectName());

            projectId = workHourType.getProjectId();

            siteNameLayout.setRightTextString(workHourType.getSiteName());

            siteId = workHourType.getSiteId();

            // The job code must be a decimal integer string, or parseInt throws.
            jobTypeId = Integer.parseInt(workHourType.getJobCode());

        } else {
            // Edit path: delete is offered only here, and the form is prefilled from the existing
            // record.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    showDeleteConfirm();
                }
            });

            titleView.setText(workingHours.getJobTypeName());
            projectNameLayout.setRightTextString(workingHours.getProjectName());
            jobTypeId = workingHours.getJobTypeId();
            workHourId = workingHours.getId();
            siteId = workingHours.getSiteId();
            projectId = workingHours.getProjectId();
            siteNameLayout.setRightTextString(workingHours.getSiteName());
            submitDateLayout.setRightTextString(workingHours.getOperationDate());
            // Appending "" turns the numeric hours into text for the row, so 1.5 becomes "1.5".
            jobTimeLayout.setRightTextString(workingHours.getJobTime() + "");
            remarkEdit.setText(workingHours.getRemark());

            // Joins subjects the same way onBackInfo does: ids go into subjectIds separated by
            // commas, and names go one per line as code ( namePy ). For example, ids 5 and 7 give
            // "5,7".
            List<WorkingHoursBean.SubjectsBean> subjects = workingHours.getSubjects();
            if (!CollectionUtils.isListEmpty(subjects)) {
                for (int i = 0; i < subjects.size(); i++) {
                    if (i == subjects.size() - 1) {
                        subjectNames.append(subjects.get(i).getSubjectCode()).append(" ( ").append(subjects.get(i).getNamePy()).append(" ) ");
                        subjectIdBuffer.append(subjects.get(i).getId());
                    } else {
                        subjectIdBuffer.append(subjects.get(i).getId()).append(",");//多个用逗号分隔
                        subjectNames.append(subjects.get(i).getSubjectCode()).append(" ( ").append(subjects.get(i).getNamePy()).append(" ) ").append("\n");//多个一行一个
                    }
                }
                subjectIds = subjectIdBuffer.toString();
                subjectView.setText(subjectNames.toString());
                // Emptying the buffers lets onBackInfo rebuild from scratch when a new selection
                // arrives.
                subjectIdBuffer.delete(0, subjectIdBuffer.length());
                subjectNames.delete(0, subjectNames.length());
            }
        }
    }

    /**
     * Builds the confirm dialog once and reuses it afterwards. Confirming starts the delete
     * request and closes the dialog; cancelling only closes it.
     */
    private void showDeleteConfirm() {
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setTitle("删除无法找回,确定删除?")
                    .setTitleColor(getResources().getColor(R.color.color_ec5248))
                    .setPositiveButton("确认",
                            (dialog, which) -> {
                                deleteWorkHour();
                                deleteDialog.dismiss();
                            })
                    .setNegativeButton("取消",
                            (dialog, which) -> {
                                deleteDialog.dismiss();
                            })
                    .setMessageColor(getResources().getColor(R.color.color_394262))
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }

        deleteDialog.show();
    }

    /**
     * Sends a PUT to the remove path with the record id. On success it posts
     * delete_work_hour_success so listeners can react, then closes. On failure it shows the server
     * message, if any, and keeps the screen open.
     */
    private void deleteWorkHour() {
        LoadingDialog.getInstance(this).show();

        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHours.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object o) {
                LoadingDialog.getInstance(SaeReportActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.getInstance(SaeReportActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(message))
                    Toast.makeText(SaeReportActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void initTimePicker() {
        // The picker hands back the view that was given to show, so the id check ties the result
        // to the date row. Only the year, month and day wheels are shown.
        datePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.tv_site_submit_date) {
                submitDateLayout.setRightTextString(DateUtils.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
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
        // options1 is an index into jobTimeOptions, which is set as the picker's data each time
        // the picker opens.
        jobTimePicker = new OptionsPickerBuilder(this, (options1, option2, options3, view) -> {
            // 返回的分别是三个级别的选中位置
            if (view.getId() == R.id.tv_job_time) {
                jobTimeLayout.setRightTextString(jobTimeOptions.get(options1));
            }
        })
                .setCancelText("取消")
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
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> finish());

        // The keyboard is hidden first so it is not left open over the picker.
        submitDateLayout.setOnCustomClickListener(view -> {
            hideKeyboard();
            datePicker.show(submitDateLayout);
        });

        jobTimeLayout.setOnCustomClickListener(view -> {
            hideKeyboard();
            // The picker's data is reset on every open. The row's current text, if there is any,
            // is looked up in the options to preselect its wheel position.
            jobTimePicker.setPicker(jobTimeOptions);
            if (!TextUtils.isEmpty(jobTimeLayout.getRightTextString().trim())) {
                int index = jobTimeOptions.indexOf(jobTimeLayout.getRightTextString().trim());
                jobTimePicker.setSelectOptions(index);
            }
            jobTimePicker.show(jobTimeLayout);
        });

        // The title icon acts as the save button.
        titleIcon.setOnClickListener(view -> submitWorkHour());

        // Passes the site and project so the picker can query subjects for them. The selection
        // comes back through onBackInfo, not as an activity result.
        selectSubjectLayout.setOnClickListener(view -> {
            hideKeyboard();
            Intent selectIntent = new Intent(this, SaeReportSelectSubjectsActivity.class);
            selectIntent.putExtra("site_id", siteId);
            selectIntent.putExtra("project_id", projectId);
            startActivity(selectIntent);
        });

        noticeIcon.setOnClickListener(view -> {
            Intent noticeIntent = new Intent(this, MattersNeedingAttentionActivity.class);
            noticeIntent.putExtra("visitType", 10);
            startActivity(noticeIntent);
        });
    }

    /**
     * EventBus matches on the raw KeyValue class, so every KeyValue posted, including the success
     * events, reaches this method; the key check is the filter. An empty list keeps the previous
     * selection. A non-empty list replaces it: subjects A01 with id 5 and B02 with id 7 give
     * subjectIds "5,7" and two display lines.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue<List<SubjectsBean>> event) {
        if (event != null && event.getKey().equals("subject_code")) {
            List<SubjectsBean> subjects = event.getValue();
            if (!CollectionUtils.isListEmpty(subjects)) {
                for (int i = 0; i < subjects.size(); i++) {
                    if (i == subjects.size() - 1) {
                        subjectNames.append(subjects.get(i).getSubjectCode()).append(" ( ").append(subjects.get(i).getNamePy()).append(" ) ");
                        subjectIdBuffer.append(subjects.get(i).getId());
                    } else {
                        subjectIdBuffer.append(subjects.get(i).getId()).append(",");//多个用逗号分隔
                        subjectNames.append(subjects.get(i).getSubjectCode()).append(" ( ").append(subjects.get(i).getNamePy()).append(" ) ").append("\n");//多个一行一个
                    }
                }
                subjectIds = subjectIdBuffer.toString();
                subjectView.setText(subjectNames.toString());
                subjectIdBuffer.delete(0, subjectIdBuffer.length());
                subjectNames.delete(0, subjectNames.length());
            }
        }
    }

    /**
     * Requires subjects and a report date, showing a toast and returning if either is missing;
     * blank hours are sent as 0.
     */
    private void submitWorkHour() {
        String operationDate = submitDateLayout.getRightTextString().trim();
        String jobTime = jobTimeLayout.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(subjectIds)) {
            Toast.makeText(this, "请选择受试者", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(operationDate)) {
            Toast.makeText(this, "请选SAE上报日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(jobTime))
            jobTime = "0";

        // id is 0 for a new entry and the record id when editing.
        params.put("id", workHourId);
        params.put("jobId", jobTypeId);
        // The hours are sent as a number, so the row text must parse as a double.
        params.put("jobTime", Double.parseDouble(jobTime));
        params.put("projectId", projectId);
        params.put("remark", remark);
        params.put("operationDate", operationDate);
        params.put("siteId", siteId);
        params.put("subjectsId", subjectIds);

        LoadingDialog.getInstance(this).show();

        // Success posts add_work_hour_success and closes the screen. Failure keeps the form filled
        // so the user can try again.
        HttpClient.getInstance().post("pmJobSubmit/saeReport", params, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object o) {
                LoadingDialog.getInstance(SaeReportActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.getInstance(SaeReportActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(message))
                    Toast.makeText(SaeReportActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in onStart, so the destroyed activity stops receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
