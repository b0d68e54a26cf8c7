/*
 * Builds and sends one ethics-submission work-hour entry: five progress dates, two hour values, a
 * remark and a list of document names. The entry is either new, from a work-hour type passed in
 * the intent, or an existing record, which also shows a delete button. initData needs initParams
 * to have read the beans and initView to have bound the views and built the shared date and hour
 * pickers. The progress step held in status decides which dates submitWorkHour requires and which
 * must stay empty. Document names come back from EthicSubmitSelectDocActivity through EventBus
 * while this screen is registered, between onStart and onDestroy. Success posts a KeyValue event
 * and closes the screen.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.project.SelectWorkHourTypeListBean;
import com.lornerel.commonlibrary.bean.project.SiteApproveListBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.adapter.SiteApproveAdapter;
import com.lornerel.trialfield.module.project.work_hour.bean.WorkHourType;
import com.lornerel.trialfield.view.CommonItemLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EthicSubmitActivity extends Base1Activity {

    private ImageView titleIcon;
    private TextView titleView;
    private AutoListView listView;

    private CommonItemLayout projectNameItem;
    private CommonItemLayout siteNameItem;
    private CommonItemLayout docReceiveDateItem;
    private CommonItemLayout piSubmitDateItem;
    private CommonItemLayout piSignDateItem;
    private CommonItemLayout ecSubmitDateItem;
    private CommonItemLayout ecApproveDateItem;

    private CommonItemLayout jobTime2Item;

    private EditText remarkEdit;
    private LinearLayout documentsLayout;
    private TextView documentsNameView;
    private CommonItemLayout jobTimeItem;

    /**
     * Stays 0 for a new entry, because only the edit branch of initData sets it; it is sent as
     * "id" on submit.
     */
    private int workHourId;
    private int projectId;
    private int siteId;
    /**
     * For a new entry this is parsed from the job code string, so a non-numeric code throws
     * NumberFormatException in initData.
     */
    private int jobTypeId;
    private TimePickerView datePicker;
    private OptionsPickerView jobTimePicker;
    /**
     * Reused across submits; each put overwrites its key, so a repeated submit sends the latest
     * form values.
     */
    private Map<String, Object> submitParams = new HashMap<>();

    /**
     * Hour labels shared by both hour fields; the chosen label is later parsed with
     * Double.parseDouble, so the labels have to be numeric text.
     */
    private List<String> jobTimeOptions = new ArrayList<>();
    /**
     * A non-null value here selects the new-entry branch of initData; otherwise workingHoursBean
     * is read without a null check, so one of the two extras has to be present.
     */
    private SelectWorkHourTypeListBean workHourTypeBean;
    private WorkingHoursBean workingHoursBean;
    private List<SiteApproveListBean> approveItems = new ArrayList<>();
    private SiteApproveAdapter approveAdapter;
    private TextView deleteButton;
    private IosAlertDialog deleteDialog;
    /**
     * 1-based id of the selected progress row; it stays 1 for a new entry, so the first row starts
     * selected.
     */
    private int status = 1;

    /**
     * onStart runs again each time the user returns from another screen, and EventBus rejects a
     * second registration of the same subscriber, hence the isRegistered check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void initParams() {
        super.initParams();
        String[] jobTimeArray = getResources().getStringArray(R.array.work_hour_array);
        // Copying into a list lets the hour fields map a label to a picker index with indexOf and
        // back with get.
        jobTimeOptions.addAll(Arrays.asList(jobTimeArray));

        workHourTypeBean = (SelectWorkHourTypeListBean) getIntent().getSerializableExtra("SelectWorkHourTypeListBean");
        workingHoursBean = (WorkingHoursBean) getIntent().getSerializableExtra("WorkingHoursListBean.PageDataBean");
    }

    @Override
    public void initView() {
        super.initView();
        titleView = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);

        projectNameItem = findViewById(R.id.tv_project_name);
        siteNameItem = findViewById(R.id.tv_site_name);
        docReceiveDateItem = findViewById(R.id.tv_doc_receive_date_date);
        piSubmitDateItem = findViewById(R.id.tv_pi_submit_date);
        piSignDateItem = findViewById(R.id.tv_pi_sign_date);

        ecSubmitDateItem = findViewById(R.id.tv_ec_submit_date);
        ecApproveDateItem = findViewById(R.id.tv_ec_approve_date);
        documentsLayout = findViewById(R.id.ll_documents_name);
        documentsNameView = findViewById(R.id.tv_documents_name);
        listView = findViewById(R.id.list_view);
        jobTimeItem = findViewById(R.id.tv_job_time);
        jobTime2Item = findViewById(R.id.tv_job_time2);
        remarkEdit = findViewById(R.id.et_remak);
        deleteButton = findViewById(R.id.tv_delete_work_hour);
        initTimePicker();
        initOptionsPicker();
    }

    public void initTimePicker() {
        // One date picker serves all five date fields; the callback tells them apart by the id of
        // the view given to show(view), so each date item must pass itself. The formatted text
        // placed in the field is also the value later submitted.
        datePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.tv_doc_receive_date_date) {
                docReceiveDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_ec_approve_date) {
                ecApproveDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_pi_sign_date) {
                piSignDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_ec_submit_date) {
                ecSubmitDateItem.setRightTextString(DateUtils.formatDate(date));
            } else if (v.getId() == R.id.tv_pi_submit_date) {
                piSubmitDateItem.setRightTextString(DateUtils.formatDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))//标题背景颜色
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setSubmitColor(getResources().getColor(R.color.color_8a98a5))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_394262))//取消按钮文字颜色
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5)).setTextColorCenter(getResources().getColor(R.color.color_394262))//设置选中项文字颜色
                .build();
    }

    public void initOptionsPicker() {
        // The list is a single column, so only option1 is used; its items are set by setPicker in
        // the click listeners before each show.
        jobTimePicker = new OptionsPickerBuilder(this, (option1, option2, options3, v) -> {
            if (v.getId() == R.id.tv_job_time) {
                jobTimeItem.setRightTextString(jobTimeOptions.get(option1));
            } else if (v.getId() == R.id.tv_job_time2) {
                jobTime2Item.setRightTextString(jobTimeOptions.get(option1));
            }
        }).setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))//标题背景颜色
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setSubmitColor(getResources().getColor(R.color.color_394262))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_8a98a5))//取消按钮文字颜色
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.color_394262))//设置选中项文字颜色
                .build();
    }

    @Override
    public void initData() {
        super.initData();

        // Progress step labels; index i becomes row id i + 1, which is the value stored in status.
        String[] approveArray = getResources().getStringArray(R.array.ec_submit_array);
        if (workHourTypeBean != null) {
            titleView.setText(workHourTypeBean.getJobName());
            projectNameItem.setRightTextString(workHourTypeBean.getProjectName());
            projectId = workHourTypeBean.getProjectId();
            siteNameItem.setRightTextString(workHourTypeBean.getSiteName());
            siteId = workHourTypeBean.getSiteId();
            jobTypeId = Integer.parseInt(workHourTypeBean.getJobCode());
        } else {
            // Deleting is offered only when editing an existing record.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showDeleteDialog();
                }
            });
            titleView.setText(workingHoursBean.getJobTypeName());
            projectNameItem.setRightTextString(workingHoursBean.getProjectName());
            status = workingHoursBean.getStatus();
            jobTypeId = workingHoursBean.getJobTypeId();
            workHourId = workingHoursBean.getId();
            projectId = workingHoursBean.getProjectId();
            siteId = workingHoursBean.getSiteId();
            siteNameItem.setRightTextString(workingHoursBean.getSiteName());
            docReceiveDateItem.setRightTextString(workingHoursBean.getDocReceiveDate());
            piSubmitDateItem.setRightTextString(workingHoursBean.getPiSubmitDate());
            piSignDateItem.setRightTextString(workingHoursBean.getPiSignDate());
            ecSubmitDateItem.setRightTextString(workingHoursBean.getEcSubmitDate());
            ecApproveDateItem.setRightTextString(workingHoursBean.getEcApproveDate());
            // Concatenating with "" turns the stored hours into text; the hour listeners later
            // find this text with indexOf, so it is preselected only when it equals one of the
            // option labels exactly.
            jobTimeItem.setRightTextString(workingHoursBean.getJobTime() + "");
            jobTime2Item.setRightTextString(workingHoursBean.getJobTime2() + "");
            remarkEdit.setText(workingHoursBean.getRemark());
            if (!TextUtils.isEmpty(workingHoursBean.getDocumentsName())) {
                // The comma-separated form is kept for submitting, while the view shows one name
                // per line.
                documentsNames = workingHoursBean.getDocumentsName();
                if (workingHoursBean.getDocumentsName().contains(",")) {
                    documentsNameView.setText(workingHoursBean.getDocumentsName().replaceAll(",", "\n"));
                } else {
                    documentsNameView.setText(workingHoursBean.getDocumentsName());
                }
            }
        }

        // Marks the row whose index equals status - 1 as selected; for example, status 3 selects
        // the third row (index 2), and a status outside the array's range selects none.
        for (int i = 0; i < approveArray.length; i++) {
            if (status - 1 == i) {
                approveItems.add(new SiteApproveListBean(i + 1, approveArray[i], true));
            } else {
                approveItems.add(new SiteApproveListBean(i + 1, approveArray[i], false));
            }
        }

        approveAdapter = new SiteApproveAdapter(this, approveItems);
        listView.setAdapter(approveAdapter);
    }

    private void showDeleteDialog() {
        // Built once and reused on later taps; the "确认" (confirm) button is wired as the negative
        // button and triggers the delete.
        if (deleteDialog == null) {
            deleteDialog = new IosAlertDialog.IosAlertDialogBuilder(this)
                    .setMessage("删除无法找回,确定删除?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("确认", (dialog, which) -> {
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
        // PUT to the remove path with the record id; on success the delete event is broadcast
        // before finish, and on failure the screen stays open with the server message shown only
        // if it is non-empty.
        HttpClient.getInstance().putRequest("pmJobSubmit/remove/" + workingHoursBean.getId(), tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(EthicSubmitActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("delete_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LoadingDialog.getInstance(EthicSubmitActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(EthicSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();

        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());

        docReceiveDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            // Passing the item itself lets the shared picker callback recognise the field by its
            // id.
            datePicker.show(docReceiveDateItem);
        });

        piSubmitDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            datePicker.show(piSubmitDateItem);
        });

        piSignDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            datePicker.show(piSignDateItem);
        });

        ecSubmitDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            datePicker.show(ecSubmitDateItem);
        });

        ecApproveDateItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            datePicker.show(ecApproveDateItem);
        });

        // The chosen documents return through EventBus to onBackInfo rather than through an
        // activity result.
        documentsLayout.setOnClickListener(v -> {
            hideKeyboard();
            Intent intent = new Intent(this, EthicSubmitSelectDocActivity.class);
            intent.putExtra("site_id", siteId);
            intent.putExtra("project_id", projectId);
            startActivity(intent);
        });

        jobTimeItem.setOnCustomClickListener(v -> {
            hideKeyboard();
            // setPicker is called on each open because the same picker serves both hour fields.
            jobTimePicker.setPicker(jobTimeOptions);
            if (!TextUtils.isEmpty(jobTimeItem.getRightTextString().trim())) {
                // indexOf gives -1 when the current text matches none of the labels.
                int pos = jobTimeOptions.indexOf(jobTimeItem.getRightTextString().trim());
                jobTimePicker.setSelectOptions(pos);
            }
            jobTimePicker.show(jobTimeItem);
        });

        jobTime2Item.setOnCustomClickListener(v -> {
            hideKeyboard();
            jobTimePicker.setPicker(jobTimeOptions);
            if (!TextUtils.isEmpty(jobTime2Item.getRightTextString().trim())) {
                int pos = jobTimeOptions.indexOf(jobTime2Item.getRightTextString().trim());
                jobTimePicker.setSelectOptions(pos);
            }
            jobTimePicker.show(jobTime2Item);
        });

        titleIcon.setOnClickListener(v -> {
            // Validation and upload both happen in submitWorkHour.
            submitWorkHour();
        });

        // Selecting a row clears every other row and copies its id into status; tapping the row
        // that is already selected changes nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            hideKeyboard();
            if (!approveItems.get(position).isSeleted()) {
                for (SiteApproveListBean item : approveItems) {
                    item.setSeleted(false);
                }
                status = approveItems.get(position).getId();
                approveItems.get(position).setSeleted(true);
                approveAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Scratch buffer emptied at the end of each onBackInfo, so a new selection replaces the
     * previous text instead of adding to it.
     */
    private StringBuffer documentsBuffer = new StringBuffer();
    private String documentsNames = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue<List<WorkHourType>> keyValue) {
        if (keyValue != null) {
            List<WorkHourType> data = keyValue.getValue();
            if (!CollectionUtils.isListEmpty(data)) {
                for (int i = 0; i < data.size(); i++) {
                    WorkHourType item = data.get(i);
                    // The last item is appended without a trailing newline.
                    if (i == data.size() - 1) {
                        // type 102 may carry its own text instead of the name
                        if (item.getItemType() == 102) {
                            if (!TextUtils.isEmpty(item.getExtraContent())) {
                                documentsBuffer.append(item.getExtraContent());
                            } else {
                                documentsBuffer.append(item.getName());
                            }
                        } else {
                            documentsBuffer.append(item.getName());
                        }
                    } else {
                        if (item.getItemType() == 102) {
                            if (!TextUtils.isEmpty(item.getExtraContent())) {
                                documentsBuffer.append(item.getExtraContent()).append("\n");
                            } else {
                                documentsBuffer.append(item.getName()).append("\n");
                            }
                        } else {
                            documentsBuffer.append(item.getName()).append("\n");
                        }
                    }
                }

                // Swapping newlines for commas gives the form that is submitted.
                documentsNames = documentsBuffer.toString().replaceAll("\n", ",");
                documentsNameView.setText(documentsBuffer.toString());
                documentsBuffer.delete(0, documentsBuffer.length());
            }
        }
    }

    private void submitWorkHour() {
        // All values are trimmed text; an empty date field yields "".
        String docReceiveDate = docReceiveDateItem.getRightTextString().trim();
        String piSubmitDate = piSubmitDateItem.getRightTextString().trim();
        String piSignDate = piSignDateItem.getRightTextString().trim();
        String ecSubmitDate = ecSubmitDateItem.getRightTextString().trim();
        String ecApproveDate = ecApproveDateItem.getRightTextString().trim();
        String documentsName = documentsNameView.getText().toString().trim();
        String jobTime = jobTimeItem.getRightTextString().trim();
        String jobTime2 = jobTime2Item.getRightTextString().trim();

        String remark = remarkEdit.getText().toString().trim();

        // Each step requires every date up to its own stage and rejects any later date: step 1
        // needs the receive and PI-submit dates, step 2 adds PI sign, step 3 adds EC submit, and
        // step 4 requires all five. The first missing date shows a toast and stops the submit; any
        // other status skips the date checks.
        if (status == 1) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择接受文件日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSubmitDate)) {
                Toast.makeText(this, "请选择递交PI日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (!TextUtils.isEmpty(piSignDate) || !TextUtils.isEmpty(ecSubmitDate) ||
                    !TextUtils.isEmpty(ecApproveDate)) {
                Toast.makeText(this, "伦理递交进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (status == 2) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择接受文件日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSubmitDate)) {
                Toast.makeText(this, "请选择递交PI日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSignDate)) {
                Toast.makeText(this, "请选择PI签字日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (!TextUtils.isEmpty(ecSubmitDate) || !TextUtils.isEmpty(ecApproveDate)) {
                Toast.makeText(this, "伦理递交进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (status == 3) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择接受文件日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSubmitDate)) {
                Toast.makeText(this, "请选择递交PI日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSignDate)) {
                Toast.makeText(this, "请选择PI签字日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(ecSubmitDate)) {
                Toast.makeText(this, "请选择递交EC日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (!TextUtils.isEmpty(ecApproveDate)) {
                Toast.makeText(this, "伦理递交进度选择错误,请检查", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (status == 4) {
            if (TextUtils.isEmpty(docReceiveDate)) {
                Toast.makeText(this, "请选择接受文件日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSubmitDate)) {
                Toast.makeText(this, "请选择递交PI日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(piSignDate)) {
                Toast.makeText(this, "请选择PI签字日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(ecSubmitDate)) {
                Toast.makeText(this, "请选择递交EC日期", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(ecApproveDate)) {
                Toast.makeText(this, "请选择获取批件日期", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // This checks the displayed text, but the comma-separated documentsNames is what gets
        // sent.
        if (TextUtils.isEmpty(documentsName)) {
            Toast.makeText(this, "请选择交材递料名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // An hour field left empty is sent as 0.
        if (TextUtils.isEmpty(jobTime))
            jobTime = "0";
        if (TextUtils.isEmpty(jobTime2))
            jobTime2 = "0";

        submitParams.put("id", workHourId);
        submitParams.put("documentsName", documentsNames);
        submitParams.put("jobId", jobTypeId);
        // Double.parseDouble throws NumberFormatException if the field text is not a number.
        submitParams.put("jobTime", Double.parseDouble(jobTime));
        submitParams.put("jobTime2", Double.parseDouble(jobTime2));
        submitParams.put("projectId", projectId);
        submitParams.put("remark", remark);
        submitParams.put("docReceiveDate", docReceiveDate);
        submitParams.put("piSubmitDate", piSubmitDate);
        submitParams.put("piSignDate", piSignDate);
        submitParams.put("ecSubmitDate", ecSubmitDate);
        submitParams.put("ecApproveDate", ecApproveDate);
        submitParams.put("siteId", siteId);
        submitParams.put("status", status);

        LoadingDialog.getInstance(this).show();
        // POST of all params; on success the add event is broadcast and the screen closes, and on
        // failure it stays open with the server message shown only if it is non-empty.
        HttpClient.getInstance().post("pmJobSubmit/ethicSubmit", submitParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(EthicSubmitActivity.this).dismissLoading();
                EventBus.getDefault().post(new KeyValue("add_work_hour_success"));
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LoadingDialog.getInstance(EthicSubmitActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(EthicSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the id of the last selected row as text, or "" when no row is selected.
     */
    @NonNull private String getSelectedApproveId() {
        String approveId = "";
        for (SiteApproveListBean item : approveItems) {
            if (item.isSeleted())
                approveId = String.valueOf(item.getId());
        }
        return approveId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart so the bus no longer delivers events to a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.activity_ethic_submit;
    }
}
