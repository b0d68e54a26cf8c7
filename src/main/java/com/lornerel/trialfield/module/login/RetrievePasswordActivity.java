/*
 * Resets a forgotten password, or changes one, through SMS verification. The user requests a code
 * for a mobile number, then submits the number, the code and a new password typed twice. The
 * intent's type extra only picks the page title; both modes use the same SMS type and the same
 * modify endpoint. Requesting a code disables its button behind a 60-second RxJava countdown that
 * onDestroy disposes. Two checkboxes reveal or mask the password fields, and a successful change
 * closes the screen with a toast.
 */
package com.lornerel.trialfield.module.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.PhoneUtils;
import com.lornerel.trialfield.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RetrievePasswordActivity extends Base1Activity {
    private ImageView backButton;
    private TextView titleView, submitButton, getCodeButton;
    private EditText phoneInput, codeInput, newPasswordInput, confirmPasswordInput;
    private CheckBox showNewPasswordCheck, showConfirmPasswordCheck;
    /**
     * Seconds shown before the code can be requested again; the countdown emits countdownSeconds +
     * 1 values so that the label ends at 0.
     */
    private int countdownSeconds = 60;
    private Disposable countdownSubscription;
    /**
     * Both maps are reused across requests, and each put overwrites the earlier value for its key.
     */
    private Map<String, Object> modifyParams = new HashMap<>();
    private Map<String, Object> smsParams = new HashMap<>();
    /**
     * initView replaces this default with the intent extra; an absent extra leaves it null.
     */
    private String pageType = "1"; // "1": password recovery, otherwise password change

    @Override
    public void initView() {
        super.initView();

        pageType = getIntent().getStringExtra("type");
    }

    @Override
    public void initData() {
        super.initData();

        backButton = findViewById(R.id.iv_arrow_left_black);

        titleView = findViewById(R.id.tv_title);
        // With the constant on the left, a null type takes the else branch instead of throwing.
        if ("1".equals(pageType)){
            titleView.setText("密码找回");
        }else {
            titleView.setText("修改密码");
        }

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verification_code);
        getCodeButton = findViewById(R.id.tv_get_verification_code);
        newPasswordInput = findViewById(R.id.et_new_password);
        showNewPasswordCheck = findViewById(R.id.cb_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        showConfirmPasswordCheck = findViewById(R.id.cb_confirm_password);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    public void initListener() {
        super.initListener();

        backButton.setOnClickListener((View v)->{
            finish();
        });

        showNewPasswordCheck.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked)->{
            if (isChecked){
                // HideReturnsTransformationMethod shows the typed characters as plain text, while
                // PasswordTransformationMethod masks them. Each checkbox drives only its own
                // field.
                newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        showConfirmPasswordCheck.setOnCheckedChangeListener((buttonView,  isChecked)->{
            if (isChecked){
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        getCodeButton.setOnClickListener((View v)->{
            requestVerificationCode();
        });

        submitButton.setOnClickListener((View v)->{
            submitNewPassword();
        });
    }

    private void requestVerificationCode(){
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(RetrievePasswordActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneUtils.isMobileNumber(mobile)) {
            Toast.makeText(RetrievePasswordActivity.this, "请您输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled before the request and for the whole countdown, regardless of the response, so
        // a code cannot be requested again within the minute.
        getCodeButton.setEnabled(false);
        sendSmsCode(mobile);

        // counts down once per second on the main thread, then re-enables the button
        countdownSubscription = Flowable.intervalRange(0L,countdownSeconds+1,0L,1L,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Long aLong)->{
                    // Values 0 to 60 arrive once per second starting at the tap, giving labels
                    // from 60 down to 0.
                    getCodeButton.setText((countdownSeconds - aLong) + "秒后可以重新获取");
                })
                .doOnComplete(()->{
                    // Completion follows the value 60 directly, restoring the button and its
                    // label.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                })
                .subscribe();
    }

    private void sendSmsCode(String mobile){
        smsParams.put("mobile", mobile);
        // BindMobileActivity calls the same endpoint with type 3.
        smsParams.put("smsType", 2);

        // This screen shows no loading dialog; a failure is reported only when the server returns
        // a message.
        HttpClient.getInstance().post("public/sendsms", smsParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object object) {
                Toast.makeText(RetrievePasswordActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int status, String message) {
                if (!TextUtils.isEmpty(message)){
                    Toast.makeText(RetrievePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks run in order: mobile present, mobile format, code, new password, confirmation, then
     * equality. The first failure shows a toast and returns before any request.
     */
    public void submitNewPassword(){
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(RetrievePasswordActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneUtils.isMobileNumber(mobile)) {
            Toast.makeText(RetrievePasswordActivity.this, "请您输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            Toast.makeText(RetrievePasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String newPassword = newPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)){
            Toast.makeText(RetrievePasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)){
            Toast.makeText(RetrievePasswordActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both values are trimmed before the comparison, so "abc " and "abc" count as equal, and
        // the trimmed value is what gets sent.
        if (!newPassword.equals(confirmPassword)){
            Toast.makeText(RetrievePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        modifyParams.put("mobile", mobile);
        modifyParams.put("password", newPassword);
        // Both copies go to the server, the confirmation under rePassword.
        modifyParams.put("rePassword", confirmPassword);
        modifyParams.put("smsCode", code);

        HttpClient.getInstance().postWithParams("pmUser/forgot/modifyPassword", modifyParams, tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object object) {
                // The toast is shown after finish() with this activity as context; finish() only
                // schedules the close.
                finish();
                Toast.makeText(RetrievePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int status, String message) {
                if (!TextUtils.isEmpty(message)){
                    Toast.makeText(RetrievePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null until a code is requested; disposing stops ticks from updating the button after the
        // screen is gone.
        if (countdownSubscription != null){
            countdownSubscription.dispose();
        }
    }
}
