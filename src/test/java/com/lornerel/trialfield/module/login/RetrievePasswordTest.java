/*
 * Tests RetrievePasswordActivity, where the "type" extra picks the screen's title: "1" and "2"
 * give different titles over the same SMS-code form. The screen works against the test server from
 * ServerTestBase: a code is requested for MOBILE, the entered code and matching passwords are
 * submitted, and success finishes the activity. resetWithTheIssuedCodeThenLogIn puts a
 * TestScheduler in place of RxJava's computation scheduler so the 60-second countdown can be
 * stepped, and resetRx removes it after each test.
 */
package com.lornerel.trialfield.module.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset or change the password by SMS, with its 60 s countdown. */
public class RetrievePasswordTest extends ServerTestBase {

    /**
     * The first fixture account, whose stored password is "123456" until a test changes it.
     */
    private static final String MOBILE = "13800000001";

    @After
    public void resetRx() {
        // Clears the static scheduler override so the frozen clock of one test never reaches the
        // next.
        RxJavaPlugins.reset();
    }

    @Test
    public void resetWithTheIssuedCodeThenLogIn() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RetrievePasswordActivity activity = start(RetrievePasswordActivity.class, new Intent().putExtra("type", "1"));
        assertEquals("密码找回", text(activity, R.id.tv_title));
        TextView getCode = activity.findViewById(R.id.tv_get_verification_code);
        set(activity, R.id.et_phone, MOBILE);

        // smsCode, from ServerTestBase, is given the button and the number and returns the code
        // the server issued.
        String code = smsCode(getCode, MOBILE);

        // The countdown's first tick is due at time zero; after it reaches the main thread the
        // button is disabled and shows the wait message.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(getCode.isEnabled());
        assertEquals("60秒后可以重新获取", getCode.getText().toString());
        // Advancing the clock by the full 60 seconds re-enables the button and restores its label.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        set(activity, R.id.et_verification_code, code);
        set(activity, R.id.et_new_password, "abc789");
        set(activity, R.id.et_confirm_password, "abc789");
        activity.findViewById(R.id.tv_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the reset was stored on the server and not only
        // reported by the toast.
        assertNotNull(login(MOBILE, "abc789"));
    }

    @Test
    public void wrongCodeChangesNothing() {
        RetrievePasswordActivity activity = start(RetrievePasswordActivity.class, new Intent().putExtra("type", "2"));
        assertEquals("修改密码", text(activity, R.id.tv_title));
        set(activity, R.id.et_phone, MOBILE);
        set(activity, R.id.et_verification_code, "000000");
        set(activity, R.id.et_new_password, "abc789");
        set(activity, R.id.et_confirm_password, "abc789");
        // No code was requested in this test, so the server rejects "000000" and reports the error
        // as a toast.
        activity.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Row 0 still holds the original password, so a rejected code leaves the account
        // untouched.
        assertEquals("123456", server.table("users").get(0).get("password").getAsString());
    }

    @Test
    public void passwordsMustMatch() {
        RetrievePasswordActivity activity = start(RetrievePasswordActivity.class, new Intent().putExtra("type", "1"));
        set(activity, R.id.et_phone, MOBILE);
        set(activity, R.id.et_verification_code, "123456");
        set(activity, R.id.et_new_password, "abc789");
        set(activity, R.id.et_confirm_password, "abc788");
        // Mismatched passwords are caught before any request, so the toast is checked at once and
        // the screen stays open.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Reads a TextView's current text; the id must name a TextView or the cast fails.
     */
    private static String text(RetrievePasswordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void set(RetrievePasswordActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
