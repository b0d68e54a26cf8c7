/*
 * Screen for creating or editing one EDC-write work-hour entry: the intent brings either a
 * SelectWorkHourTypeListBean (new entry) or a WorkingHoursBean (existing entry), and which one is
 * present picks the mode. initView reads those extras and the job-time choices, initData binds
 * views and builds both pickers, initExtra fills the form from whichever bean arrived, and
 * initListener wires the pickers, back arrow and submit icon. Submitting posts the form to
 * pmJobSubmit/edcWrite, deleting sends a PUT to pmJobSubmit/remove/{id}, and either success
 * broadcasts a KeyValue on EventBus and closes the screen.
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

public class EdcWriteActivity extends Base1Activity {

    private TextView titleView;
    private ImageView titleIconView;
    private CommonItemLayout projectNameLayout;
    private CommonItemLayout siteNameLayout;
    private CommonItemLayout submitDateLayout;
    private EditText crfPagesEdit;
    private CommonItemLayout jobTimeLayout;
    private EditText remarkEdit;
    private TextView deleteWorkHourView;


    private OptionsPickerView optionsPicker;
    private TimePickerView timePicker;

    /**
     * Set only when opening in create mode; a non-null value is what makes initExtra skip the
     * delete button and edit prefill.
     */
    private SelectWorkHourTypeListBean selectTypeBean;

    /**
     * Existing record read from the intent; initExtra's else branch and deleteWorkHour dereference
     * it.
     */
    private WorkingHoursBean workingHoursBean;
    private IosAlertDialog confirmDialog;

    private int projectId;
    private int siteId;

    /**
     * Reused across submits; every key is put again on each submit, so a repeated tap sends the
     * current form values, not stale ones.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Wheel contents for job time, loaded from R.array.work_hour_array; the picker callback and
     * the preselect lookup both index into this same list.
     */
    private List<String> jobTimeOptions = new ArrayList<>();
    /**
     * Create mode fills this from Integer.parseInt of the job code, so a non-numeric code throws
     * NumberFormatException there.
     */
    private int jobId = 0;
    /**
     * Stays at the int default 0 in create mode; edit mode copies the record's id, and that value
     * goes out as "id" on submit.
     */
    private int recordId;

    @Override
    public void initView() {
        super.initView();
        // Done here rather than in initData so the list is filled before the option picker is
        // first shown.
        String[] jobTimeArray = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(jobTimeArray));
        selectTypeBean = (SelectWorkHourTypeListBean) getIntent().getSerializableExtra("SelectWorkHourTypeListBean");
        workingHoursBean = (WorkingHoursBean) getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }

    @Override
    public void initData() {
        super.initData();
        titleView = findViewById(R.id.tv_title);
        titleIconView = findViewById(R.id.iv_common_title_icon);
        titleIconView.setVisibility(View.VISIBLE);
        projectNameLayout = findViewById(R.id.tv_project_name);
        siteNameLayout = findViewById(R.id.tv_site_name);
        submitDateLayout = findViewById(R.id.tv_site_submit_date);
        crfPagesEdit = findViewById(R.id.et_crf_pages);
        jobTimeLayout = findViewById(R.id.tv_job_time);
        remarkEdit = findViewById(R.id.et_remak);
        deleteWorkHourView = findViewById(R.id.tv_delete_work_hour);
        initTimePicker();
        initOptionsPicker();
    }

    /**
     * Date-only picker; the callback writes to the submit-date row only when the view handed to
     * show() is that row, which initListener always does.
     */
    public void initTimePicker() {
        timePicker = new TimePickerBuilder(EdcWriteActivity.this, (date, v) -> {
            if (v.getId() == R.id.tv_site_submit_date) {
                submitDateLayout.setRightTextString(DateUtils.formatDate(date));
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
        optionsPicker = new OptionsPickerBuilder(EdcWriteActivity.this, (options1, options2, options3, v) -> {
            // options1 indexes jobTimeOptions, the same list handed to setPicker before show().
            if (v.getId() == R.id.tv_job_time) {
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
    public void initExtra() {
        super.initExtra();

        // Create mode: title, project and site come from the chosen type, and the date, job time,
        // CRF pages and remark fields are left for the user.
        if (selectTypeBean != null) {
            titleView.setText(selectTypeBean.getJobName());
            projectNameLayout.setRightTextString(selectTypeBean.getProjectName());
            this.projectId = selectTypeBean.getProjectId();
            siteNameLayout.setRightTextString(selectTypeBean.getSiteName());
            this.siteId = selectTypeBean.getSiteId();
            this.jobId = Integer.parseInt(selectTypeBean.getJobCode());
        } else {
            // Edit mode: the delete button is only shown here, since there is no server record to
            // remove in create mode.
            deleteWorkHourView.setVisibility(View.VISIBLE);
            deleteWorkHourView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showDeleteDialog();
                }
            });

            titleView.setText(workingHoursBean.getJobTypeName());
            projectNameLayout.setRightTextString(workingHoursBean.getProjectName());
            this.jobId = workingHoursBean.getJobTypeId();
            this.recordId = workingHoursBean.getId();
            this.siteId = workingHoursBean.getSiteId();
            this.projectId = workingHoursBean.getProjectId();
            siteNameLayout.setRightTextString(workingHoursBean.getSiteName());
            submitDateLayout.setRightTextString(workingHoursBean.getOperationDate());
            // String concatenation turns the numeric CRF pages and job time into text for the
            // fields; submitWorkHour parses them back.
            crfPagesEdit.setText("" + workingHoursBean.getCrfPages());
            jobTimeLayout.setRightTextString("" + workingHoursBean.getJobTime());
            remarkEdit.setText(workingHoursBean.getRemark());
        }

    }

    /**
     * The dialog is built once and cached in confirmDialog, so later taps reuse it instead of
     * stacking new dialogs.
     */
    private void showDeleteDialog() {
        if (confirmDialog == null) {
            confirmDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, which) -> {
                        deleteWorkHour();
                        confirmDialog.dismiss();
                    }).setPositiveButton("取消", (dialog, which) -> confirmDialog.dismiss())
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        confirmDialog.show();
    }

    private void deleteWorkHour() {
        // The loading dialog shown here is dismissed in both callbacks, so it clears on success as
        // well as on failure.
        LoadingDialog.getInstance(EdcWriteActivity.this).show();
        // The record id goes into the URL path; it matches recordId, which initExtra copied from
        // the same bean.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHoursBean.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(EdcWriteActivity.this).dismissLoading();
                // Listeners keyed on "delete_work_hour_success" learn of the removal before this
                // screen closes.
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String error) {
                LoadingDialog.getInstance(EdcWriteActivity.this).dismissLoading();
                // A failure without a message shows nothing and leaves the screen open for another
                // try.
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(EdcWriteActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());

        submitDateLayout.setOnCustomClickListener(v -> {
            hideKeyboard();
            // Passing the row to show() is what lets the time picker callback recognise it by id.
            timePicker.show(submitDateLayout);
        });

        jobTimeLayout.setOnCustomClickListener(v -> {
            hideKeyboard();
            // The list is handed to the picker on every open, just before any preselection is
            // applied.
            optionsPicker.setPicker(jobTimeOptions);
            if (!TextUtils.isEmpty(jobTimeLayout.getRightTextString().trim())) {
                // Looks up the current text so the wheel opens on it; text absent from the list,
                // such as a value formatted differently from the array entries, gives -1 from
                // indexOf.
                int index = jobTimeOptions.indexOf(jobTimeLayout.getRightTextString().trim());
                optionsPicker.setSelectOptions(index);
            }
            optionsPicker.show(jobTimeLayout);
        });

        titleIconView.setOnClickListener(v -> submitWorkHour());
    }

    /**
     * Collects the form, fills in defaults, builds requestParams and posts them; the same endpoint
     * serves both modes, with id 0 in create mode.
     */
    private void submitWorkHour() {
        String submitDate = submitDateLayout.getRightTextString().trim();
        String jodTime = jobTimeLayout.getRightTextString().trim();
        String remake = remarkEdit.getText().toString().trim();
        String crfPages = crfPagesEdit.getText().toString().trim();

        // Only the submit date is required; the other fields fall back to defaults or go as typed.
        if (TextUtils.isEmpty(submitDate)) {
            Toast.makeText(this, "请输入CRF页数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty job time and CRF pages are sent as zero
        if (TextUtils.isEmpty(jodTime)) {
            jodTime = "0";
        }
        if (TextUtils.isEmpty(crfPages)) {
            crfPages = "0";
        }
        requestParams.put("id", recordId);
        requestParams.put("jobId", jobId);
        // Job time is sent as a double, e.g. "1.5" becomes 1.5; text that is not a number throws
        // NumberFormatException here.
        requestParams.put("jobTime", Double.parseDouble(jodTime));
        requestParams.put("projectId", projectId);
        requestParams.put("remark", remake);
        requestParams.put("operationDate", submitDate);
        // CRF pages must be a whole number: "12" becomes 12, while "3.5" makes Integer.parseInt
        // throw.
        requestParams.put("crfPages", Integer.parseInt(crfPages));
        requestParams.put("siteId", siteId);

        LoadingDialog.getInstance(EdcWriteActivity.this).show();
        HttpClient.getInstance().post("pmJobSubmit/edcWrite", requestParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(EdcWriteActivity.this).dismissLoading();
                // Success is announced with "add_work_hour_success" in both create and edit mode,
                // then the screen closes.
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String error) {
                LoadingDialog.getInstance(EdcWriteActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(EdcWriteActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        // Layout that supplies every view id looked up in initData.
        return R.layout.activity_edc_write;
    }
}
