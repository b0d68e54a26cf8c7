/*
 * Links the signed-in user's account to WeChat through a chain of callbacks. Tapping the bind row
 * sends a WeChat auth request, and the authorization code comes back as a KeyValue event keyed
 * "weixin_login". That event starts the access-token request; its success starts the user-info
 * request, and that success posts the ids and avatar to the server. The openId, unionId and
 * avatarUrl fields carry data from one step to the next, so each step depends on the previous one
 * having stored its values. On success the cached AppConfig user is updated and a further event is
 * posted for other subscribers.
 */
package com.lornerel.trialfield.module.tool;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lornerel.commonlibrary.bean.WeiXinUserInfoBean;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;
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

/**
 * Description  绑定微信
 */

public class BindWeiXinActivity extends Base1Activity{

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout bindLayout;
    private TextView bindStateText;

    /**
     * These are filled by the token and user-info responses and read by bindAccount. They start as
     * non-null strings, so the URL and parameter building never concatenates null.
     */
    private String openId = "";
    private String unionId = "";
    private String avatarUrl = "";
    private String accessToken = "";

    /**
     * This map is reused across bind attempts; each put overwrites the same three keys, so
     * repeated attempts do not pile up entries.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen comes back to the foreground, and EventBus
        // rejects a second registration of the same subscriber. The isRegistered check prevents
        // that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("微信绑定");
        bindLayout = findViewById(R.id.rl_bind_weixin);
        bindStateText = findViewById(R.id.tv_bind_weixin_state);
        // The label is set only when a cached user exists; otherwise it keeps its layout text. A
        // null or empty unionId counts as unbound.
        if (AppConfig.userInfo != null && AppConfig.userInfo.getAppUser() != null) {
            if (TextUtils.isEmpty(AppConfig.userInfo.getAppUser().getUnionId())) {
                bindStateText.setText("未绑定");
            } else {
                bindStateText.setText("已绑定");
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        bindLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The cached unionId is checked again on every tap. After a successful bind in
                // this session, a second tap only shows the toast and sends no new auth request.
                if (!TextUtils.isEmpty(AppConfig.userInfo.getAppUser().getUnionId())) {
                    Toast.makeText(BindWeiXinActivity.this, "您已经绑定过微信了", Toast.LENGTH_SHORT).show();
                } else {
                    // The outcome of this request does not come back here; this activity receives
                    // the authorization code only through onBackInfo.
                    WxApiManager.getInstance(BindWeiXinActivity.this).sendAuthRequest("weixinLoginAuth");
                }
            }
        });
        backButton.setOnClickListener(view -> finish());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue<String> event) {
        // The KeyValue posted by bindAccount also reaches this method, because EventBus matches on
        // the event class. It is ignored, because only the "weixin_login" key starts the token
        // exchange, and its value is the code.
        if (event != null && event.getKey().equals("weixin_login")) {
            requestAccessToken(event.getValue());
        }
    }

    private void requestAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig
                .wechatAppId + "&secret=" + AppConfig.wechatAppSecret
                + "&code=" + code + "&grant_type=authorization_code";
        // The request is tagged with the activity's tag so it is grouped with the other requests
        // this screen makes.
        OkGo.<Object>get(url).tag(tag).execute(new AbsCallback<Object>() {
            @Override
            public Object convertResponse(Response response) throws IOException {
                // convertResponse turns the raw body into a WeiXinLoginBean, which onSuccess then
                // receives as result.body(). That is why the cast there is to the same type.
                return parseLoginResponse(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Object> result) {
                WeiXinLoginBean weiXinLoginBean = (WeiXinLoginBean) result.body();
                // Both ids are stored before chaining, because requestUserInfo reads openId and
                // bindAccount reads openId and unionId.
                openId = weiXinLoginBean.openid;
                unionId = weiXinLoginBean.unionid;
                requestUserInfo();
            }

            public WeiXinLoginBean parseLoginResponse(Response response) throws IOException {
                // body().string() consumes the OkHttp response body, so it can be read only once
                // per response.
                return GsonUtils.getGson().fromJson(response.body().string(), WeiXinLoginBean.class);
            }
        });
    }


    private void requestUserInfo() {
        // The URL is built from fields rather than parameters, so it uses whatever accessToken and
        // openId hold when this runs.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessToken + "&openid=" + openId;
        OkGo.<Object>get(url).tag(tag).execute(new AbsCallback<Object>() {
            @Override
            public Object convertResponse(Response response) throws IOException {
                return parseUserInfoResponse(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Object> result) {
                WeiXinUserInfoBean weiXinUserInfoBean = (WeiXinUserInfoBean) result.body();
                // Only the avatar URL is kept from the profile; bindAccount sends it together with
                // the two ids.
                avatarUrl = weiXinUserInfoBean.getHeadimgurl();
                bindAccount();
            }

            public WeiXinUserInfoBean parseUserInfoResponse(Response response) throws IOException {
                return GsonUtils.getGson().fromJson(response.body().string(), WeiXinUserInfoBean.class);
            }
        });
    }

    /**
     * This sends the three collected values to the bind endpoint. On success it copies them into
     * the cached AppConfig user, so later taps on this screen see the account as bound.
     */
    public void bindAccount() {
        params.put("avatar", avatarUrl);
        params.put("openId", openId);
        params.put("unionId", unionId);
        HttpClient.getInstance().postWithParams("pmUser/wx/bindOnLogin", params, tag, new ResponseCallback<HttpResult<UserInfoBean>, UserInfoBean>() {
            @Override
            public void onData(UserInfoBean userInfoBean) {
                onBindSuccess(userInfoBean);
            }

            public void onBindSuccess(UserInfoBean userInfoBean) {
                AppConfig.userInfo.getAppUser().setAvatarWechat(avatarUrl);
                AppConfig.userInfo.getAppUser().setOpenId(openId);
                AppConfig.userInfo.getAppUser().setUnionId(unionId);
                bindStateText.setText("已绑定");
                Toast.makeText(BindWeiXinActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                // The event has only a key and no value. Other subscribers can react to the new
                // binding, while this activity's own onBackInfo ignores it.
                EventBus.getDefault().post(new KeyValue("login_bind_weixin_success"));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The server's errorMessage is not shown; every failure produces the same toast.
                Toast.makeText(BindWeiXinActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onStop, so events still arrive while the
        // screen is stopped, for example while another app is in front during authorization.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_weixin;
    }
}
