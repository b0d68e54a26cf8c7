// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent. The real SDK only reports to Umeng's
// servers, so these calls do nothing here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }

    public static void onKillProcess(Context context) {
    }
}
