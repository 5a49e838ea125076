/*
 * Checks where the splash sends the user: each test builds the splash, waits for its ad id to
 * arrive, advances the main looper four seconds and reads the intent it started. The target
 * depends on whether a userid is stored in the "prefs" preferences.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.LoginSplashActivity;
import com.zenroro.cashpanda.Activity.StartSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The splash takes the ad ids from the backend and, after its delay, opens sign-in or the main screen. */
public class StartTest extends AppTestBase {

    private Intent startAndWait() {
        final StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        // Only the rewarded id's suffix is checked. The interstitial id is asserted right after
        // this wait, so the test expects both ids to be set together.
        waitFor(() -> StartSplashActivity.rewardedAdId.endsWith("/5354046379"));
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        return nextStarted(splash);
    }

    @Test
    public void newUserGoesToSignIn() {
        Intent next = startAndWait();
        assertEquals(LoginSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ca-app-pub-3940256099942544/8691691433", StartSplashActivity.interstitialAdId);
    }

    @Test
    public void savedUserGoesToMainScreen() {
        // commit, unlike apply, writes before it returns, so the userid is stored before the
        // splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("userid", "7").commit();
        Intent next = startAndWait();
        assertEquals(BottomMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
