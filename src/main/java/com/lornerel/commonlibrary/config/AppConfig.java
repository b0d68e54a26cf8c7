package com.lornerel.commonlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lornerel.commonlibrary.bean.UserInfoBean;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.BuildConfig;

/**
 * App-wide settings and the signed-in user. The user and the access token are kept in
 * SharedPreferences and restored by init at app start.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_TOKEN = "accessToken";

    /**
     * Address of the server; the HTTP layer resolves relative URLs against it.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    public static UserInfoBean userInfo;
    /**
     * Sent as header "accessToken" with every request when not empty.
     */
    public static String accessToken = "";

    /**
     * Last location fix, as strings; "0" until the first fix.
     */
    public static String latitude = "0";
    public static String longitude = "0";

    public static int versionCode = BuildConfig.VERSION_CODE;
    public static String versionName = BuildConfig.VERSION_NAME;

    /**
     * The real keys live behind NdkUtils' native library, which is not here.
     */
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";

    private static SharedPreferences preferences;

    /**
     * Restores the saved user and token. Called once by the Application.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        accessToken = preferences.getString(KEY_TOKEN, "");
        String json = preferences.getString(KEY_USER, null);
        userInfo = json == null ? null : GsonUtils.getGson().fromJson(json, UserInfoBean.class);
    }

    /**
     * Keeps the user together with the current access token (taken from the user when it has
     * one); null signs out and clears both.
     */
    public static void setUserInfo(UserInfoBean user) {
        userInfo = user;
        if (user == null) {
            accessToken = "";
        } else if (!TextUtils.isEmpty(user.getAccessToken())) {
            accessToken = user.getAccessToken();
        }
        if (preferences == null) {
            return;
        }
        if (user == null) {
            preferences.edit().remove(KEY_USER).remove(KEY_TOKEN).apply();
        } else {
            preferences.edit()
                    .putString(KEY_USER, GsonUtils.getGson().toJson(user))
                    .putString(KEY_TOKEN, accessToken)
                    .apply();
        }
    }
}
