/*
 * Screen for adding or editing a site-approval work-hour record, with the mode chosen by which
 * intent extra is present. When "SelectWorkHourTypeListBean" is set it starts a new record;
 * otherwise it loads the existing record from the WorkingHoursBean extra and shows a delete
 * button. initData reads the extras and picker options, initView binds views and builds both
 * pickers, initViewData fills the fields and the approval-status list, and initListener wires
 * clicks, so later steps rely on fields set by earlier ones. Saving posts to
 * pmJobSubmit/siteApprove and deleting calls pmJobSubmit/remove/{id}; each broadcasts a KeyValue
 * over EventBus and closes the screen on success.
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
import com.lornerel.commonlibrary.bean.project.SiteApproveListBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.adapter.SiteApproveAdapter;
import com.lornerel.trialfield.view.CommonItemLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstitutionEstablishmentActivity extends Base1Activity {

    private ImageView titleIcon;
    private TextView titleView;
    private TextView deleteButton;
    private CommonItemLayout projectNameItem;
    private CommonItemLayout siteNameItem;
    private CommonItemLayout siteSubmitDateItem;
    private CommonItemLayout siteApproveDateItem;
    private AutoListView listView;
    private CommonItemLayout jobTimeItem;
    private EditText remarkEdit;

    /**
     * Only set in edit mode; in add mode it keeps the int default 0, which submitWorkHour still
     * sends as "id".
     */
    private int workHourId;
    private int projectId;
    private int siteId;
    private int jobId;

    private IosAlertDialog deleteDialog;

    private Map<String, Object> requestParams = new HashMap<>();

    private OptionsPickerView jobTimePicker;
    private List<String> jobTimeOptions = new ArrayList<>();

    private List<SiteApproveListBean> siteApproveList = new ArrayList<>();

    private TimePickerView datePicker;
    private SelectWorkHourTypeListBean workHourType;
    private WorkingHoursBean workingHours;
    private SiteApproveAdapter siteApproveAdapter;

    /**
     * Status id of the selected approval row, starting at 1; a default of 1 preselects the first
     * row in add mode, and it decides which dates submitWorkHour requires.
     */
    private int approveStatus = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_institution_establishment;
    }

    @Override
    public void initData() {
        super.initData();

        // Entries of this array are the only values the job-time picker offers, and the picker
        // callback indexes straight into this list.
        String[] options = getResources().getStringArray(R.array.work_hour_array);
        jobTimeOptions.addAll(Arrays.asList(options));

        workHourType = (SelectWorkHourTypeListBean) getIntent()
                .getSerializableExtra("SelectWorkHourTypeListBean");

        workingHours = (WorkingHoursBean) getIntent()
                .getSerializableExtra("WorkingHoursListBean.PageDataBean");

    }

    @Override
    public void initView() {
        super.initView();

        titleView = findViewById(R.id.tv_title);

        titleIcon = findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);

        projectNameItem = findViewById(R.id.tv_project_name);
        siteNameItem = findViewById(R.id.tv_site_name);
        siteSubmitDateItem = findViewById(R.id.tv_site_submit_date);
        siteApproveDateItem = findViewById(R.id.tv_site_approve_date);

        listView = findViewById(R.id.list_view);

        jobTimeItem = findViewById(R.id.tv_job_time);
        remarkEdit = findViewById(R.id.et_remak);
        deleteButton = findViewById(R.id.tv_delete_work_hour);

        initTimePicker();
        initOptionsPicker();
    }

    @Override
    public void initViewData() {
        super.initViewData();

        String[] items = getResources().getStringArray(R.array.site_approve_array);

        if (workHourType != null) {//当前为添加界面
            titleView.setText(workHourType.getJobName());
            projectNameItem.setRightTextString(workHourType.getProjectName());
            projectId = workHourType.getProjectId();

            siteNameItem.setRightTextString(workHourType.getSiteName());
            siteId = workHourType.getSiteId();
            // The job code arrives as a string and must parse as an int, otherwise parseInt throws
            // NumberFormatException.
            jobId = Integer.parseInt(workHourType.getJobCode());
        } else {//当前为编辑界面
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    showDeleteDialog();
                }
            });

            titleView.setText(workingHours.getJobTypeName());
            projectNameItem.setRightTextString(workingHours.getProjectName());

            // The stored status drives which row is preselected below and which validation branch
            // submitWorkHour uses if the user saves unchanged.
            approveStatus = workingHours.getStatus();
            jobId = workingHours.getJobTypeId();
            workHourId = workingHours.getId();
            projectId = workingHours.getProjectId();
            siteId = workingHours.getSiteId();

            siteNameItem.setRightTextString(workingHours.getSiteName());
            siteSubmitDateItem.setRightTextString(workingHours.getSiteSubmitDate());
            siteApproveDateItem.setRightTextString(workingHours.getSiteApproveDate());
            // Concatenation turns the job time into text; the picker preselects it later only if
            // that text equals one of the option strings exactly.
            jobTimeItem.setRightTextString(workingHours.getJobTime() + "");
            remarkEdit.setText(workingHours.getRemark());
        }

        // Builds one row per array entry with ids 1..n and marks the row whose index is
        // approveStatus - 1, e.g. status 2 selects index 1; a status outside 1..n leaves every row
        // unselected.
        for (int i = 0; i < items.length; i++) {
            if (approveStatus-1 == i)
                siteApproveList.add(new SiteApproveListBean(i + 1, items[i], true));
            else
                siteApproveList.add(new SiteApproveListBean(i + 1, items[i], false));
        }
        siteApproveAdapter = new SiteApproveAdapter(this, siteApproveList);
        listView.setAdapter(siteApproveAdapter);

    }

    private void showDeleteDialog() {
        // The dialog is built once and reused, so its button handlers keep pointing at this
        // activity's deleteWorkHour.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog
                    .IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, view) -> {
                        // The negative button carries the delete action and the positive one only
                        // dismisses; deletion starts before the dialog closes.
                        deleteWorkHour();
                        deleteDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, view) -> deleteDialog.dismiss())
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true).build();
        }
        deleteDialog.show();
    }

    /**
     * 删除当前工时
     */
    private void deleteWorkHour() {
        LoadingDialog.getInstance(this).show();
        // The record id travels in the path of a PUT request with no body; on success the event
        // key "delete_work_hour_success" is posted before the screen finishes so listeners can
        // refresh.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHours.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object o) {
                LoadingDialog.getInstance(InstitutionEstablishmentActivity.this).dismissLoading();
                org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure only hides the loading dialog and shows any server message, leaving the
                // screen open for another try.
                LoadingDialog.getInstance(InstitutionEstablishmentActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(InstitutionEstablishmentActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initTimePicker() {

        // One date picker serves both date rows; the callback tells them apart by the view passed
        // to show(), so a row not matched here would receive nothing.
        datePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.tv_site_submit_date) {
                siteSubmitDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_site_approve_date) {
                siteApproveDateItem.setRightTextString(DateUtils.formatDate(date));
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
        // options1 is the index of the chosen entry in jobTimeOptions, which is loaded into the
        // picker at click time.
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

        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> finish());

        siteSubmitDateItem.setOnCustomClickListener(view -> {
            hideKeyboard();
            datePicker.show(siteSubmitDateItem);
        });

        siteApproveDateItem.setOnCustomClickListener(view -> {
            hideKeyboard();
            datePicker.show(siteApproveDateItem);
        });

        jobTimeItem.setOnCustomClickListener(view -> {
            hideKeyboard();
            // The option list is set again on each open, before preselection, so setSelectOptions
            // applies to current data.
            jobTimePicker.setPicker(jobTimeOptions);

            // Preselects the option matching the shown value, e.g. an edited record with text
            // equal to an option opens on that entry.
            if (!TextUtils.isEmpty(jobTimeItem.getRightTextString().trim())) {
                int checkPosition = jobTimeOptions.indexOf(jobTimeItem.getRightTextString().trim());
                jobTimePicker.setSelectOptions(checkPosition);
            }
            jobTimePicker.show(jobTimeItem);
        });

        titleIcon.setOnClickListener(v -> submitWorkHour());

        // Keeps exactly one row selected: clicking the already selected row does nothing,
        // otherwise all rows are cleared, the clicked one is marked and its id becomes
        // approveStatus.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            hideKeyboard();
            if (!siteApproveList.get(position).isSeleted()) {
                for (SiteApproveListBean siteApprove : siteApproveList) {
                    siteApprove.setSeleted(false);
                }
                approveStatus = siteApproveList.get(position).getId();
                siteApproveList.get(position).setSeleted(true);
                siteApproveAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Validates the form against the approval status, builds the request body and posts it; add
     * and edit share this endpoint and differ only by the "id" value.
     */
    private void submitWorkHour() {
        // 获取相应参数
        String siteSubmitDate = siteSubmitDateItem.getRightTextString().trim();
        String siteApproveDate = siteApproveDateItem.getRightTextString().trim();
        String jobTime = jobTimeItem.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();

        // Status 1 needs a submit date and must not have an approval date; every other status
        // needs both dates. The first failed check shows a toast and stops.
        if (approveStatus == 1) {

            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择完成递交日期", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!TextUtils.isEmpty(siteApproveDate)) {
                Toast.makeText(this, "机构立项进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择完成递交日期", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(siteApproveDate)) {
                Toast.makeText(this, "请选择审批通过日期", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // An unset job time is sent as 0; any non-empty value comes from the picker options and is
        // parsed with parseDouble.
        if (TextUtils.isEmpty(jobTime)) {
            jobTime = "0";
        }

        // The same map is reused across save attempts, and every key is overwritten here, so no
        // value from an earlier attempt survives.
        requestParams.put("id", workHourId);
        requestParams.put("jobId", jobId);
        requestParams.put("jobTime", Double.parseDouble(jobTime));
        requestParams.put("projectId", projectId);
        requestParams.put("remark", remark);
        requestParams.put("siteSubmitDate", siteSubmitDate);
        requestParams.put("siteApproveDate", siteApproveDate);
        requestParams.put("siteId", siteId);
        requestParams.put("status",approveStatus);

        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("pmJobSubmit/siteApprove", requestParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object o) {
                LoadingDialog.getInstance(InstitutionEstablishmentActivity.this).dismissLoading();
                // Success posts "add_work_hour_success" for both new and edited records, then
                // closes the screen.
                org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                InstitutionEstablishmentActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(InstitutionEstablishmentActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(InstitutionEstablishmentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
