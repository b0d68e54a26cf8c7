/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to the shared API, which
 * calls back into onReq or onResp. Login and share responses become KeyValue events posted on the
 * default EventBus, and the activity finishes after each callback.
 */
package com.lornerel.trialfield.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lornerel.commonlibrary.base.KeyValue;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WxApiManager wxApiManager = WxApiManager.getInstance(WXEntryActivity.this);
        // Passing this as the handler is what routes the parsed request or response back into
        // onReq or onResp.
        wxApiManager.getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("======================错误码 : " + baseResp.errCode);
        // Posts weixin_login only when transaction is "weixinLoginAuth" and errCode is 0; the cast
        // assumes such responses are SendAuth.Resp.
        if ("weixinLoginAuth".equals(baseResp.transaction) && baseResp.errCode == 0) {
            SendAuth.Resp response = (SendAuth.Resp) baseResp;
            String code = response.code;

            EventBus.getDefault().post(new KeyValue("weixin_login", code));
        }
        // Share results are posted whatever errCode holds.
        if ("share_url".equals(baseResp.transaction)) {
            EventBus.getDefault().post(new KeyValue("weixin_share", baseResp.errCode));
        }
        // Reached for every response, including unmatched transactions, so the activity closes
        // after each one.
        finish();
    }
}
