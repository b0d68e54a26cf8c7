/*
 * Checks the launch screen's countdown and where it leads by routing RxJava's computation
 * scheduler to a TestScheduler, so the test moves time by hand. Each test starts SplashActivity,
 * then either advances the clock or clicks the skip text, and reads the next started activity from
 * the Robolectric shadow. The handler installed before each test is reset after it; otherwise
 * later tests in the same run would keep using the frozen clock.
 */
package com.lornerel.trialfield;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lornerel.trialfield.module.home.HomeActivity;
import com.lornerel.trialfield.module.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the 3 s countdown, then login without a saved user and home with one. */
public class SplashTest extends ServerTestBase {

    /**
     * Virtual clock: nothing scheduled on the computation scheduler runs until advanceTimeBy moves
     * it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void driveRx() {
        // Any code that asks for the computation scheduler now gets clock, so the countdown only
        // advances inside tick.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Granted before any activity starts, so SplashActivity already holds the storage
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void countsDownThenOpensLoginWithoutUser() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        TextView jump = splash.findViewById(R.id.tv_jump);
        // After one second of three, the label reads 2s and nothing has been started yet.
        tick(1);
        assertEquals("2s", jump.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Two more seconds complete the 3 s. The label switches to the jump text, login opens and
        // the splash finishes.
        tick(2);
        assertEquals("跳转", jump.getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensHomeWithSavedUser() {
        loginFirstUser();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        splash.findViewById(R.id.tv_jump).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // the skipped countdown no longer runs
        tick(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Moves the virtual clock, then idles the main looper so that work posted to the main thread
     * by the ticks runs before the assertions. For example, tick(1) followed by tick(2) reaches
     * the full 3 s.
     */
    private void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
