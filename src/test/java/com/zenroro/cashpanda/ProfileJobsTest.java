/*
 * Exercises the profile-side screens against the local backend: the network page with referral
 * code and counts, rewarded videos on the earn screen, the settings page's actions and logout, and
 * the notification list. page clicks a bottom navigation item, then returns the view of the first
 * fragment of the requested type, failing with the type's name if none is attached. click taps a
 * view and returns the next activity started, and inner unwraps a chooser's target intent. User
 * ids are kept in the "prefs" preferences under "userid".
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.EarnMoreActivity;
import com.zenroro.cashpanda.Activity.LoginSplashActivity;
import com.zenroro.cashpanda.Activity.NotificationActivity;
import com.zenroro.cashpanda.Activity.StartSplashActivity;
import com.zenroro.cashpanda.fragments.NetworkFragment;
import com.zenroro.cashpanda.fragments.SettingsFragment;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Network / referral, earn more, settings, notifications. */
public class ProfileJobsTest extends AppTestBase {
    /**
     * Store link that both the rate and update cards must open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.zenroro.cashpanda";

    /**
     * nanoTime keeps each email unique, so each call registers a new account.
     */
    private static String fresh() {
        return "s12-" + System.nanoTime() + "@mail.example";
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static View page(BottomMainActivity a, int item, Class<?> type) {
        a.findViewById(item).performClick();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity a, View parent, int id) {
        parent.findViewById(id).performClick();
        return nextStarted(a);
    }

    private static Intent inner(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void refer(String code) throws Exception {
        // Registers a new account with the given referral code, adding one to the referrer's
        // network count.
        call("post_user_social_login", "login_type=2&name=F&phone=1&device_id=d&email=" + fresh() + "&refferal_code=" + code);
    }

    @Test
    public void networkShowsCodeCountsReferralsAndShares() throws Exception {
        JSONObject user = newUser(fresh(), null);
        saveUser(user);
        String code = user.getString("code");
        refer(code);
        BottomMainActivity a = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        View page = page(a, R.id.action_network, NetworkFragment.class);
        assertEquals(code, text(page, R.id.tv_code));
        // The count starts at "0" and changes to "1" once the profile reply arrives.
        assertEquals("0", text(page, R.id.tv_network));
        waitFor(() -> text(page, R.id.tv_network).equals("1"));
        refer(code);
        // The second referral appears only after a swipe refresh.
        swipe(page);
        waitFor(() -> text(page, R.id.tv_network).equals("2"));

        // The copy icon puts the code on the clipboard.
        page.findViewById(R.id.iv_copy).performClick();
        assertEquals(code, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(inner(click(a, page, R.id.tv_sharecode)).getStringExtra(Intent.EXTRA_TEXT).contains("referral code on signup " + code));
        assertEquals(EarnMoreActivity.class.getName(), click(a, page, R.id.btn_earn_more).getComponent().getClassName());
    }

    @Test
    public void rewardedVideoAddsVideoBonus() throws Exception {
        String id = newUser(fresh(), "1").getString("id");
        prefs("prefs").edit().putString("userid", id).commit();
        EarnMoreActivity a = Robolectric.buildActivity(EarnMoreActivity.class).setup().get();
        // Tapping the video reward shows a dialog with an ok button while the bonus is recorded.
        a.findViewById(R.id.rl_videorewardtwo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.okbtn) != null);
        // Polls the profile until the wallet reads 1.050; errors from call become assertion
        // failures.
        waitFor(() -> {
            try {
                return call("get_user_profile?id=" + id, null).toString().contains("\"wallet\":\"1.050\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The first transaction listed is the 0.050 video bonus.
        JSONObject bonus = call("post_user_transaction_view", "user_id=" + id).getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(0);
        assertEquals("Video Bonus", bonus.getString("type"));
        assertEquals("0.050", bonus.getString("money"));
    }

    @Test
    public void rewardForUnknownUserToastsServerMessage() {
        // No registered user has this id, so the backend refuses the reward.
        prefs("prefs").edit().putString("userid", "999999").commit();
        EarnMoreActivity a = Robolectric.buildActivity(EarnMoreActivity.class).setup().get();
        a.findViewById(R.id.rl_videorewardone).performClick();
        // Two toasts are shown; the latest is the server's message, and no reward dialog opens.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsShowProfileFireIntentsAndLogOut() throws Exception {
        JSONObject user = newUser(fresh(), null);
        saveUser(user);
        // The image is served by the local backend so Glide can load it.
        prefs("prefs").edit().putString("imageurl", StartSplashActivity.baseUrl + "images/thumb.png").commit();
        SharedPreferences session = prefs(RuntimeEnvironment.getApplication().getString(R.string.KEY_PREF_NAME));
        session.edit().putBoolean("user_logged", true).commit();
        // Signing in first lets the test check that logout signs out.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token", null));
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        ActivityController<BottomMainActivity> c = Robolectric.buildActivity(BottomMainActivity.class).setup();
        BottomMainActivity a = c.get();
        View page = page(a, R.id.action_setting, SettingsFragment.class);
        // The three fields are joined so one assertion compares them all.
        assertEquals(user.getString("name") + user.getString("email") + user.getString("phone"),
                text(page, R.id.tv_name) + text(page, R.id.tv_email) + text(page, R.id.tv_phonemum));
        ImageView image = page.findViewById(R.id.profile_image);
        waitFor(() -> image.getDrawable() instanceof GlideDrawable);

        assertEquals(STORE, inner(click(a, page, R.id.card_rateus)).getDataString());
        assertEquals(STORE, inner(click(a, page, R.id.card_update)).getDataString());
        Intent mail = inner(click(a, page, R.id.card_feedback));
        // Joining action and package checks both at once.
        assertEquals(Intent.ACTION_SEND + "com.google.android.gm", mail.getAction() + mail.getPackage());
        assertTrue(click(a, page, R.id.card_work).getDataString().startsWith("https://www.youtube.com/"));
        assertEquals(NotificationActivity.class.getName(), click(a, page, R.id.card_notification).getComponent().getClassName());

        // Logout opens the sign-in splash, finishes the screen, signs out and drops the logged-in
        // flag.
        assertEquals(LoginSplashActivity.class.getName(), click(a, page, R.id.iv_logout).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(session.contains("user_logged"));
        // Destroying first, then idling, lets the late sign-out result run against a gone screen;
        // the loop drains any screens it started, so the next check sees only the splash's.
        c.pause().stop().destroy(); // the sign-out result comes after the screen has gone
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted(a) != null) { }
        StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        // After four seconds the start splash sends a logged-out user to the sign-in splash.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(LoginSplashActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void notificationsNewestFirstAndSwipeRefreshes() throws Exception {
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // The adapter from the first load is kept so the refresh can be seen replacing it with a
        // new instance.
        RecyclerView.Adapter<?> first = list.getAdapter();
        swipe(a.findViewById(R.id.swipeToRefresh));
        waitFor(() -> list.getAdapter() != first);
        // Four notifications; the first row is the newest.
        assertEquals(4, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Payouts are processed in 24-48 hours", text(list.getChildAt(0), R.id.tv_msg));
        assertEquals("2024-04-20", text(list.getChildAt(0), R.id.tv_date));
    }
}
