/*
 * Records an unplanned visit for one subject, which is handed over as a serialized
 * SubjectDetailBean. The header shows the subject's centre, filter code and name abbreviation, and
 * a date-only picker fills the visit date. Saving posts the date and remark, with the subject and
 * project ids, to the out-of-plan visit endpoint; on success it broadcasts an event and closes.
 * The notice icon opens a guidance screen for the same subject. Both actions check for a missing
 * bean and show a toast instead of proceeding.
 */
package com.lornerel.trialfield.module.subjects;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.subjects.SubjectDetailBean;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.MattersNeedingAttentionActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OutsidePlanVisitActivity extends Base1Activity {
    private ImageView backButton, saveButton, noticeButton;
    private LinearLayout visitDateLayout;
    private TextView siteNameView, subjectCodeView, namePyView, visitDateView;
    private EditText remarkEdit;
    private TimePickerView timePicker;
    /**
     * Comes from the "SubjectDetailBean" extra. It stays null when the caller sent none, a case
     * that initViewData and both buttons handle.
     */
    private SubjectDetailBean subjectDetail;
    /**
     * Reused across saves, so a retry after a failure overwrites the same keys.
     */
    private Map<String, Object> params = new HashMap<>();
    private AutoListView autoListView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_outside_plan_visit;
    }


    @Override
    public void initData() {
        super.initData();
        // The key must match the sender's: SubjectsDetailActivity.openActivity passes its loaded
        // detail under this name.
        subjectDetail = (SubjectDetailBean) getIntent().getSerializableExtra("SubjectDetailBean");

    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        noticeButton = findViewById(R.id.iv_notice);
        saveButton = findViewById(R.id.iv_save);
        siteNameView = findViewById(R.id.tv_site_name);
        subjectCodeView = findViewById(R.id.tv_subject_code);
        namePyView = findViewById(R.id.tv_name_py);
        visitDateLayout = findViewById(R.id.ll_end_date);
        visitDateView = findViewById(R.id.tv_end_date);
        remarkEdit = findViewById(R.id.et_remak);
        initTimePicker();
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (subjectDetail != null) {
            siteNameView.setText(subjectDetail.getDisplayName());
            subjectCodeView.setText(subjectDetail.getSubjectFilterId());
            namePyView.setText(subjectDetail.getNamePy());
        }
    }


    public void initTimePicker() {
        // The boolean array enables only year, month and day, so the picked date is formatted
        // without a time part. The callback writes the visit date only when the picker was opened
        // from that row, which is the only place show is called.
        timePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.ll_end_date) {
                visitDateView.setText(DateUtils.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消")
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
                .setTextColorCenter(getResources().getColor(R.color.color_394262)) // 设置选中项文字颜色
                .build();
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(view -> finish());

        // Sends visitType 4 and the subject id to the guidance screen. Without a loaded subject
        // there is no id to send, hence the toast.
        noticeButton.setOnClickListener(view -> {
            if (subjectDetail == null) {
                Toast.makeText(OutsidePlanVisitActivity.this, "受试者不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(OutsidePlanVisitActivity.this, MattersNeedingAttentionActivity.class);
            intent.putExtra("visitType", 4);
            intent.putExtra("subjectId", subjectDetail.getId());
            startActivity(intent);
        });
        saveButton.setOnClickListener(view -> submit());

        visitDateLayout.setOnClickListener(v -> {
            timePicker.show(visitDateLayout);
        });
    }

    /**
     * The visit date is required and is checked before the subject, so a missing date is reported
     * even when the subject is absent. The remark is optional and is sent as typed, possibly
     * empty.
     */
    private void submit() {
        String visitDate = visitDateView.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();

        if (TextUtils.isEmpty(visitDate)) {
            Toast.makeText(OutsidePlanVisitActivity.this, "请选择访视日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectDetail != null) {
            params.put("projectId", subjectDetail.getProjectId());
            params.put("subjectId", subjectDetail.getId());
            //  计划外访视
            params.put("subjectVisitId", 0);
            // The visit time is the formatted date text exactly as it is shown in the row.
            params.put("actualVisitTime", visitDate);
            params.put("notFinishFlag", 0);
            params.put("remark", remark);
            // Shown just before the request and dismissed in both callbacks.
            LoadingDialog.getInstance(OutsidePlanVisitActivity.this).show();
            HttpClient.getInstance().post("subjectVisit/outPlan", params, tag, "", new ResponseCallback() {
                @Override
                public void onData(Object data) {
                    LoadingDialog.getInstance(OutsidePlanVisitActivity.this).dismissLoading();
                    // Posted before finish, so any listeners learn of the saved visit as this
                    // screen closes.
                    EventBus.getDefault().post(new KeyValue("outsideplanvisit_success"));
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String rsp) {
                    LoadingDialog.getInstance(OutsidePlanVisitActivity.this).dismissLoading();
                    // Empty failure text is not shown.
                    if (!TextUtils.isEmpty(rsp)) {
                        Toast.makeText(OutsidePlanVisitActivity.this, rsp, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(OutsidePlanVisitActivity.this, "受试者不存在", Toast.LENGTH_SHORT).show();
        }

    }

}
