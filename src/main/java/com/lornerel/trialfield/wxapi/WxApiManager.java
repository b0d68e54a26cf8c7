package com.lornerel.trialfield.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.b.a.a.f.c;
import com.b.a.a.h.a_2;
import com.b.a.a.h.d;
import com.lornerel.commonlibrary.config.AppConfig;

import java.util.List;

public class WxApiManager {
    private static volatile WxApiManager instance = null;
    private a_2 api;
    private Context context;

    /**
     * Double-checked locking on the volatile field builds exactly one instance; only the first
     * caller's context is kept and later ones are ignored.
     */
    public static WxApiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager(context);
                }
            }
        }
        return instance;
    }

    private WxApiManager(Context context) {
        this.context = context;
        api = d.a(context, AppConfig.wechatAppId, true);
        api.a(AppConfig.wechatAppId);
    }

    public void sendAuthRequest(String type) {
        // Sends nothing when api.b() is false, only a short toast.
        if (!api.b()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        final c.a_2 req = new c.a_2();
        req.c = "snsapi_userinfo";
        req.d = "wechat_sdk_demo";
        req.a = type;
        api.a(req);
    }

    public a_2 getApi() {
        return api;
    }

    /**
     * Still true when either api check fails if a package named com.tencent.mm, compared ignoring
     * case, is installed.
     */
    public boolean isWeChatAvailable() {
        if (api.b() && api.c()) {
            return true;
        } else {
            // Fall back to looking for the WeChat package among installed apps
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
