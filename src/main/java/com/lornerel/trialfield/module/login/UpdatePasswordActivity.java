/*
 * Lets a user whose account arrives in the intent set a new password, then finishes signing in
 * either directly or after linking a WeChat account. submitPasswordChange validates the two fields
 * and posts them. On success it either saves the user and opens the home screen, or starts a
 * WeChat authorization whose result comes back through EventBus to onBackInfo. loginWithWeixin
 * exchanges that code for openid and unionid and keeps them in openId, unionId and
 * weixinBindParams; bindWeixinAccount then posts the binding and completes the sign-in. The WeChat
 * step continues only while the activity is registered with EventBus, which happens in onStart.
 */
package com.lornerel.trialfield.module.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.UserInfoBean;
import com.lornerel.commonlibrary.bean.WeiXinLoginBean;
import com.lornerel.commonlibrary.util.ActivityStackManager;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.home.HomeActivity;
import com.lornerel.trialfield.view.CustomCheckBox;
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

/*****************************************
 * <p>
 * 修改密码界面
 */
public class UpdatePasswordActivity extends Base1Activity {

    //返回按钮
    private ImageView backButton;
    private TextView titleView;

    //密码修改内容
    private EditText newPasswordEdit;
    //明文密码切换
    private CustomCheckBox newPasswordToggle;

    //确认密码修改内容
    private EditText confirmPasswordEdit;
    //确认密码明文切换
    private CustomCheckBox confirmPasswordToggle;

    //提交按钮
    private TextView submitButton;
    /**
     * Second submit button; its click passes false, so a successful change signs in without the
     * WeChat step.
     */
    private TextView loginButton;

    //当前登录用户
    private UserInfoBean userInfo;

    //修改密码请求参数
    private Map<String, Object> requestParams = new HashMap<>();

    //微信绑定参数
    private Map<String, Object> weixinBindParams = new HashMap<>();
    /**
     * openId and unionId start empty, are filled from the token response in loginWithWeixin, and
     * are copied onto the user only after bindWeixinAccount succeeds.
     */
    private String openId = "";
    private String unionId = "";

