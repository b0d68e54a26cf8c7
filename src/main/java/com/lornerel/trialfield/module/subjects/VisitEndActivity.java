/*
 * Collects an end date and an end reason through two pickers, then sends them with the subject's
 * record in one POST. initData must run before initViewData, which reads the subject it loads, and
 * initView must run before initListener, whose click handlers show the pickers it builds. The
 * picked date lives only in endDateView's text and the picked reason only in endReason, and submit
 * reads both back from there. A successful reply dismisses the loading dialog, posts the event and
 * closes the screen; a failure only dismisses the dialog and may toast.
 */
package com.lornerel.trialfield.module.subjects;

import android.text.TextUtils;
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
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.subjects.SubjectDetailBean;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the end-of-study visit of the subject passed in the "SubjectDetailBean" extra: the end
 * date, the reason (endReason = position in end_reason_array + 1) and its description go with the
 * subject's record to pmSubject/addOrUpdate, then "visit_end" is posted and the screen closes.
 */
public class VisitEndActivity extends Base1Activity {
    private ImageView backButton, saveButton;
    private LinearLayout endDateLayout, endReasonLayout;
    private TextView siteNameView, subjectCodeView, namePyView, endDateView, endReasonView;
    private EditText descriptionEdit;
    private TimePickerView timePicker;
    private OptionsPickerView reasonPicker;
    private List<String> reasons;
    /**
     * 0 means no reason picked yet, because the picker stores position + 1; submit refuses to send
     * while it is 0.
     */
    private int endReason;
    private SubjectDetailBean subjectDetail;
    /**
     * Reused on every save tap; each submit overwrites the same keys, so the map never grows
     * between attempts.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_end;
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        saveButton = findViewById(R.id.iv_save);
        siteNameView = findViewById(R.id.tv_site_name);
        subjectCodeView = findViewById(R.id.tv_subject_code);
        namePyView = findViewById(R.id.tv_name_py);
        endDateLayout = findViewById(R.id.ll_end_date);
        endDateView = findViewById(R.id.tv_end_date);
        endReasonLayout = findViewById(R.id.ll_end_reason);
        endReasonView = findViewById(R.id.tv_end_reason);
        descriptionEdit = findViewById(R.id.et_end_reason_description);
        // Index order matches the picker's options1, so reasons.get(options1) is the label shown
        // for the stored code.
        reasons = Arrays.asList(getResources().getStringArray(R.array.end_reason_array));
        // The type flags show only year, month and day; the formatted date becomes endDateView's
        // text, which submit later reads as endDate.
        timePicker = new TimePickerBuilder(this, (date, v) -> endDateView.setText(DateUtils.formatDate(date)))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .build();
        reasonPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // Picking the third entry gives options1 2, so endReason becomes 3 and endReasonView
            // shows reasons.get(2).
            endReason = options1 + 1;
            endReasonView.setText(reasons.get(options1));
        }).setCancelText("取消")
                .setSubmitText("确认")
                .build();
        // A single list fills only the first wheel, so options2 and options3 are unused.
        reasonPicker.setPicker(reasons);
    }

    @Override
    public void initData() {
        super.initData();
        // Null when the detail screen had not loaded its subject yet.
        subjectDetail = (SubjectDetailBean) getIntent().getSerializableExtra("SubjectDetailBean");
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Without a subject the header stays empty, and submit later stops with a toast.
        if (subjectDetail != null) {
            siteNameView.setText(subjectDetail.getDisplayName());
            subjectCodeView.setText(subjectDetail.getSubjectFilterId());
            namePyView.setText(subjectDetail.getNamePy());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(view -> finish());
        saveButton.setOnClickListener(view -> submit());
        endDateLayout.setOnClickListener(v -> timePicker.show(endDateLayout));
        endReasonLayout.setOnClickListener(v -> reasonPicker.show(endReasonLayout));
    }

    private void submit() {
        // Empty until the date picker has been confirmed once, since nothing else writes this
        // text.
        String endDate = endDateView.getText().toString().trim();
        if (TextUtils.isEmpty(endDate)) {
            Toast.makeText(this, "请选择结束日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks run date, then reason, then subject; the first one missing toasts and returns
        // before any request or dialog.
        if (endReason == 0) {
            Toast.makeText(this, "请选择结束原因", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectDetail == null) {
            Toast.makeText(this, "受试者不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The whole record goes back, as the other addOrUpdate callers send it.
        params.put("id", subjectDetail.getId());
        params.put("projectId", subjectDetail.getProjectId());
        params.put("siteId", subjectDetail.getSiteId());
        params.put("name", subjectDetail.getName());
        params.put("namePy", subjectDetail.getNamePy());
        params.put("subjectCode", subjectDetail.getSubjectCode());
        params.put("subjectFilterId", subjectDetail.getSubjectFilterId());
        params.put("randomFilterId", subjectDetail.getRandomFilterId());
        params.put("randomSuccess", subjectDetail.getRandomSuccess());
        params.put("armCode", subjectDetail.getArmCode());
        params.put("baselineDate", subjectDetail.getBaselineDate());
        params.put("baselineType", subjectDetail.getBaselineType());
        params.put("mobile", subjectDetail.getMobile());
        params.put("mobile2", subjectDetail.getMobile2());
        params.put("telephone", subjectDetail.getTelephone());
        params.put("familyMobile", subjectDetail.getFamilyMobile());
        params.put("familyMobile2", subjectDetail.getFamilyMobile2());
        params.put("familyTelephone", subjectDetail.getFamilyTelephone());
        params.put("otherContact", subjectDetail.getOtherContact());
        params.put("remark", subjectDetail.getRemark());
        params.put("endDate", endDate);
        params.put("endReason", endReason);
        // Optional: an untouched field goes as an empty string.
        params.put("endReasonDescription", descriptionEdit.getText().toString().trim());
        // Shown before the request; both callbacks dismiss it, so every reply that reaches a
        // callback closes it.
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("pmSubject/addOrUpdate", params, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(VisitEndActivity.this).dismissLoading();
                // Subscribers of the default EventBus get the "visit_end" KeyValue before this
                // screen finishes.
                EventBus.getDefault().post(new KeyValue("visit_end"));
                finish();
            }

            @Override
            public void onFailure(int statusCode, String rsp) {
                LoadingDialog.getInstance(VisitEndActivity.this).dismissLoading();
                // An empty message only closes the dialog, leaving the user on the form to retry.
                if (!TextUtils.isEmpty(rsp)) {
                    Toast.makeText(VisitEndActivity.this, rsp, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
