/*
 * Collects feedback text and a contact and posts them to the feedback endpoint. The title-bar icon
 * calls submitFeedback, which checks both fields locally before any request is made. A loading
 * dialog covers the request and is dismissed in both callbacks. On success the screen closes; on
 * failure it stays open with the input kept.
 */
package com.lornerel.trialfield.module.tool;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.util.ContactUtil;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Base1Activity {

    private ImageView backButton;
    private TextView titleText;
    private EditText contentEdit;
    private EditText contactEdit;

    private ImageView submitButton;

    private Map<String, Object> params = new HashMap<>();

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("意见反馈");
        contentEdit = findViewById(R.id.et_content);
        contactEdit = findViewById(R.id.et_contact);
        // The shared title-bar icon is reused as the submit button and made visible so it shows on
        // this screen.
        submitButton = findViewById(R.id.iv_common_title_icon);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(view -> finish());
        submitButton.setOnClickListener(view -> submitFeedback());
    }

    public void submitFeedback() {
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        // Content only has to be non-empty, so whitespace-only text passes this check.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您的问题和意见", Toast.LENGTH_SHORT).show();
            return;
        }
        // The format rules live in ContactUtil. An invalid contact stops submission here, before
        // the loading dialog or any request.
        if (!ContactUtil.isValidContact(contact)) {
            Toast.makeText(this, "请输入您的Email/QQ/微信/手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // params is a field, so each submit overwrites the same two keys instead of adding new
        // ones.
        params.put("content", content);
        params.put("contact", contact);
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("feedback/add", params, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object o) {
                // The dialog is dismissed before finish so it does not stay tied to a closing
                // activity.
                LoadingDialog.getInstance(FeedBackActivity.this).dismissLoading();
                Toast.makeText(FeedBackActivity.this, "感谢您提出的宝贵意见,我们会尽快处理", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.getInstance(FeedBackActivity.this).dismissLoading();
                // When a failure has a null or empty message, the dialog closes with no toast, and
                // the user can edit and submit again.
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(FeedBackActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
