/*
 * Drives the tool screens (settings, about, version check, feedback, invoices and WeChat binding)
 * against the test server, logging the first user in before each screen is started. Each test
 * clicks views by id and then checks the next started activity, the latest dialog or toast, or the
 * rows the server has stored. Replies that come back asynchronously are awaited with waitUntil
 * before anything is asserted. Tests that change the shared static AppConfig restore it in a
 * finally block so later tests see the original value.
 */
package com.lornerel.trialfield.module.tool;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.login.RetrievePasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and about, manual version check, feedback, invoices, bind WeChat. */
public class ToolTest extends ServerTestBase {

    @Test
    public void settingsOpensItsScreens() {
        loginFirstUser();
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.rl_update_password).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The password screen is opened in mode "2" here, and the test pins that extra along with
        // the target class.
        assertEquals("2", next.getStringExtra("type"));
        settings.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rl_about_my).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        // The about screen shows the running version as "V " plus AppConfig.versionName, so the
        // expected text follows that field rather than a fixed number.
        assertEquals("V " + AppConfig.versionName, ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
    }

    @Test
    public void versionCheckOffersTheNewerVersion() {
        loginFirstUser();
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.rl_update_version).performClick();
        // The update dialog is awaited rather than read at once, because it appears only once the
        // check has answered; its title text is matched so that an unrelated dialog does not
        // satisfy the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("版本更新提示"));
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.contains("立即安装"));
        assertTrue(shown.contains("取消"));

        // the download opens in the browser the device has, which is not the stock one
        String url = server.find("versions", "id", 2).get("urlAddress").getAsString();
        // The expected link is the urlAddress of version row 2, so the test depends on that row
        // being the version the dialog offers.
        browserOnly(url);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即安装");
        // Clicking the install button must start a plain ACTION_VIEW intent whose data is exactly
        // that URL.
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
    }

    @Test
    public void versionCheckWhenUpToDate() {
        loginFirstUser();
        int versionCode = AppConfig.versionCode;
        // Raising the app's own version code to 2 makes the check find nothing newer, so the test
        // expects a toast instead of the update dialog.
        AppConfig.versionCode = 2;
        try {
            SettingsActivity settings = start(SettingsActivity.class, new Intent());
            settings.findViewById(R.id.rl_update_version).performClick();
            waitUntil(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            Dialog latest = ShadowDialog.getLatestDialog();
            // The latest dialog may be null if no dialog was ever built in this test, so null
            // counts as nothing shown.
            assertTrue(latest == null || !latest.isShowing());
        } finally {
            // versionCode is static and shared by every test, so it is put back even when an
            // assertion above fails.
            AppConfig.versionCode = versionCode;
        }
    }

    @Test
    public void feedbackIsStored() {
        loginFirstUser();
        FeedBackActivity activity = start(FeedBackActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_content)).setText("希望增加工时导出功能");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("wang@example.com");
        // The title-bar icon acts as the submit button on this screen.
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        // The activity finishes only after the server accepts the feedback, so the toast and the
        // stored row are checked after that point.
        waitUntil(activity::isFinishing);
        assertEquals("感谢您提出的宝贵意见,我们会尽快处理", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.table("feedbacks").get(0);
        assertEquals("希望增加工时导出功能", stored.get("content").getAsString());
        assertEquals("wang@example.com", stored.get("contact").getAsString());
        // The stored feedback must carry user id 1, the user that loginFirstUser logged in.
        assertEquals(1, stored.get("userId").getAsInt());
    }

    @Test
    public void feedbackChecksContentAndContact() {
        loginFirstUser();
        FeedBackActivity activity = start(FeedBackActivity.class, new Intent());
        // With both fields empty, the content is checked first, so its prompt is the toast shown.
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        assertEquals("请输入您的问题和意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_content)).setText("列表加载慢");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("abc");
        // A contact of "abc" is not accepted as an email, QQ, WeChat or phone number, so the form
        // is refused again.
        activity.findViewById(R.id.iv_common_title_icon).performClick();
        assertEquals("请输入您的Email/QQ/微信/手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Neither refusal reaches the server: the screen stays open and the feedbacks table stays
        // empty.
        assertTrue(server.table("feedbacks").isEmpty());
    }

    @Test
    public void invoicesOfTheUserAreListed() {
        loginFirstUser();
        InvoiceInfoActivity activity = start(InvoiceInfoActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.list_view);
        // The list fills asynchronously, so the test waits until both of the user's invoices are
        // in the adapter.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 is inflated without a recycled view and its texts are gathered to check the
        // company name and the spaced card number.
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.contains("北京华研医药科技有限公司"));
        assertTrue(shown.contains("3412 5678 9012 3456"));
    }

    @Test
    public void bindingWeChatNeedsTheWeChatApp() {
        loginFirstUser();
        BindWeiXinActivity activity = start(BindWeiXinActivity.class, new Intent());
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.tv_bind_weixin_state)).getText().toString());
        activity.findViewById(R.id.rl_bind_weixin).performClick();
        // No WeChat client is installed in the test environment, so the bind row can only answer
        // with this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundAccountIsNotBoundAgain() {
        // The union id is set on the logged-in user before the screen starts, so the screen opens
        // as already bound and refuses a second bind.
        loginFirstUser().getAppUser().setUnionId("union-1");
        BindWeiXinActivity activity = start(BindWeiXinActivity.class, new Intent());
        assertEquals("已绑定", ((TextView) activity.findViewById(R.id.tv_bind_weixin_state)).getText().toString());
        activity.findViewById(R.id.rl_bind_weixin).performClick();
        assertEquals("您已经绑定过微信了", ShadowToast.getTextOfLatestToast());
    }
}
