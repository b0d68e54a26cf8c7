/*
 * Signs a user in either with mobile number and password or through WeChat OAuth, then stores the
 * returned user and opens the home screen. The password path posts to the login endpoint; when the
 * account is flagged for a password change it opens the update screen instead. The WeChat path is
 * a chain started by an EventBus event that carries the authorization code. The code is exchanged
 * for a token and openId, the user-info call supplies the avatar and unionId, and the unionId is
 * posted to the backend. A 601 failure there offers to bind a mobile number, handing openId,
 * unionId and avatar to BindMobileActivity, whose success event closes this screen.
 */
package com.lornerel.trialfield.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.UserInfoBean;
import com.lornerel.commonlibrary.bean.WebViewBean;
import com.lornerel.commonlibrary.bean.WeiXinLoginBean;
import com.lornerel.commonlibrary.bean.WeiXinUserInfoBean;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.PhoneUtils;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.WebViewActivity;
import com.lornerel.trialfield.module.home.HomeActivity;
import com.lornerel.trialfield.wxapi.WxApiManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends Base1Activity {
    private TextView loginButton, forgotPasswordLink, agreementLink;
    private EditText phoneInput, passwordInput;
    private ImageView weixinLoginButton;
    private IosAlertDialog bindPromptDialog;
    private Map<String, Object> loginParams = new HashMap<>();
    private Map<String, Object> wxLoginParams = new HashMap<>();
    /**
     * Filled in by the WeChat callbacks in order: the token exchange sets accessToken, openId and
     * unionId, and the user-info call sets avatarUrl. The bind dialog reads them when its button
     * is pressed.
     */
    private String openId = "", unionId = "", accessToken = "", avatarUrl = "";

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, and EventBus throws when the same
        // subscriber registers twice, so the check is needed. Because unregistering waits for
        // onDestroy, events still arrive while BindMobileActivity covers this screen.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        super.initData();

        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        agreementLink = findViewById(R.id.tv_agree_notice);
        loginButton = findViewById(R.id.tv_login);
        forgotPasswordLink = findViewById(R.id.tv_forget_password);
        weixinLoginButton = findViewById(R.id.tv_weixin_login);
    }

    public void showBindMobileDialog(){
        // The dialog is built once and then reused. Its click lambdas read the fields only when
        // clicked, so a later WeChat attempt passes its own ids rather than the values present at
        // build time.
        if (bindPromptDialog == null){
            bindPromptDialog = new IosAlertDialog.IosAlertDialogBuilder(LoginActivity.this)
                    .setTitle("提示")
                    .setTitleColor(getResources().getColor(R.color.color_394262))
                    .setMessage("是否去绑定手机号")
                    .setNegativeButton("确认", (dialogInterface, view) -> {
                        // The negative button carries the confirm label and opens the bind screen
                        // with the current ids; the positive button only closes the dialog.
                        Intent intent = new Intent(LoginActivity.this, BindMobileActivity.class);
                        intent.putExtra("openId",openId);
                        intent.putExtra("unionId", unionId);
                        intent.putExtra("avatar", avatarUrl);
                        startActivity(intent);
                        bindPromptDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialogInterface, view) -> {
                        bindPromptDialog.dismiss();
                    })
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_394262))
                    .setCancelable(true)
                    .build();
        }
        bindPromptDialog.show();
    }

    @Override
    public void initListener() {
        super.initListener();

        loginButton.setOnClickListener((View v)->{
            login();
        });

        weixinLoginButton.setOnClickListener((View v)->{
            // onBackInfo's weixin_login branch continues the flow, taking the event's value as the
            // authorization code.
            WxApiManager.getInstance(LoginActivity.this).sendAuthRequest("weixinLoginAuth");
        });

        agreementLink.setOnClickListener((View v)->{
            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
            WebViewBean bean = new WebViewBean();
            bean.setTitle("试验田用户使用协议");
            bean.setUrl("https://m.company.example/user/license");
            intent.putExtra("WebViewBean", bean);
            startActivity(intent);
        });

        forgotPasswordLink.setOnClickListener((View v)->{
            Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
            // Type "1" makes RetrievePasswordActivity show the password-recovery title; any other
            // value gives the change-password title.
            intent.putExtra("type", "1");
            startActivity(intent);
        });
    }

    /**
     * Checks run in order: mobile present, mobile format, password present. The first failure
     * shows a toast and returns. The password is trimmed like the number, so leading and trailing
     * spaces are never sent.
     */
    public void login(){
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(LoginActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneUtils.isMobileNumber(mobile)){
            Toast.makeText(LoginActivity.this, "请您输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)){
            Toast.makeText(LoginActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
            return;
        }

        loginParams.put("password", password);
        // The mobile number is sent as the userName field.
        loginParams.put("userName", mobile);

        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("pmUser/login", loginParams, tag, "", new ResponseCallback<HttpResult<UserInfoBean>, UserInfoBean>() {
            @Override
            public void onData(UserInfoBean bean) {
                handleLoginResult(bean);
            }

            // The dialog is dismissed first, so it closes on every success. A null bean or appUser
            // leaves the user on this screen with nothing saved.
            public void handleLoginResult(UserInfoBean bean){
                LoadingDialog.getInstance(LoginActivity.this).dismissLoading();
                if (bean != null){
                    UserInfoBean.AppUserBean appUser = bean.getAppUser();
                    if (appUser != null){
                        // The token is stored before the branch, so it is set even on the
                        // forced-change path. That path does not save the full user info; it hands
                        // the whole bean to UpdatePasswordActivity and keeps this screen open.
                        AppConfig.accessToken = bean.getAccessToken();
                        // the account has to change its password before it can log in
                        if (appUser.getStateModifyPassword() == 1){
                            Intent intent = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
                            intent.putExtra("UserInfoBean", bean);
                            startActivity(intent);
                        }else{
                            // Normal path: persist the user, report the id to analytics, then go
                            // home.
                            AppConfig.setUserInfo(bean);
                            com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(bean.getAppUser().getId()));
                            navigateTo(HomeActivity.class, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int status, String message) {
                LoadingDialog.getInstance(LoginActivity.this).dismissLoading();
                // The server's message is shown only when present; otherwise closing the dialog is
                // the only sign of failure.
                if (!TextUtils.isEmpty(message)){
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the handlers can start requests and finish the activity
     * directly. Keys other than the two checked here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue<String> keyValue){
        if (keyValue != null){
            if (keyValue.getKey().equals("weixin_login")){
                // The event value is the WeChat authorization code.
                fetchWeixinAccessToken(keyValue.getValue());
            }
            else if (keyValue.getKey().equals("unlogin_bind_weixin_success")){
                // BindMobileActivity posts this after a successful bind, once it has already
                // opened home.
                finish();
            }
        }
    }

    private void fetchWeixinAccessToken(String wxCode){
        // Builds the authorization_code grant URL from the app id and secret held in AppConfig
        // plus the received code. convertResponse parses the body into WeiXinLoginBean, so the
        // cast in onSuccess matches what the parser returned.
        OkGo.<Object>get("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                        "appid=" + AppConfig.wechatAppId +
                        "&secret=" + AppConfig.wechatAppSecret +
                        "&code=" + wxCode +
                        "&grant_type=authorization_code")
                .tag(tag).execute(new AbsCallback<Object>() {
            @Override
            public Object convertResponse(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Object> result) {
                WeiXinLoginBean bean = (WeiXinLoginBean) result.body();
                // accessToken and openId feed the user-info call, while openId and unionId are
                // also what the bind dialog later passes on.
                accessToken = bean.access_token;
                openId = bean.openid;
                unionId = bean.unionid;
                // Chained here because the user-info request needs the token and openId that were
                // just stored.
                fetchWeixinUserInfo();
            }

            public WeiXinLoginBean parseResponse(Response response) throws IOException{
                // string() consumes the response body, so it is read once here and used for
                // nothing else.
                return GsonUtils.getGson().fromJson(response.body().string(), WeiXinLoginBean.class);
            }
        });
    }

    private void fetchWeixinUserInfo(){
        // Second step: the token and openId from the exchange select the profile, and
        // convertResponse turns its JSON into WeiXinUserInfoBean.
        OkGo.<Object>get("https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + accessToken +
                "&openid=" + openId
        ).tag(tag).execute(new AbsCallback<Object>() {
            @Override
            public Object convertResponse(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Object> result) {
                WeiXinUserInfoBean bean = (WeiXinUserInfoBean) result.body();
                avatarUrl = bean.getHeadimgurl();
                // The unionId sent to the backend comes from this profile response, not from the
                // token exchange. wxLoginParams is reused, so this key is overwritten on each
                // attempt.
                wxLoginParams.put("unionId", bean.getUnionid());
                loginByUnionId();
            }

            public WeiXinUserInfoBean parseResponse(Response response) throws IOException{
                return GsonUtils.getGson().fromJson(response.body().string(), WeiXinUserInfoBean.class);
            }
        });
    }


    /**
     * Last WeChat step; unlike the password login, no loading dialog is shown for it.
     */
    public void loginByUnionId(){
        HttpClient.getInstance().post("pmUser/login/byUnionId", wxLoginParams, tag, "", new ResponseCallback<HttpResult<UserInfoBean>, UserInfoBean>() {
            @Override
            public void onData(UserInfoBean bean) {
                handleUnionLogin(bean);
            }

            // The WeChat avatar is attached to the returned user before saving, so the stored
            // profile carries that picture.
            public void handleUnionLogin(UserInfoBean bean){
                bean.getAppUser().setAvatarWechat(avatarUrl);
                AppConfig.setUserInfo(bean);
                com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(bean.getAppUser().getId()));
                navigateTo(HomeActivity.class, true);
            }

            @Override
            public void onFailure(int status, String message) {
                // status 601 leads to binding a mobile number
                if (status == 601){
                    // Only 601 gets a response; any other failure status is dropped without a
                    // message.
                    showBindMobileDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped so that an exception from unregistering or cancelling is printed instead of
        // escaping onDestroy. cancelTag covers the OkGo requests carrying this tag, which include
        // both WeChat calls.
        try {
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
            OkGo.getInstance().cancelTag(tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