    /**
     * onStart can run again when the activity returns to the foreground, so registration is
     * checked first; EventBus rejects registering the same subscriber twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Serializable user passed under the key "UserInfoBean"; both sign-in paths later save
        // this same object as the current user.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("UserInfoBean");
    }

    @Override
    public void initData() {
        super.initData();

        //返回按钮
        backButton = (ImageView) findViewById(R.id.iv_arrow_left_black);
        //标题
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改密码");

        //密码修改内容
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        //明文密码切换
        newPasswordToggle = (CustomCheckBox) findViewById(R.id.cb_new_password);

        //确认密码修改内容
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        //明文密码切换
        confirmPasswordToggle = (CustomCheckBox) findViewById(R.id.cb_confirm_password);

        //修改密码登录按钮
        submitButton = (TextView) findViewById(R.id.tv_submit);

        //修改密码并登录
        loginButton = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void initListener() {
        super.initListener();

        //返回按钮监听
        backButton.setOnClickListener(v -> finish());

        //密码明文切换
        newPasswordToggle.setOnCustomClickListener(isChecked -> {
            // Checked shows the text plainly through HideReturnsTransformationMethod; unchecked
            // masks the characters again.
            if (isChecked) {
                //显示密码
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //隐藏密码
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        //确认密码明文切换
        confirmPasswordToggle.setOnCustomClickListener(isChecked -> {
            // Same toggle logic for the confirmation field; each box changes only its own
            // EditText.
            if (isChecked) {
                //显示密码
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //隐藏密码
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        //修改密码监听
        submitButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // true sends the success path into WeChat authorization instead of an immediate
                // sign-in.
                submitPasswordChange(true);
            }
        });

        //修改密码并登录
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // false: after a successful change the stored user is saved and the home screen
                // opens directly.
                submitPasswordChange(false);
            }
        });
    }

    /**
     * Input is trimmed before checking, so a field holding only spaces counts as empty, and "abc "
     * matches "abc". Each failed check shows a toast and returns before any request is sent.
     */
    public void submitPasswordChange(boolean isWeixinResult) {
        //密码修改内容获取
        String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        //确认密码修改内容获取
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs only after both fields are non-empty, so the user is told about a missing field
        // before a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        //发起修改密码请求
        requestParams.put("password", newPassword);
        // The map is a field and both keys are overwritten on each attempt, so a repeated submit
        // sends only the latest pair.
        requestParams.put("rePassword", confirmPassword);

        // The dialog is dismissed in both onData and onFailure.
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().postWithParams("pmUser/modifyPassword", requestParams, tag,
                new ResponseCallback<HttpResult<Object>, Object>() {
                    @Override
                    public void onData(Object data) {
                        LoadingDialog.getInstance(UpdatePasswordActivity.this).dismissLoading();

                        if (isWeixinResult) {
                            // Only starts authorization; the flow resumes in onBackInfo when a
                            // "weixin_login" event carries the code.
                            WxApiManager.getInstance(UpdatePasswordActivity.this).sendAuthRequest("weixinLoginAuth");
                        } else {
                            //登录成功
                            AppConfig.setUserInfo(userInfo);
                            // Reports the sign-in to the analytics agent, using the user's numeric
                            // id as a string.
                            com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getAppUser().getId()));

                            //跳转首页
                            navigateTo(HomeActivity.class, true);
                            //结束所有页面
                            ActivityStackManager.getInstance().finishAllActivities();
                        }

                        // Shown for both branches, after navigation to the home screen has already
                        // been started in the false case.
                        Toast.makeText(UpdatePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failure only closes the dialog; no message is shown on this path.
                        LoadingDialog.getInstance(UpdatePasswordActivity.this).dismissLoading();
                    }
                });
    }

    /**
     * Delivered on the main thread, so loginWithWeixin and the UI work that follows start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue<String> keyValue) {
        if (keyValue != null) {
            // Only the "weixin_login" key carries an authorization code as its value; other keys
            // are ignored.
            if (keyValue.getKey().equals("weixin_login")) {
                //微信授权
                loginWithWeixin(keyValue.getValue());
            }
        }
    }

    //通过微信登录
    private void loginWithWeixin(String code) {
        //拼接微信获取授权的网址
        StringBuffer weixinSB = new StringBuffer();
        // Builds the OAuth token-exchange request from the app id, the app secret and the one-time
        // code, with grant_type authorization_code.
        weixinSB.append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=")
                .append(AppConfig.wechatAppId)
                .append("&secret=")
                .append(AppConfig.wechatAppSecret)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");

        // Tagged with the activity's tag, like the HttpClient calls. convertResponse parses the
        // body into a WeiXinLoginBean before onSuccess receives it.
        OkGo.<Object>get(weixinSB.toString()).tag(tag)
                .execute(new AbsCallback<Object>() {
                    @Override
                    public Object convertResponse(Response response) throws IOException {
                        // The body is read once as a whole string; onSuccess casts the result back
                        // to WeiXinLoginBean.
                        return GsonUtils.getGson().fromJson(response.body().string(), WeiXinLoginBean.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                        //请求成功
                        WeiXinLoginBean weiXinLoginBean = (WeiXinLoginBean) response.body();
                        // Kept in fields so the success handler in bindWeixinAccount can copy them
                        // onto the user.
                        openId = weiXinLoginBean.openid;
                        unionId = weiXinLoginBean.unionid;

                        weixinBindParams.put("unionId", weiXinLoginBean.unionid);
                        weixinBindParams.put("openId", weiXinLoginBean.openid);

                        //绑定微信
                        bindWeixinAccount();
                    }
                });
    }

    /**
     * Posts the stored unionId and openId pair. Only a successful reply updates and saves the user
     * and leaves this screen; a failure changes nothing.
     */
    public void bindWeixinAccount() {
        //绑定微信
        HttpClient.getInstance().postWithParams("pmUser/wx/bindOnLogin", weixinBindParams, tag,
                new ResponseCallback<HttpResult<Object>, Object>() {
                    @Override
                    public void onData(Object data) {
                        //登录成功
                        userInfo.getAppUser().setOpenId(openId);
                        userInfo.getAppUser().setUnionId(unionId);
                        AppConfig.setUserInfo(userInfo);
                        com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getAppUser().getId()));

                        //跳转首页
                        navigateTo(HomeActivity.class, true);
                        //结束所有页面
                        ActivityStackManager.getInstance().finishAllActivities();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                    }
                });
    }

    /**
     * Unregistered only if still registered, balancing the registration in onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_update_password;
    }
}
