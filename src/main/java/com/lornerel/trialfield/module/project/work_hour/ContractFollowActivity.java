/*
 * Screen for entering or editing one contract follow-up work-hour record. It fills five date rows
 * and two hour rows, lets the user pick one progress stage from a list, checks the dates against
 * that stage, and posts the record to the server. The intent extras choose the mode: a
 * SelectWorkHourTypeListBean starts a blank entry, and otherwise a WorkingHoursBean pre-fills
 * every row and enables deletion. initView and initData must run before initExtra, because
 * initExtra reads the extras and view fields they set. The chosen stage is kept in approveStatus,
 * which the list click handler, initExtra and submitWorkHour all share.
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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同跟进
 */
public class ContractFollowActivity extends Base1Activity {

    /**
     * Set from the intent in initView. When it is non-null the screen creates a new record; when
     * it is null the edit path reads workingHours instead.
     */
    private SelectWorkHourTypeListBean selectedWorkHourType;

    private TextView titleText;
    private ImageView titleIcon;
    private CommonItemLayout projectNameItem;
    private CommonItemLayout siteNameItem;
    private int siteId;


    private CommonItemLayout docReceiveDateItem;
    private CommonItemLayout siteSubmitDateItem;
    private CommonItemLayout siteApproveDateItem;
    private CommonItemLayout siteSignDateItem;
    private CommonItemLayout sponsorSignDateItem;

    private AutoListView listView;
    private CommonItemLayout jobTimeItem;
    private CommonItemLayout jobTime2Item;
    private EditText remarkEdit;

    /**
     * Shared by the five date rows and built once in initTimePicker; the row passed to show()
     * decides which row receives the date.
     */
    private TimePickerView timePicker;
    /**
     * Shared by both hour rows; its items are reloaded from workHourOptions before each show.
     */
    private OptionsPickerView optionsPicker;


    /**
     * projectId, jobId and siteId come from whichever bean initExtra uses, and every submit sends
     * them unchanged.
     */
    private int projectId;
    private int jobId;

    private SiteApproveAdapter approveAdapter;

    /**
     * Reused across submits; each submit writes the same thirteen keys again, overwriting the
     * previous values.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Hour choices loaded from a string array in initView; picker indexes and indexOf lookups both
     * refer to positions in this list.
     */
    private List<String> workHourOptions = new ArrayList<>();
    /**
     * Stage rows built in initExtra; each bean's id is its array position plus one, and that id
     * becomes approveStatus when the row is tapped.
     */
    private List<SiteApproveListBean> approveList = new ArrayList<>();
    /**
     * Selected stage, sent as status. It stays 1 until initExtra copies a record's status or the
     * user taps another stage.
     */
    private int approveStatus = 1;

    /**
     * Record being edited. It is read only when selectedWorkHourType is null, and in that case it
     * must be non-null because initExtra and deleteWorkHour dereference it.
     */
    private WorkingHoursBean workingHours;

    @Override
    public void initView() {
        super.initView();
        String[] workHours = getResources().getStringArray(R.array.work_hour_array);
        workHourOptions.addAll(Arrays.asList(workHours));
        selectedWorkHourType = (SelectWorkHourTypeListBean) getIntent().getSerializableExtra("SelectWorkHourTypeListBean");
        workingHours = (WorkingHoursBean) getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }

    @Override
    public void initData() {
        super.initData();
        titleText = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.iv_common_title_icon);
        // The title icon acts as the save button; initListener wires it to submitWorkHour.
        titleIcon.setVisibility(View.VISIBLE);
        projectNameItem = findViewById(R.id.tv_project_name);
        siteNameItem = findViewById(R.id.tv_site_name);

        docReceiveDateItem = findViewById(R.id.tv_doc_receive_date_date);
        siteSubmitDateItem = findViewById(R.id.tv_site_submit_date);
        siteApproveDateItem = findViewById(R.id.tv_site_approve_date);
        siteSignDateItem = findViewById(R.id.tv_site_sign_date);
        sponsorSignDateItem = findViewById(R.id.tv_sponsor_sign_date);

