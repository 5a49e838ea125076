/*
 * Tracks whether the app is in the foreground by counting activity starts and stops, and uses that
 * to drive Firebase presence. When the first activity starts for a signed-in user whose stored
 * logged-in flag is true, a listener on the connection state is attached; while connected it
 * writes the user under rooms/global/participant and stamps users/uid/lastOnline. When stops catch
 * up with starts, presence is removed, the listener is detached and lastOnline is stamped again.
 * It also exposes a global instance, a main-thread handler and a lazily built Volley queue.
 */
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.HashMap;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public String mediaType = "video";
    private RequestQueue requestQueue;
    private ValueEventListener connectionListener;
    /**
     * Set in the constructor and again in onCreate, so getInstance returns this object once the
     * framework has constructed the application.
     */
    public static MyApplication instance;

    private SharedPreferences preferences;
    private DatabaseReference connectedRef;
    /**
     * Null until onCreate runs; volatile so threads other than main see the assignment.
     */
    public static volatile Handler mainHandler;

    /**
     * Both counters are only changed from lifecycle callbacks, which run on the main thread, and
     * both are reset to zero when the app goes to the background.
     */
    public static int stoppedActivities;
    public static int startedActivities;

    public MyApplication() {
        // Built once here so that the same object is added in onActivityStarted and later removed
        // in onActivityStopped or clearSession; removeEventListener matches by that identical
        // instance.
        connectionListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (firebaseUser != null) {
                        DatabaseReference presenceRef = FirebaseDatabase.getInstance().getReference("rooms").child("global").child("participant");
                        String userId = firebaseUser.getUid();
                        DatabaseReference userStatus = presenceRef.child(userId);
                        userStatus.setValue(firebaseUser.getUid());
                        // Registers a server-side delete so the presence entry disappears even if
                        // the client drops without reaching onActivityStopped.
                        userStatus.onDisconnect().removeValue();

                        // ServerValue.TIMESTAMP is filled in with Firebase server time rather than
                        // the device clock.
                        FirebaseDatabase.getInstance().getReference("users").child(userId).child("lastOnline").setValue(ServerValue.TIMESTAMP);
                    }
                    Log.i("MyApplication", "connected");
                } else {
                    Log.i("MyApplication", "not connected");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("MyApplication", "Listener was cancelled");
            }
        };
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void clearSession(Context context) {
        // Clears every key in the preference file, including the logged-in flag, so later activity
        // starts do not reattach the connection listener; commit writes synchronously.
        preferences = context.getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);
        preferences.edit().clear().commit();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // connectedRef is only assigned in onActivityStarted, so non-null means the listener has
        // been attached at least once.
        if (user != null && connectedRef != null) {
            FirebaseDatabase.getInstance().getReference("rooms").child("global").child("participant").child(user.getUid()).removeValue();
            connectedRef.removeEventListener(connectionListener);
        }
        if (FirebaseAuth.getInstance() != null)
            FirebaseAuth.getInstance().signOut();
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        // Every request queued here shares this tag, letting them be cancelled together through
        // Volley's tag-based cancel.
        req.setTag("MyApplication");
        getRequestQueue().add(req);
    }

    public void logAction(String actionName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Action Name", actionName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load on platforms without native multidex support.
        MultiDex.install(base);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the application context, so the queue never holds an Activity.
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
        startedActivities++;
        Log.i("MyApplication", "On Activity started: " + MyApplication.startedActivities);
        // Only the step from zero to one started activity attaches the listener; opening a second
        // activity raises the count to 2 and skips this.
        if (startedActivities == 1) {
            Log.w("MyApplication","Online started.... start: " + startedActivities + " , stop: " +stoppedActivities);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            preferences = getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);
            boolean userLogged = preferences.getBoolean(getString(R.string.USER_LOGGED), false);
            if (user != null && userLogged) {
                // .info/connected is Firebase's built-in location reporting the client's
                // connection state; the listener fires with true or false whenever it changes.
                connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
                connectedRef.addValueEventListener(connectionListener);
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
        // Example: one activity started then stopped gives 1 <= 1, so background; when activity A
        // stops after B has started, starts 2 and stops 1 keep the app in the foreground.
        boolean isApplicationOnBackground = startedActivities <= stoppedActivities;
        Log.w("MyApplication", "is Application On Background: " +isApplicationOnBackground + " , start: " +
                startedActivities + " , stop: " + MyApplication.stoppedActivities);
        if (isApplicationOnBackground) {
            // Resetting both lets the next start count as 1 again, which re-runs the attach step
            // in onActivityStarted.
            startedActivities = 0;
            stoppedActivities = 0;

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            preferences = getSharedPreferences(getString(R.string.KEY_PREF_NAME), MODE_PRIVATE);
            boolean userLogged = preferences.getBoolean(getString(R.string.USER_LOGGED), false);
            if (user != null && userLogged) {
                Log.i("MyApplication", "Delete online value");

                // Removed explicitly because the onDisconnect delete only runs when the connection
                // is lost, not when the app merely goes to the background.
                FirebaseDatabase.getInstance().getReference("rooms").child("global")
                        .child("participant").child(user.getUid()).removeValue();
                // Paired with the addValueEventListener call in onActivityStarted. connectedRef
                // stays null if the listener was never attached.
                if (connectedRef != null && connectionListener != null)
                    connectedRef.removeEventListener(connectionListener);
                FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).child("lastOnline")
                        .setValue(ServerValue.TIMESTAMP);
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

        // Repeated here so that getInstance, used on the line below to reach the main looper,
        // returns this object.
        instance = this;

        // With the Notification option, OneSignal messages that arrive while the app is in the
        // foreground are still shown as system notifications.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();

        Log.i("MyApplication", "On Create");

        mainHandler = new Handler(MyApplication.getInstance().getMainLooper());

        // Start and stop counting begins here, so only activities started after registration are
        // counted.
        registerActivityLifecycleCallbacks(this);
        // Firebase requires persistence to be enabled before the database is otherwise used; doing
        // it in onCreate places it before any lifecycle callback touches the database.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("MyApplication", "On Terminate");
    }
}
