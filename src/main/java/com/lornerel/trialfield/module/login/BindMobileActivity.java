/*
 * Finishes a WeChat sign-in for an account that has no mobile number yet. The screen takes openId,
 * unionId and avatar from the launching intent, lets the user request an SMS code, then posts
 * those ids with the mobile number and code to the bind endpoint. Requesting a code disables its
 * button behind a 60-second RxJava countdown that re-enables it, and a loading dialog covers each
 * network call. A successful bind stores the returned user, opens the home screen and posts an
 * EventBus event that makes LoginActivity finish itself.
 */
package com.lornerel.trialfield.module.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.UserInfoBean;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.PhoneUtils;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.home.HomeActivity;

import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BindMobileActivity extends Base1Activity{
    private ImageView backButton;
    private TextView titleView, submitButton, getCodeButton;
    private EditText phoneInput, codeInput;
    /**
     * Seconds shown on the code button before it works again; the countdown emits countdownSeconds
     * + 1 values so that the label reaches 0.
     */
    private int countdownSeconds = 60;
    /**
     * Kept so that onDestroy can stop a countdown that is still running.
     */
    private Disposable countdownSubscription;
    private String openId = "", unionId = "", avatarUrl = "";
    /**
     * Both maps are reused on every request, and each put replaces the earlier value for its key.
     */
    private Map<String, Object> smsParams = new HashMap<>();
    private Map<String, Object> bindParams = new HashMap<>();

    @Override
    public void initView() {
        super.initView();
        // getStringExtra returns null for an absent extra, so in that case these fields hold null
        // rather than the empty default.
        openId = getIntent().getStringExtra("openId");
        unionId = getIntent().getStringExtra("unionId");
        avatarUrl = getIntent().getStringExtra("avatar");
    }

    @Override
    public void initData() {
        super.initData();

        // The listeners set in initListener use these views, so this lookup has to have run before
        // them.
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("绑定手机号");
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verification_code);
        getCodeButton = findViewById(R.id.tv_get_verification_code);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener((View v)->{
            BindMobileActivity.this.finish();
        });

        getCodeButton.setOnClickListener((View v)->{
            requestVerificationCode();
        });

        submitButton.setOnClickListener((View v)->{
            bindWeixinAccount();
        });
    }

    private void requestVerificationCode(){
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(BindMobileActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneUtils.isMobileNumber(mobile)) {
            Toast.makeText(BindMobileActivity.this, "请您输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is disabled before the request and stays disabled for the whole countdown,
        // whatever the response, which stops repeated sends within the minute.
        getCodeButton.setEnabled(false);
        sendSmsCode(mobile);

        // counts down once per second on the main thread, then re-enables the button
        countdownSubscription = Flowable.intervalRange(0L,countdownSeconds+1,0L,1L,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Long aLong)->{
                    // intervalRange(0, countdownSeconds + 1, 0, 1 s) emits 0 to 60 with no initial
                    // delay, so 60 - 0 shows 60 at the tap and 60 - 60 shows 0 one minute later.
                    getCodeButton.setText((countdownSeconds - aLong) + "秒后可以重新获取");
                })
                .doOnComplete(()->{
                    // Runs right after the value 60, so the button comes back when the label has
                    // reached 0, and its text is reset.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                })
                .subscribe();
    }

    private void sendSmsCode(String mobile){
        smsParams.put("mobile", mobile);
        // The password screen calls the same endpoint with type 2.
        smsParams.put("smsType", 3);

        // The dialog is dismissed in both callbacks; a failure shows nothing else.
        LoadingDialog.getInstance(BindMobileActivity.this).show();
        HttpClient.getInstance().post("public/sendsms", smsParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object object) {
                LoadingDialog.getInstance(BindMobileActivity.this).dismissLoading();
                Toast.makeText(BindMobileActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int status, String message) {
                LoadingDialog.getInstance(BindMobileActivity.this).dismissLoading();
            }
        });
    }

    /**
     * Checks run in a fixed order: mobile present, mobile format, then code present. The first
     * failure shows a toast and returns before any request is made.
     */
    private void bindWeixinAccount(){
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(BindMobileActivity.this, "请输入您已授权的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneUtils.isMobileNumber(mobile)) {
            Toast.makeText(BindMobileActivity.this, "请您输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            Toast.makeText(BindMobileActivity.this, "请您输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The ids and avatar are the intent extras read in initView.
        bindParams.put("openId",openId);
        bindParams.put("unionId",unionId);
        bindParams.put("mobile",mobile);
        bindParams.put("smsCode", code);
        bindParams.put("avatar", avatarUrl);

        LoadingDialog.getInstance(BindMobileActivity.this).show();
        HttpClient.getInstance().postWithParams("pmUser/wx/bindUnLogin", bindParams, tag, new ResponseCallback<HttpResult<UserInfoBean>, UserInfoBean>() {
            @Override
            public void onData(UserInfoBean bean) {
                handleBindResult(bean);
            }

            // The user is saved through AppConfig before the home screen opens, and the event is
            // posted last; LoginActivity finishes itself when it receives this key.
            public void handleBindResult(UserInfoBean bean){
                LoadingDialog.getInstance(BindMobileActivity.this).dismissLoading();
                // Reports the signed-in user id to the analytics agent.
                com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(bean.getAppUser().getId()));
                AppConfig.setUserInfo(bean);
                navigateTo(HomeActivity.class, true);
                EventBus.getDefault().post(new KeyValue("unlogin_bind_weixin_success"));
            }

            @Override
            public void onFailure(int status, String message) {
                // A failure only removes the loading dialog; no message is shown.
                LoadingDialog.getInstance(BindMobileActivity.this).dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is null until the first code request, so the guard covers screens
        // closed without one; disposing stops ticks that would otherwise keep updating this
        // screen's button.
        if (countdownSubscription != null){
            countdownSubscription.dispose();
        }

        // Cancels the OkGo requests made with this activity's tag, so that no bind or SMS request
        // is left pending for a destroyed screen.
        OkGo.getInstance().cancelTag(tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }
}
