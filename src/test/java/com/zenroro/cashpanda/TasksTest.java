/*
 * Drives the onboarding task screen through Robolectric: rows are clicked, the looper is advanced
 * so delayed work runs, and the screen's started intents are read in order. Ticks are checked by
 * the drawable resource they were created from.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The onboarding tasks fire their intents, tick their rows and open the main screen. */
public class TasksTest extends AppTestBase {
    /**
     * JUnit makes a new test instance per test method, so each test gets a freshly set-up task
     * screen.
     */
    private final MainActivity tasks = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Returns the next intent the screen started after the click and one second of looper time, or
     * null when it started none.
     */
    private Intent tap(int row) {
        tasks.findViewById(row).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return nextStarted(tasks);
    }

    /**
     * Advances three more seconds before looking, so ticks set by delayed work are in place.
     */
    private void assertTicked(int tick) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ImageView view = tasks.findViewById(tick);
        assertEquals(R.drawable.checked, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static void assertOpens(String action, String url, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void threeTasksOpenTheMainScreen() {
        assertOpens(Intent.ACTION_VIEW, "https://www.youtube.com/channel/CHANNEL_ID", tap(R.id.ll_youtube));
        // No activity is registered for WhatsApp in this test, and the tap is expected to start
        // nothing. Its tick is still asserted below.
        assertNull(tap(R.id.ll_wa));
        // The third task's tap starts the main screen and then the Telegram link, read on the next
        // line, and the task screen finishes.
        assertEquals(BottomMainActivity.class.getName(), tap(R.id.ll_telegram).getComponent().getClassName());
        assertOpens(Intent.ACTION_VIEW, "https://t.me/joinchat/INVITE_CODE", nextStarted(tasks));
        assertTrue(tasks.isFinishing());
        assertTicked(R.id.iv_youtube_tick);
        assertTicked(R.id.iv_wa_tick);
        assertTicked(R.id.iv_telegram_tick);
    }

    @Test
    public void rewardedVideoAsThirdTaskOpensTheMainScreenAndBackAsksToExit() {
        // Back opens an exit dialog. Cancel must dismiss it and leave the screen running for the
        // taps below.
        tasks.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // Registers a WhatsApp activity with a VIEW filter for https, so the share link resolves
        // to that package.
        ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(tasks.getPackageManager()).addActivityIfNotPresent(wa);
        shadowOf(tasks.getPackageManager()).addIntentFilterForActivity(wa, filter);
        Intent share = tap(R.id.ll_wa);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getDataString().startsWith("https://api.whatsapp.com/send?&text="));
        tap(R.id.ll_telegram);

        // Here the rewarded video is the third task. Its tap starts nothing at once, and the main
        // screen follows only after the tick's wait.
        assertNull(tap(R.id.ll_rewardvideo));
        assertTicked(R.id.iv_rewardvideo_tick);
        assertEquals(BottomMainActivity.class.getName(), nextStarted(tasks).getComponent().getClassName());
        assertTrue(tasks.isFinishing());
    }
}
