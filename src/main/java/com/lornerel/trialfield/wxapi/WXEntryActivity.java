package com.lornerel.trialfield.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.b.a.a.f.c;
import com.b.a.a.h.b_2;
import com.lornerel.commonlibrary.base.KeyValue;

import org.greenrobot.eventbus.EventBus;

/**
 * Every callback ends with finish(), so this activity never stays open after one request or
 * response.
 */
public class WXEntryActivity extends Activity implements b_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WxApiManager wxApiManager = WxApiManager.getInstance(WXEntryActivity.this);
        wxApiManager.getApi().a(getIntent(), this);
    }

    @Override
    public void a(com.b.a.a.d.a_2 baseReq) {
        finish();
    }

    @Override
    public void a(com.b.a.a.d.b_2 baseResp) {
        System.out.println("======================错误码 : " + baseResp.a);
        // Posts weixin_login only when c is "weixinLoginAuth" and a is 0; the cast assumes such
        // responses are c.b_2.
        if ("weixinLoginAuth".equals(baseResp.c) && baseResp.a == 0) {
            c.b_2 response = (c.b_2) baseResp;
            String code = response.e;

            EventBus.getDefault().post(new KeyValue("weixin_login", code));
        }
        // Share results are posted whatever a holds.
        if ("share_url".equals(baseResp.c)) {
            EventBus.getDefault().post(new KeyValue("weixin_share", baseResp.a));
        }
        finish();
    }
}
