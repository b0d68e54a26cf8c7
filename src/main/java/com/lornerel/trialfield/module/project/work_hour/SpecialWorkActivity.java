/*
 * Form for entering or editing one special-work record: date, hours, count and remark for a site.
 * A new entry arrives with a job-type item from the chooser. An existing record arrives with a
 * WorkingHoursBean, and only that case shows the delete button. initView reads the extras.
 * initData binds the views and builds the two pickers. initExtra fills those views, so it needs
 * them bound first. Submitting posts the fields to pmJobSubmit/specialWork. Deleting puts to
 * pmJobSubmit/remove/{id}. Either success broadcasts a KeyValue event on EventBus and closes the
 * screen.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialWorkActivity extends Base1Activity {

    /**
     * Set only when coming from the chooser. When it is null, the screen is in edit mode and
     * relies on workHour being present.
     */
    private SelectWorkHourTypeListBean jobType;
    private TextView deleteButton;
    private CommonItemLayout jobTimeItem, submitDateItem, siteNameItem, projectNameItem;// 工时 提交日期 项目点 项目
    private EditText remarkEdit, jobCountEdit;// 备注
    private TextView titleView;
    private ImageView titleIconView;
    /**
     * Ids not filled by the current mode stay 0. A new entry sends id 0, and an edit sends
     * paymentRuleVariableId 0.
     */
    private int siteId, paymentRuleVariableId, jobTypeId, workHourId, projectId;
    private WorkingHoursBean workHour;

    /**
     * Reused across submits. Every submit overwrites the same nine keys before posting.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    private IosAlertDialog deleteDialog;
    private OptionsPickerView jobTimePicker;
    private TimePickerView submitDatePicker;
    /**
     * Hour choices loaded from the work_hour_array resource. The picker's selected index points
     * into this list.
     */
    private List<String> jobTimeOptions = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        String[] jobTimes = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(jobTimes));
        jobType = (SelectWorkHourTypeListBean) getIntent().getSerializableExtra("SelectWorkHourTypeListBean");
        workHour = (WorkingHoursBean) getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }

    @Override
    public void initData() {
        super.initData();
        titleView = findViewById(R.id.tv_title);
        titleIconView = findViewById(R.id.iv_common_title_icon);
        titleIconView.setVisibility(View.VISIBLE);
        projectNameItem = findViewById(R.id.tv_project_name);
        siteNameItem = findViewById(R.id.tv_site_name);
        submitDateItem = findViewById(R.id.tv_site_submit_date);
        jobCountEdit = findViewById(R.id.et_job_count);
        jobTimeItem = findViewById(R.id.tv_job_time);
        remarkEdit = findViewById(R.id.et_remak);
        deleteButton = findViewById(R.id.tv_delete_work_hour);

        initTimePicker();

        initJobTimePicker();

    }

    public void initTimePicker() {//时间选择器

        // The picker hands back the view passed to show(). Checking its id confirms the selection
        // came from the date row opened in initListener.
        submitDatePicker = new TimePickerBuilder(this, (Date date, View v) -> {
            if (v.getId() == R.id.tv_site_submit_date) {
                submitDateItem.setRightTextString(DateUtils.formatDate(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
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

        // options1 is the index in jobTimeOptions, which was set on the picker just before show().
        jobTimePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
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
    public void initExtra() {
        super.initExtra();
        if (jobType != null) {
            titleView.setText(jobType.getJobName());
            projectNameItem.setRightTextString(jobType.getProjectName());
            projectId = jobType.getProjectId();
            siteNameItem.setRightTextString(jobType.getSiteName());
            siteId = jobType.getSiteId();
            paymentRuleVariableId = jobType.getId();
            // A non-numeric job code throws here. The chooser only opens this form for code 9.
            jobTypeId = Integer.parseInt(jobType.getJobCode());
        } else {
            // Edit mode. The delete button is shown only here, which is why deleteWorkHour can use
            // workHour without a null check.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    showDeleteDialog();
                }
            });
            titleView.setText(workHour.getJobTypeName());
            projectNameItem.setRightTextString(workHour.getProjectName());
            siteId = workHour.getSiteId();
            jobTypeId = workHour.getJobTypeId();
            workHourId = workHour.getId();
            projectId = workHour.getProjectId();
            siteNameItem.setRightTextString(workHour.getSiteName());
            submitDateItem.setRightTextString(workHour.getOperationDate());
            // Count and hours are put into text through string concatenation, so submitWorkHour
            // can parse them back with the same rules.
            jobCountEdit.setText("" + workHour.getJobCount());
            jobTimeItem.setRightTextString("" + workHour.getJobTime());
            remarkEdit.setText(workHour.getRemark());
        }
    }

    private void showDeleteDialog() {
        // The dialog is built on the first tap and reused afterwards. The button labelled as
        // confirm is wired as the negative button and runs the delete. The positive button only
        // dismisses.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, view) -> {
                        deleteWorkHour();
                        deleteDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, v) -> deleteDialog.dismiss())
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        deleteDialog.show();
    }

    private void deleteWorkHour() {
        LoadingDialog.getInstance(this).show();
        // The record id comes from workHour directly rather than from workHourId. In edit mode
        // both hold the same value.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workHour.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(SpecialWorkActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(SpecialWorkActivity.this).dismissLoading();
                // A failure with an empty message closes the loading dialog without any feedback.
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(SpecialWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> finish());
        submitDateItem.setOnCustomClickListener(view -> {
            hideKeyboard();
            submitDatePicker.show(submitDateItem);
        });
        jobTimeItem.setOnCustomClickListener(view -> {
            hideKeyboard();
            jobTimePicker.setPicker(jobTimeOptions);
            // Preselects the option whose text equals the current value, so reopening the picker
            // starts at the chosen hours.
            if (!TextUtils.isEmpty(jobTimeItem.getRightTextString().trim())) {
                int selectSection = jobTimeOptions.indexOf(jobTimeItem.getRightTextString().trim());
                jobTimePicker.setSelectOptions(selectSection);
            }
            jobTimePicker.show(jobTimeItem);
        });
        titleIconView.setOnClickListener(view -> submitWorkHour());
    }

    private void submitWorkHour() {
        String submitDate = submitDateItem.getRightTextString().trim();
        String jobTime = jobTimeItem.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();
        String jobCount = jobCountEdit.getText().toString().trim();
        // The date is the only required field. Without it the request is not built.
        if (TextUtils.isEmpty(submitDate)) {
            Toast.makeText(SpecialWorkActivity.this, "请输入CRF页数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blank hours and count default to "0" so the parses below do not fail. For example, hours
        // "" and count "3" send jobTime 0.0 and jobCount 3.
        if (TextUtils.isEmpty(jobTime)) {
            jobTime = "0";
        }
        if (TextUtils.isEmpty(jobCount)) jobCount = "0";
        requestParams.put("id", workHourId);
        requestParams.put("jobId", jobTypeId);
        requestParams.put("jobTime", Double.parseDouble(jobTime));
        requestParams.put("projectId", projectId);
        requestParams.put("remark", remark);
        requestParams.put("operationDate", submitDate);
        // A count that is not a whole number makes parseInt throw before any request is sent.
        requestParams.put("jobCount", Integer.parseInt(jobCount));
        requestParams.put("paymentRuleVariableId", paymentRuleVariableId);
        requestParams.put("siteId", siteId);
        LoadingDialog.getInstance(SpecialWorkActivity.this).show();
        // The same endpoint serves both new entries (id 0) and edits (the existing id).
        HttpClient.getInstance().post("pmJobSubmit/specialWork", requestParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(SpecialWorkActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the form stays open with its values, so the user can submit again.
                LoadingDialog.getInstance(SpecialWorkActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(SpecialWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_work;
    }
}
