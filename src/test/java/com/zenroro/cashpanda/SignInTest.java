/*
 * Drives Google sign-in from LoginSplashActivity and registration in LoginActivity against the
 * local backend. splash signs out and clears the session before building the screen; signIn taps
 * the Google button, checks that a Google sign-in request was started and hands the given result
 * back. It waits for the next screen only when the result carries an email, otherwise returning
 * null. registration launches LoginActivity with the extras a successful sign-in passes on, and
 * register fills phone and referral fields, then submits.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.google.firebase.auth.FirebaseAuth;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.LoginActivity;
import com.zenroro.cashpanda.Activity.LoginSplashActivity;
import com.zenroro.cashpanda.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Google sign-in and registration. */
public class SignInTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime keeps the email unique per test, so the backend sees a new account.
     */
    private final String email = "s8-" + System.nanoTime() + "@x.org";

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private LoginSplashActivity splash() {
        FirebaseAuth.getInstance().signOut();
        // Clearing the session makes each splash start logged out.
        prefs(app.getString(R.string.KEY_PREF_NAME)).edit().clear().commit();
        return Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
    }

    /** Clicks the Google button and hands the sign-in result back; returns the next activity started. */
    private Intent signIn(LoginSplashActivity splash, Intent result) {
        // The button is the third child of the layout's root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        Intent request = nextStarted(splash);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        // receiveResult delivers the result to the activity as if the sign-in screen had returned.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, result);
        Intent[] next = new Intent[1];
        // Without an email the sign-in fails and nothing starts, so waiting would never end.
        if (result.hasExtra("email")) {
            waitFor(() -> (next[0] = nextStarted(splash)) != null);
        }
        return next[0];
    }

    private Intent account() {
        return new Intent().putExtra("email", email).putExtra("displayName", "Ann").putExtra("id", "g1")
                .putExtra("photoUrl", "http://img/ann.png").putExtra("idToken", "tok-" + email);
    }

    @Test
    public void unknownAccountGoesToRegistration() {
        Intent next = signIn(splash(), account());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, next.getStringExtra("email"));
        assertEquals("Ann", next.getStringExtra("name"));
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("http://img/ann.png", next.getStringExtra("imageurl"));
        // The logged-in flag is already set before registration completes.
        assertTrue(prefs(app.getString(R.string.KEY_PREF_NAME)).getBoolean(app.getString(R.string.USER_LOGGED), false));
    }

    @Test
    public void knownAccountGoesToMainScreenAndNoAccountFails() throws Exception {
        String id = newUser(email, null).getString("id");
        LoginSplashActivity splash = splash();
        // An empty result yields the failure toast and no next screen.
        assertNull(signIn(splash, new Intent()));
        assertEquals(app.getString(R.string.login_failed_google), ShadowToast.getTextOfLatestToast());
        Intent next = signIn(splash, account());
        assertEquals(BottomMainActivity.class.getName(), next.getComponent().getClassName());
        // A known account stores its backend id and photo URL.
        assertEquals(id, prefs("prefs").getString("userid", null));
        assertEquals("http://img/ann.png", prefs("prefs").getString("imageurl", null));
    }

    private LoginActivity registration(String mail) {
        // ANDROID_ID is fixed so the device id read during registration is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Intent extras = new Intent(app, LoginActivity.class).putExtra("email", mail).putExtra("name", "Ann")
                .putExtra("type", "2").putExtra("imageurl", "http://img/ann.png");
        return Robolectric.buildActivity(LoginActivity.class, extras).setup().get();
    }

    private void register(LoginActivity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.et_phoneno)).setText(phone);
        ((EditText) login.findViewById(R.id.et_referralno)).setText(code);
        login.findViewById(R.id.rv_login).performClick();
    }

    @Test
    public void registrationStoresProfileAndOpensTasks() throws Exception {
        // A separate account whose referral code the new user enters.
        String code = newUser("ref-" + email, null).getString("code");
        LoginActivity login = registration(email);
        register(login, "5550101", code);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(login)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("5550101", prefs("prefs").getString("phone", null));
        assertEquals("http://img/ann.png", prefs("prefs").getString("imageurl", null));
        String id = call("post_user_status", "email=" + email).getJSONArray("JSON_DATA").getJSONObject(0).getString("id");
        assertEquals(id, prefs("prefs").getString("userid", null));
        // The referrer's network count becomes "1".
        assertEquals("1", call("post_user_status", "email=ref-" + email).getJSONArray("JSON_DATA").getJSONObject(0).getString("network"));
    }

    @Test
    public void refusedRegistrationShowsWhy() throws Exception {
        LoginActivity login = registration(email);
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // getSequenceNumber hands out the next number each call, so 5 then 6 means nothing was
        // queued between; a queued request would have taken 6, making it 7.
        int sequence = queue.getSequenceNumber();
        register(login, "", "");
        assertEquals("Please Enter Phone number", ShadowToast.getTextOfLatestToast());
        assertEquals("no request queued", sequence + 1, queue.getSequenceNumber());

        register(login, "5550101", "NOPE");
        waitFor(() -> "Invalid referral code".equals(ShadowToast.getTextOfLatestToast()));
        // The refused referral leaves the account with user_status 0 and no next screen.
        assertEquals(0, call("post_user_status", "email=" + email).getJSONArray("JSON_DATA").getJSONObject(0).getInt("user_status"));
        assertNull(nextStarted(login));

        // An empty email is refused with its own toast.
        register(registration(""), "5550101", "");
        waitFor(() -> "Email is required".equals(ShadowToast.getTextOfLatestToast()));
    }
}
