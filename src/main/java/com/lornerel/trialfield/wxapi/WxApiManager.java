package com.lornerel.trialfield.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.lornerel.commonlibrary.config.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WxApiManager {
    private static volatile WxApiManager instance = null;
    private IWXAPI api;
    private Context context;

    /**
     * Double-checked locking on the volatile field builds exactly one instance; only the first
     * caller's application context is kept and later ones are ignored.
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
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, AppConfig.wechatAppId, true);
        api.registerApp(AppConfig.wechatAppId);
    }

    public void sendAuthRequest(String type) {
        // Sends nothing when api.isWXAppInstalled() is false, only a short toast.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        req.transaction = type;
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Still true when either api check fails if a package named com.tencent.mm, compared ignoring
     * case, is installed.
     */
    public boolean isWeChatAvailable() {
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0) {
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