        listView = findViewById(R.id.list_view);

        jobTimeItem = findViewById(R.id.tv_job_time);
        jobTime2Item = findViewById(R.id.tv_job_time2);
        remarkEdit = findViewById(R.id.et_remak);
        deleteButton = findViewById(R.id.tv_delete_work_hour);

        // Both pickers are built once here and reused for every row click.
        initTimePicker();
        initOptionsPicker();
    }

    public void initTimePicker() {
        // One picker serves all five date rows. The view passed to show() comes back here as v,
        // and its id picks the row that receives the date. Only year, month and day are shown.
        timePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.tv_doc_receive_date_date) {
                docReceiveDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_site_submit_date) {
                siteSubmitDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_site_approve_date) {
                siteApproveDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_site_sign_date) {
                siteSignDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_sponsor_sign_date) {
                sponsorSignDateItem.setRightTextString(DateUtils.formatDate(date));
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

    /**
     * Builds the single options picker; its items are supplied on each click in initListener, not
     * here.
     */
    public void initOptionsPicker() {
        // o1 is the index of the chosen entry in workHourOptions, and the view handed to show()
        // tells which hour row gets that text.
        optionsPicker = new OptionsPickerBuilder(this, (o1, o2, o3, v) -> {
            if (v.getId() == R.id.tv_job_time) {
                jobTimeItem.setRightTextString(workHourOptions.get(o1));
            } else if (v.getId() == R.id.tv_job_time2) {
                jobTime2Item.setRightTextString(workHourOptions.get(o1));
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
        String[] approveArray = getResources().getStringArray(R.array.cont_follow_array);
        // New-entry path: only the header data is filled. Dates and hours stay blank, workHourId
        // stays 0 and approveStatus stays 1.
        if (selectedWorkHourType != null) {
            titleText.setText(selectedWorkHourType.getJobName());
            projectNameItem.setRightTextString(selectedWorkHourType.getProjectName());
            projectId = selectedWorkHourType.getProjectId();
            siteNameItem.setRightTextString(selectedWorkHourType.getSiteName());
            siteId = selectedWorkHourType.getSiteId();
            jobId = Integer.parseInt(selectedWorkHourType.getJobCode());
        } else {
            // Edit path only: deleteWorkHour reads workingHours.getId(), which this path requires
            // to be present.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showDeleteDialog();
                }
            });

            titleText.setText(workingHours.getJobTypeName());
            projectNameItem.setRightTextString(workingHours.getProjectName());
            approveStatus = workingHours.getStatus();
            jobId = workingHours.getJobTypeId();
            workHourId = workingHours.getId();
            projectId = workingHours.getProjectId();
            siteId = workingHours.getSiteId();
            siteNameItem.setRightTextString(workingHours.getSiteName());
            docReceiveDateItem.setRightTextString(workingHours.getDocReceiveDate());
            siteSubmitDateItem.setRightTextString(workingHours.getSiteSubmitDate());
            siteApproveDateItem.setRightTextString(workingHours.getSiteApproveDate());
            siteSignDateItem.setRightTextString(workingHours.getSiteSignDate());
            sponsorSignDateItem.setRightTextString(workingHours.getSponsorSignDate());
            // Stored hours are turned into text by concatenation; the hour pickers later look this
            // text up in workHourOptions to preselect it.
            jobTimeItem.setRightTextString(workingHours.getJobTime() + "");
            jobTime2Item.setRightTextString(workingHours.getJobTime2() + "");
            remarkEdit.setText(workingHours.getRemark());
        }

        // Marks the row whose position equals approveStatus minus one. For example, status 3
        // selects index 2, whose bean id is 3. A status outside the array's range leaves no row
        // selected.
        for (int i = 0; i < approveArray.length; i++) {
            if (approveStatus - 1 == i) {
                approveList.add(new SiteApproveListBean(i + 1, approveArray[i], true));
            } else {
                approveList.add(new SiteApproveListBean(i + 1, approveArray[i], false));
            }
        }

        approveAdapter = new SiteApproveAdapter(ContractFollowActivity.this, approveList);
        listView.setAdapter(approveAdapter);
    }

    private IosAlertDialog deleteDialog;

    private void showDeleteDialog() {
        // Built on first use and reused on later taps.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setNegativeButton("确认", (dialog, v) -> {
                        deleteWorkHour();
                        deleteDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, v) -> {
                        deleteDialog.dismiss();
                    })
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        deleteDialog.show();
    }

    private TextView deleteButton;
    private int workHourId;

    private void deleteWorkHour() {
        // Shown before the request; both callbacks dismiss it.
        LoadingDialog.getInstance(this).show();
        // PUT whose path ends with the edited record's id.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHours.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {

            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(ContractFollowActivity.this).dismissLoading();
                // Other screens subscribed to EventBus can react to this key; the screen then
                // closes.
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.getInstance(ContractFollowActivity.this).dismissLoading();
                // On failure the screen stays open, and a toast appears only when the server
                // returned a non-empty message.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ContractFollowActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());
        docReceiveDateItem.setOnCustomClickListener(v -> {
            // The keyboard is hidden first so it does not stay over the picker while the remark
            // field has focus.
            hideKeyboard();
            timePicker.show(docReceiveDateItem);
        });
        siteSubmitDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            timePicker.show(siteSubmitDateItem);
        });
        siteApproveDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            timePicker.show(siteApproveDateItem);
        });
        siteSignDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            timePicker.show(siteSignDateItem);
        });
        sponsorSignDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            timePicker.show(sponsorSignDateItem);
        });

        jobTimeItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            // Both hour rows share one picker, so its items are reset on each click. The current
            // row text is then looked up so the wheel opens on it; for example, if the row shows
            // the list's third entry, indexOf returns 2 and that entry is preselected.
            optionsPicker.setPicker(workHourOptions);
            if (!TextUtils.isEmpty(jobTimeItem.getRightTextString().trim())) {
                int currentIndex = workHourOptions.indexOf(jobTimeItem.getRightTextString().trim());
                optionsPicker.setSelectOptions(currentIndex);
            }
            optionsPicker.show(jobTimeItem);
        });
        // Same flow as the first hour row; the view passed to show() routes the result to
        // jobTime2Item.
        jobTime2Item.setOnCustomClickListener(v -> {
            hideKeyboard();
            optionsPicker.setPicker(workHourOptions);
            if (!TextUtils.isEmpty(jobTime2Item.getRightTextString().trim())) {
                int currentIndex = workHourOptions.indexOf(jobTime2Item.getRightTextString().trim());
                optionsPicker.setSelectOptions(currentIndex);
            }
            optionsPicker.show(jobTime2Item);
        });

        titleIcon.setOnClickListener(v -> submitWorkHour());

        listView.setOnItemClickListener((parent, view, position, id) -> {
            hideKeyboard();
            // Tapping the stage that is already selected does nothing. Otherwise every flag is
            // cleared before the tapped one is set, so one stage at most is marked and
            // approveStatus follows its id.
            if (!approveList.get(position).isSeleted()) {
                for (SiteApproveListBean bean : approveList) {
                    bean.setSeleted(false);
                }
                approveStatus = approveList.get(position).getId();
                approveList.get(position).setSeleted(true);
                approveAdapter.notifyDataSetChanged();
            }
        });
    }

    // 提交合同跟进
    private void submitWorkHour() {
        // Every value is read as trimmed text, so a row holding only spaces counts as empty.
        String docReceiveDate = docReceiveDateItem.getRightTextString().trim();
        String siteSubmitDate = siteSubmitDateItem.getRightTextString().trim();
        String siteApproveDate = siteApproveDateItem.getRightTextString().trim();
        String siteSignDate = siteSignDateItem.getRightTextString().trim();
        String sponsorSignDate = sponsorSignDateItem.getRightTextString().trim();
        String jobTime = jobTimeItem.getRightTextString().trim();
        String jobTime2 = jobTime2Item.getRightTextString().trim();
        String remark = remarkEdit.getText().toString().trim();

        // Each stage requires certain dates and rejects others, and the first failed check shows a
        // toast and stops the submit. Stage 1 needs the receive and submit dates and forbids the
        // approve, site sign and sponsor sign dates.
        if (approveStatus == 1) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择合同收到日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择合同审核递交日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(siteApproveDate) || !TextUtils.isEmpty(siteSignDate) || !TextUtils.isEmpty(sponsorSignDate)) {
                Toast.makeText(this, "合同跟进进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (approveStatus == 2) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择合同收到日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择合同审核递交日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteApproveDate)) {
                Toast.makeText(this, "请选择合同审核完成日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(siteSignDate) || !TextUtils.isEmpty(sponsorSignDate)) {
                Toast.makeText(this, "合同跟进进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (approveStatus == 3) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择合同收到日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择合同审核递交日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteApproveDate)) {
                Toast.makeText(this, "请选择合同审核完成日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sponsorSignDate)) {
                Toast.makeText(this, "请选择申办方签署日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(siteSignDate)) {
                Toast.makeText(this, "合同跟进进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (approveStatus == 4) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择合同收到日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择合同审核递交日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteApproveDate)) {
                Toast.makeText(this, "请选择合同审核完成日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSignDate)) {
                Toast.makeText(this, "请选择机构签署日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(sponsorSignDate)) {
                Toast.makeText(this, "合同跟进进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (approveStatus == 5) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择合同收到日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSubmitDate)) {
                Toast.makeText(this, "请选择合同审核递交日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteApproveDate)) {
                Toast.makeText(this, "请选择合同审核完成日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(siteSignDate)) {
                Toast.makeText(this, "请选择机构签署日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sponsorSignDate)) {
                Toast.makeText(this, "请选择申办方签署日期", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Blank hours are sent as zero; for example, an empty jobTime becomes "0" and then 0.0
        // after parseDouble.
        jobTime = TextUtils.isEmpty(jobTime) ? "0" : jobTime;
        jobTime2 = TextUtils.isEmpty(jobTime2) ? "0" : jobTime2;

        // In the new-entry path this is still 0, since only the edit path assigns workHourId.
        requestParams.put("id", workHourId);
        requestParams.put("jobId", jobId);
        requestParams.put("jobTime", Double.parseDouble(jobTime));
        requestParams.put("jobTime2", Double.parseDouble(jobTime2));
        requestParams.put("projectId", projectId);
        requestParams.put("remark", remark);
        requestParams.put("docReceiveDate", docReceiveDate);
        requestParams.put("siteSubmitDate", siteSubmitDate);
        requestParams.put("siteApproveDate", siteApproveDate);
        requestParams.put("siteSignDate", siteSignDate);
        requestParams.put("sponsorSignDate", sponsorSignDate);
        requestParams.put("siteId", siteId);
        // The same endpoint serves both new and edited records; only id differs between the two
        // modes.
        requestParams.put("status", approveStatus);

        LoadingDialog.getInstance(this).show();
        // On success the add event is posted and the screen closes; on failure it stays open so
        // the user can try again.
        HttpClient.getInstance().post("pmJobSubmit/contractFollow", requestParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {

            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(ContractFollowActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.getInstance(ContractFollowActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ContractFollowActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base activity; it must contain every view id looked up in
        // initData and initListener.
        return R.layout.activity_contract_follow;
    }
}
