/*
 * Drives the login, password-change and phone-binding screens under Robolectric against the test
 * server that ServerTestBase exposes as server. Each test starts an activity with start(), fills
 * its EditTexts through the local set() helper and clicks a view. Where the work is asynchronous
 * it waits on a condition, then checks toasts, the next started intent, the static
 * AppConfig.userInfo or rows of the server's users table. Two tests swap RxJava's computation
 * scheduler for a TestScheduler so the 60-second SMS countdown can be moved by hand, and resetRx
 * undoes that after every test.
 */
package com.lornerel.trialfield.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornerel.commonlibrary.bean.UserInfoBean;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, forced password change, WeChat login's 601 branch, bind a mobile. */
public class LoginTest extends ServerTestBase {

    @After
    public void resetRx() {
        // RxJavaPlugins is static, so a TestScheduler installed by one test would keep freezing
        // every timer in the tests that run after it unless the handler is reset here.
        RxJavaPlugins.reset();
    }

    @Test
    public void passwordLoginLandsOnHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        set(login, R.id.et_phone, "13800000001");
        set(login, R.id.et_password, "123456");
        // The login request completes asynchronously, so the test waits for the activity to finish
        // before it reads the started intent.
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // would not see the same HomeActivity intent.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login leaves the account in the static AppConfig.userInfo, which other
        // screens read.
        assertEquals("王晓明", AppConfig.userInfo.getAppUser().getNickName());
    }

    @Test
    public void loginChecksPhoneAndPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // With an empty phone field the check fails before any request is sent, so the toast is
        // asserted at once without waiting.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        set(login, R.id.et_phone, "13800000001");
        set(login, R.id.et_password, "000000");
        login.findViewById(R.id.tv_login).performClick();
        // "000000" does not match the stored password of this account ("123456", used by
        // passwordLoginLandsOnHome), so the server's error text comes back as a toast.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login must neither set the global user nor leave the login screen.
        assertNull(AppConfig.userInfo);
        assertFalse(login.isFinishing());
    }

    @Test
    public void forcedPasswordChangeThenHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        set(login, R.id.et_phone, "13800000002");
        set(login, R.id.et_password, "654321");
        login.findViewById(R.id.tv_login).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line can still take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UpdatePasswordActivity.class.getName(), next.getComponent().getClassName());
        // For an account that must change its password, the user is not stored yet; it is stored
        // only after the change succeeds.
        assertNull(AppConfig.userInfo);

        // Robolectric does not launch started activities, so the captured intent, with its extras,
        // is used to start the password screen by hand.
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class, next);
        set(update, R.id.et_new_password, "abc789");
        set(update, R.id.et_confirm_password, "abc788");
        // Differing entries are caught locally, so the toast is there at once and nothing reaches
        // the server.
        update.findViewById(R.id.tv_login).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        set(update, R.id.et_confirm_password, "abc789");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        update.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        // Row 1 of the users table is the second fixture account, the one logged in above; its
        // password and stateModifyPassword flag must both have been updated on the server.
        JsonObject user = server.table("users").get(1);
        assertEquals("abc789", user.get("password").getAsString());
        assertEquals(0, user.get("stateModifyPassword").getAsInt());
        assertEquals("李静", AppConfig.userInfo.getAppUser().getNickName());
    }

    @Test
    public void forcedPasswordChangeThenWeChatNeedsTheApp() {
        // The login helper returns the bean the password screen expects; clearing
        // AppConfig.userInfo afterwards puts the app back in the state the login screen leaves for
        // this account, as forcedPasswordChangeThenHome asserts.
        UserInfoBean user = login("13800000002", "654321");
        AppConfig.userInfo = null;
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class, new Intent().putExtra("UserInfoBean", user));
        set(update, R.id.et_new_password, "abc789");
        set(update, R.id.et_confirm_password, "abc789");
        // tv_submit is the second button of the password screen; it saves the new password and
        // then tries WeChat login, which fails here because no WeChat app is installed.
        update.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown so far, not just the latest, which is the success
        // message waited for above.
        assertTrue(ShadowToast.showedToast("您还未安装微信客户端"));
        assertEquals("abc789", server.table("users").get(1).get("password").getAsString());
        // No screen is opened: the password is saved but the WeChat step stops at the toast.
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void weChatLoginWithoutAccountOffersBinding() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Without the WeChat client the click only shows a toast, so the union-id login is called
        // directly below.
        login.findViewById(R.id.tv_weixin_login).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // the union id WeChat would give belongs to no account: 601
        login.loginByUnionId();
        // The binding prompt appears only after the server answers, so the test waits until the
        // dialog is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("是否去绑定手机号"));
        click(dialog, "确认");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());
        // The binding screen needs the third-party identity, so openId, unionId and avatar must
        // all travel with the intent.
        assertTrue(next.hasExtra("openId") && next.hasExtra("unionId") && next.hasExtra("avatar"));
    }

    @Test
    public void bindMobileWithTheSmsCodeLogsIn() {
        TestScheduler clock = new TestScheduler();
        // Every Rx computation timer now uses this clock, so the countdown only moves when the
        // test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The login screen is started only so the test can check at the end that a successful
        // binding also finishes it.
        LoginActivity login = start(LoginActivity.class, new Intent());
        BindMobileActivity bind = start(BindMobileActivity.class, new Intent()
                .putExtra("openId", "open-9").putExtra("unionId", "union-9").putExtra("avatar", "https://wx.example/a.png"));
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        TextView getCode = bind.findViewById(R.id.tv_get_verification_code);
        set(bind, R.id.et_phone, "1380000");
        getCode.performClick();
        assertEquals("请您输入正确的手机号", ShadowToast.getTextOfLatestToast());

        set(bind, R.id.et_phone, "13800000001");
        String code = smsCode(getCode, "13800000001");
        // triggerActions runs only the tasks due at the clock's current time, such as the
        // countdown's first tick, and idling the main looper applies it to the button text.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后可以重新获取", getCode.getText().toString());
        // After 60 simulated seconds the countdown has ended and the button shows its normal label
        // again.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", getCode.getText().toString());

        set(bind, R.id.et_verification_code, code);
        bind.findViewById(R.id.tv_submit).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // Row 0 is the account for 13800000001; binding writes the WeChat union id onto it, and
        // the stored user is that account, id 1.
        assertEquals("union-9", server.table("users").get(0).get("unionId").getAsString());
        assertEquals(1, AppConfig.userInfo.getAppUser().getId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindSendsNoCodeToAnUnregisteredMobile() {
        // This scheduler is never advanced, so any countdown the click might start stays frozen.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        BindMobileActivity bind = start(BindMobileActivity.class, new Intent().putExtra("unionId", "union-9"));
        set(bind, R.id.et_phone, "13912345678");
        bind.findViewById(R.id.tv_get_verification_code).performClick();
        // The wait ends once the latest dialog is no longer showing, that is, after the request it
        // covered has returned.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No toast at all: for a number with no account the screen neither confirms a sent code
        // nor shows a message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts to EditText, so the id must name an EditText in the activity's layout or a
     * ClassCastException ends the test.
     */
    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
