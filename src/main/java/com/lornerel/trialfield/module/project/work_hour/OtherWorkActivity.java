/*
 * Form screen that records one work-hour entry with a date, task name, count, job time and remark,
 * and either posts a new entry or resubmits and deletes an existing one. The intent extras pick
 * the mode: a SelectWorkHourTypeListBean means a new entry, otherwise the screen fills from a
 * WorkingHoursBean and shows a delete action. initView reads the extras and option list, initData
 * binds views and builds both pickers, initExtra fills the form, and initListener wires the
 * clicks. Save and delete each call the server with a loading dialog, post a KeyValue event on
 * EventBus when they succeed, and close the screen.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherWorkActivity extends Base1Activity {

    private TextView titleText;
    private ImageView titleIcon;
    private CommonItemLayout projectNameItem;
    private CommonItemLayout siteNameItem;
    private CommonItemLayout submitDateItem;
    private EditText jobCountEdit;
    private EditText jobTypeNameEdit;
    private CommonItemLayout jobTimeItem;
    private EditText remarkEdit;

    private OptionsPickerView jobTimePicker;
    private TimePickerView submitDatePicker;

    /**
     * Present only when the screen opens to add a new entry; initExtra uses it to tell add mode
     * from edit mode.
     */
    private SelectWorkHourTypeListBean selectedTypeBean;
    /**
     * Source of the form values in edit mode; deleteWorkHour also reads its id for the remove
     * path.
     */
    private WorkingHoursBean workingHoursBean;
    private int projectId;
    private int siteId;
    /**
     * Stays 0 in add mode, so the save request then sends id 0; in edit mode it holds the existing
     * record's id.
     */
    private int workHourId;
    private TextView deleteWorkHourText;
    private IosAlertDialog deleteDialog;

    /**
     * Kept as a field and refilled by each save, so every call overwrites the same nine keys
     * before posting.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Values shown by the job-time picker; a picked entry is copied as text into jobTimeItem and
     * later parsed with Double.parseDouble, so each entry must be numeric text.
     */
    private List<String> jobTimeOptions = new ArrayList<>();

    /**
     * Sent as "jobId"; it comes from the type bean's job code in add mode or the record's job type
     * id in edit mode.
     */
    private int jobId = 0;

    @Override
    public void initView() {
        super.initView();

        // The options are loaded once here, before initJobTimePicker and the job-time click
        // handler read them.
        String[] arrays = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(arrays));

        selectedTypeBean = (SelectWorkHourTypeListBean)
                getIntent().getSerializableExtra("SelectWorkHourTypeListBean");

        workingHoursBean = (WorkingHoursBean)
                getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }


    @Override
    public void initData() {
        super.initData();

        titleText = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.iv_common_title_icon);
        // The title icon is made visible because initListener uses it as the save button.
        titleIcon.setVisibility(View.VISIBLE);
        projectNameItem = findViewById(R.id.tv_project_name);
        siteNameItem = findViewById(R.id.tv_site_name);
        submitDateItem = findViewById(R.id.tv_site_submit_date);
        jobCountEdit = findViewById(R.id.et_job_count);
        jobTypeNameEdit = findViewById(R.id.et_job_type_name);
        jobTimeItem = findViewById(R.id.tv_job_time);
        remarkEdit = findViewById(R.id.et_remak);
        deleteWorkHourText = findViewById(R.id.tv_delete_work_hour);

        // Both pickers are built once here and reused on every tap in initListener.
        initTimePicker();
        initJobTimePicker();
    }

    @Override
    public void initExtra() {
        super.initExtra();

        // initExtra relies on initData having already bound the views. In the else branch the
        // intent must have carried a WorkingHoursBean, because it is read without a null check.
        if (selectedTypeBean != null) {
            titleText.setText(selectedTypeBean.getJobName());
            projectNameItem.setRightTextString(selectedTypeBean.getProjectName());
            projectId = selectedTypeBean.getProjectId();
            siteNameItem.setRightTextString(selectedTypeBean.getSiteName());
            siteId = selectedTypeBean.getSiteId();
            // The job code is text and must parse as an int, e.g. "12" gives jobId 12; non-numeric
            // text throws NumberFormatException.
            jobId = Integer.parseInt(selectedTypeBean.getJobCode());

        } else {
            // Editing an existing record: it can also be deleted
            deleteWorkHourText.setVisibility(View.VISIBLE);
            deleteWorkHourText.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showDeleteDialog();
                }
            });

            // Every id is copied out of the record so that a save sends it back unchanged, with
            // only the edited fields differing.
            titleText.setText(workingHoursBean.getJobTypeName());
            projectNameItem.setRightTextString(workingHoursBean.getProjectName());
            siteId = workingHoursBean.getSiteId();
            jobId = workingHoursBean.getJobTypeId();
            workHourId = workingHoursBean.getId();
            projectId = workingHoursBean.getProjectId();
            siteNameItem.setRightTextString(workingHoursBean.getSiteName());
            submitDateItem.setRightTextString(workingHoursBean.getOperationDate());
            jobTypeNameEdit.setText(workingHoursBean.getJobTypeName());
            // Appending "" turns the numeric count into text for the EditText, e.g. 3 becomes "3";
            // saveWorkHour parses it back with Integer.parseInt.
            jobCountEdit.setText(workingHoursBean.getJobCount() + "");
            // The job time is shown as its number's text, e.g. 2.0 becomes "2.0". The picker can
            // preselect it only if that text equals an option exactly.
            jobTimeItem.setRightTextString(workingHoursBean.getJobTime() + "");
            remarkEdit.setText(workingHoursBean.getRemark());
        }
    }

    private void showDeleteDialog() {

        // The dialog is built on the first request and cached, so later taps show the same
        // instance.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, which) -> {
                        // The negative button runs the delete; the dialog is dismissed at once,
                        // while the loading dialog stays up until the request returns.
                        deleteWorkHour();
                        deleteDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, which) -> {
                        deleteDialog.dismiss();
                    })
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }

        deleteDialog.show();
    }

    private void deleteWorkHour() {

        LoadingDialog.getInstance(this).show();
        // The record's id is appended to the path and sent as a PUT with no body.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHoursBean.getId(),
                tag, new ResponseCallback<HttpResult<Object>, Object>() {

                    @Override
                    public void onData(Object data) {
                        LoadingDialog.getInstance(OtherWorkActivity.this).dismissLoading();

                        // Listeners on EventBus learn of the deletion from this string key before
                        // the screen closes.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String e) {
                        LoadingDialog.getInstance(OtherWorkActivity.this).dismissLoading();
                        if (!TextUtils.isEmpty(e))
                            Toast.makeText(OtherWorkActivity.this, e, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void initTimePicker() {

        // Only year, month and day are shown. The callback checks the anchor view's id because the
        // picker is always opened with submitDateItem as its anchor.
        submitDatePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.tv_site_submit_date) {
                submitDateItem.setRightTextString(DateUtils.formatDate(date));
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

    public void initJobTimePicker() {

        // Only the first option index is used, as the picker gets a single list.
        jobTimePicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            if (v.getId() == R.id.tv_job_time) {
                jobTimeItem.setRightTextString(jobTimeOptions.get(options1));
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

        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> {
            finish();
        });

        // The keyboard is hidden first so it does not cover the picker.
        submitDateItem.setOnClickListener(v -> {
            hideKeyboard();
            submitDatePicker.show(submitDateItem);
        });


        jobTimeItem.setOnClickListener(v -> {
            hideKeyboard();
            // The list is set again on every open, and the current text is matched with indexOf to
            // start the wheel on it.
            jobTimePicker.setPicker(jobTimeOptions);
            if (!TextUtils.isEmpty(jobTimeItem.getRightTextString().trim())) {
                int index = jobTimeOptions.indexOf(jobTimeItem.getRightTextString().trim());
                jobTimePicker.setSelectOptions(index);
            }
            jobTimePicker.show(jobTimeItem);
        });

        titleIcon.setOnClickListener(v -> {
            saveWorkHour();
        });
    }

    /**
     * Validation stops at the first empty required field (date, then task name, then count) with a
     * toast, before anything is sent.
     */
    private void saveWorkHour() {

        String time = submitDateItem.getRightTextString().trim();
        String jobTime = jobTimeItem.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();
        String jobTypeName = jobTypeNameEdit.getText().toString().trim();
        String jobCount = jobCountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(time)) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(jobTypeName)) {
            Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(jobCount)) {
            Toast.makeText(this, "请输入工作量计数", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty job time is sent as 0.0, since the picker is optional.
        if (TextUtils.isEmpty(jobTime)) jobTime = "0";
        if (TextUtils.isEmpty(jobCount)) jobCount = "0";

        requestParams.put("id", workHourId);
        requestParams.put("jobId", jobId);
        // The job time goes as a double and the count as an int, e.g. "1.5" becomes 1.5 and "4"
        // becomes 4; non-numeric text throws here.
        requestParams.put("jobTime", Double.parseDouble(jobTime));
        requestParams.put("projectId", projectId);
        requestParams.put("remark", remark);
        requestParams.put("operationDate", time);
        requestParams.put("jobTypeName", jobTypeName);
        requestParams.put("jobCount", Integer.parseInt(jobCount));
        requestParams.put("siteId", siteId);

        // The loading dialog stays up until one of the two callbacks dismisses it.
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("pmJobSubmit/otherWork", requestParams, tag, "",
                new ResponseCallback<HttpResult<Object>, Object>() {

                    @Override
                    public void onData(Object data) {
                        LoadingDialog.getInstance(OtherWorkActivity.this).dismissLoading();

                        // Listeners on EventBus learn of the saved entry from this key; a new
                        // entry and an edited one post the same key.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String e) {
                        // On failure the screen stays open with its input kept, and a toast
                        // appears only when the server sent a message.
                        LoadingDialog.getInstance(OtherWorkActivity.this).dismissLoading();
                        if (!TextUtils.isEmpty(e))
                            Toast.makeText(OtherWorkActivity.this, e, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_work;
    }
}
