package com.zenroro.cashpanda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zenroro.cashpanda.Activity.StartSplashActivity;
import com.zenroro.cashpanda.Activity.UrlCipher;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** Starts the backend stand-in once, on the address the app's setting names, and helps tests wait for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static BackendServer backend;

    @Before
    public void startBackend() {
        Context app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            backend = BackendServer.start(Uri.parse(app.getString(R.string.backend_url)).getPort());
        }
        if (StartSplashActivity.baseUrl == null) {
            StartSplashActivity.baseUrl = UrlCipher.decrypt(null);
        }
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The page a FragmentPagerAdapter added for a position of the pager. */
    protected static Fragment page(FragmentManager fm, int pager, int position) {
        ShadowLooper.idleMainLooper();
        return fm.findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    /** Swipe gestures end in the layout's refresh listener; view animations don't run here, so call it. */
    protected static void swipe(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Restarts the backend on a copy of its catalogue changed by the edit; the caller restarts it as it was. */
    protected static void restartBackendWith(Consumer<JSONObject> edit) throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), StandardCharsets.UTF_8));
        edit.accept(catalogue);
        Path file = Files.createTempFile("catalogue", ".json");
        Files.write(file, catalogue.toString().getBytes(StandardCharsets.UTF_8));
        backend.stop();
        backend = BackendServer.start(Uri.parse(StartSplashActivity.baseUrl).getPort(), file.toString());
        Files.delete(file);
    }

    /** Calls the backend directly (to set up or read state the way another client would). */
    protected static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StartSplashActivity.baseUrl + "api/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a new user up through the backend and returns its profile. */
    protected static JSONObject newUser(String email, String wallet) throws Exception {
        JSONObject user = call("post_user_social_login", "login_type=2&name=Test&phone=123&refferal_code=&device_id=d&email=" + email)
                .getJSONArray("JSON_DATA").getJSONObject(0);
        if (wallet != null) {
            call("post_user_wallet_update", "user_id=" + user.getString("id") + "&wallet=" + wallet);
        }
        return user;
    }

    /** Saves the user in the app's prefs, as sign-in does. */
    protected static void saveUser(JSONObject user) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("userid", user.getString("id")).putString("name", user.getString("name"))
                .putString("email_id", user.getString("email")).putString("phone", user.getString("phone"))
                .putString("code", user.getString("code")).putString("network", user.getString("network"))
                .commit();
    }
}
