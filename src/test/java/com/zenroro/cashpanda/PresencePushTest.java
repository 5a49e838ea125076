/*
 * Checks that the signed-in user's presence in the realtime database follows the app coming to the
 * front and leaving it, that clearing the session signs out, and how the app's messaging service
 * turns push messages into notifications. read registers a one-shot listener and idles the main
 * looper so the callback has run before the stored value is returned; the value stays null if
 * there is no data or the read is cancelled. Messages are delivered by resolving the app's own
 * messaging service from the manifest and starting it with the message intent.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Presence in the realtime database and push messages. */
public class PresencePushTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Object read(String path) {
        // One-slot array so the anonymous listener can hand the value back.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    @Test
    public void signedInUserIsPresentWhileTheAppIsInFront() {
        // The static counters are reset so this test's screen is the first one counted as started.
        MyApplication.startedActivities = 0;
        MyApplication.stoppedActivities = 0;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // nanoTime gives each run a new account and so a new uid.
        auth.signInWithCredential(GoogleAuthProvider.getCredential("presence-" + System.nanoTime(), null));
        shadowOf(Looper.getMainLooper()).idle();
        String uid = auth.getCurrentUser().getUid();
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.KEY_PREF_NAME), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(app.getString(R.string.USER_LOGGED), true).commit();

        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid, read("rooms/global/participant/" + uid));
        assertTrue(read("users/" + uid + "/lastOnline") instanceof Long);

        // Zeroing lastOnline lets the test see that leaving the screen writes a new value.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/lastOnline").setValue(0L);
        // Stopping the only started screen removes the participant entry and writes lastOnline
        // again.
        screen.pause().stop();
        assertNull(read("rooms/global/participant/" + uid));
        assertNotEquals(0L, read("users/" + uid + "/lastOnline"));

        // Clearing the session empties the session preferences and signs out of Firebase.
        MyApplication.getInstance().clearSession(app);
        assertTrue(prefs.getAll().isEmpty());
        assertNull(auth.getCurrentUser());
    }

    private void deliver(Intent message) throws Exception {
        // The messaging action and the app's package make the query find only the app's own
        // handler.
        message.setAction("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().queryIntentServices(message, 0).get(0);
        // The service is loaded by its manifest name and started with the message as its intent.
        Class<? extends Service> type = Class.forName(service.serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(type, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageWithNotificationIsShown() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with data but no notification body shows nothing.
        deliver(new Intent().putExtra("from", "fcm").putExtra("tip", "data only"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Two messages with bodies leave one notification: both use the same id, so the second
        // replaces the first.
        deliver(new Intent().putExtra("from", "fcm").putExtra("gcm.notification.body", "First tip"));
        deliver(new Intent().putExtra("from", "fcm").putExtra("gcm.notification.body", "Back Reds today"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getNotification(8);
        assertEquals("Betting Tips", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Back Reds today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel is created with the same name as the notification title.
        assertEquals("Betting Tips", shown.getChannelId());
        assertEquals("Betting Tips", manager.getNotificationChannel("Betting Tips").getName());
        // Tapping opens the main screen with a notification extra.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BottomMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("data", tap.getStringExtra("notification"));

        // The token service logs under its own tag when started.
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        assertEquals("Refreshed token received", ShadowLog.getLogsForTag("FirebaseIDService").get(0).msg);
    }
}
