package com.zenroro.cashpanda;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.google.firebase.a.f_2;
import com.google.firebase.a.m;
import com.google.firebase.a.p;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.am;

import java.util.HashMap;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public String mediaType = "video";
    private RequestQueue requestQueue;
    private p connectionListener;
    public static MyApplication instance;

    private SharedPreferences preferences;
    private com.google.firebase.a.d_2 connectedRef;
    public static volatile Handler mainHandler;

    public static int stoppedActivities;
    public static int startedActivities;

    public MyApplication() {
        // Built in the constructor, so the listener exists before onActivityStarted can attach it.
        connectionListener = new p() {
            @Override
            public void a(com.google.firebase.a.a_2 snapshot) {
                boolean connected = snapshot.a(Boolean.class);
                if (connected) {
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (firebaseUser != null) {
                        // Runs only when connected and signed in. The participant entry is keyed
                        // by the user id.
                        com.google.firebase.a.d_2 presenceRef = f_2.a().a("rooms").a("global").a("participant");
                        String userId = firebaseUser.getUid();
                        com.google.firebase.a.d_2 userStatus = presenceRef.a(userId);
                        // The stored value is the same user id that is used as the key.
                        userStatus.a((Object) firebaseUser.getUid());
                        userStatus.b().a();

                        f_2.a().a("users").a(userId).a("lastOnline").a(m.a);
                    }
                    Log.i("MyApplication", "connected");
                } else {
                    Log.i("MyApplication", "not connected");
                }
            }

            @Override
            public void a(com.google.firebase.a.b_2 error) {
                Log.e("MyApplication", "Listener was cancelled");
            }
        };
        // Set here as well as in onCreate, so getInstance() is non-null once the Application
        // object exists.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void clearSession(Context context) {
        preferences = context.getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);
        // commit() writes synchronously and removes every key, including USER_LOGGED. The next
        // first start will therefore not attach the listener.
        preferences.edit().clear().commit();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && connectedRef != null) {
            f_2.a().a("rooms").a("global").a("participant").a(user.getUid()).a();
            connectedRef.c(connectionListener);
        }
        if (FirebaseAuth.getInstance() != null)
            FirebaseAuth.getInstance().signOut();
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        // Every request carries the same tag, "MyApplication".
        req.setTag((Object) "MyApplication");
        getRequestQueue().add(req);
    }

    public void logAction(String actionName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Action Name", actionName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        MultiDex.install(base);
    }

    public RequestQueue getRequestQueue() {
        // Created lazily from the application context, so the queue never holds an activity.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /*ActivityLifecycleCallbacks Implementations*/

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The counters are static and span all activities. Only the first start of a foreground
        // session attaches the listener, and only if a user exists and USER_LOGGED is true.
        startedActivities++;
        Log.i("MyApplication", "On Activity started: " + MyApplication.startedActivities);
        if (startedActivities == 1) {
            Log.w("MyApplication","Online started.... start: " + startedActivities + " , stop: " +stoppedActivities);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            preferences = getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);
            boolean userLogged = preferences.getBoolean(getString(R.string.USER_LOGGED), false);
            if (user != null && userLogged) {
                connectedRef = f_2.a().a(".info/connected");
                connectedRef.a(connectionListener);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        MyApplication.stoppedActivities++;
        // Background means stops have caught up with starts. Example: start A (1/0), start B
        // (2/0), stop A (2/1) leaves it in the foreground. Stop B (2/2) puts it in the background,
        // and both counters reset, so the next start counts as 1 again.
        boolean isApplicationOnBackground = startedActivities > MyApplication
                .stoppedActivities ? false : true;
        Log.w("MyApplication", "is Application On Background: " +isApplicationOnBackground + " , start: " +
                startedActivities + " , stop: " + MyApplication.stoppedActivities);
        if (isApplicationOnBackground) {
            startedActivities = 0;
            stoppedActivities = 0;

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            preferences = getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);
            boolean userLogged = preferences.getBoolean(getString(R.string.USER_LOGGED), false);
            // Needs both a user and USER_LOGGED, matching the condition that attached the
            // listener.
            if (user != null && userLogged) {
                Log.i("MyApplication", "Delete online value");

                f_2.a().a("rooms").a("global")
                        .a("participant").a(user.getUid()).a();
                // Paired with the a(connectionListener) call in onActivityStarted. connectedRef
                // stays null if the listener was never attached.
                if (connectedRef != null && connectionListener != null)
                    connectedRef.c(connectionListener);
                f_2.a().a("users").a(user.getUid()).a("lastOnline")
                        .a(m.a);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        am.b(this).a(am.l.Notification).a();

        Log.i("MyApplication", "On Create");

        // Bound to the main looper, so work posted here runs on the UI thread.
        mainHandler = new Handler(MyApplication.getInstance().getMainLooper());

        // The activity counters only move after this registration.
        registerActivityLifecycleCallbacks(this);
        f_2.a().a(true);
    }

    @Override
    public void onTerminate() {
        // Android never calls onTerminate on production devices, so nothing essential belongs
        // here.
        super.onTerminate();
        Log.i("MyApplication", "On Terminate");
    }
}
