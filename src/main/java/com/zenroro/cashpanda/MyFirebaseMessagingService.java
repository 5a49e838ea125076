/*
 * Turns Firebase Cloud Messaging messages that carry a notification part into local notifications.
 * onMessageReceived logs the sender and any data payload, then passes the notification body to
 * sendNotification. That method builds a one-shot PendingIntent opening BottomMainActivity,
 * creates the channel on Android O and later, and posts the notification under a fixed ID. Both
 * methods catch Exception, so a failing message is printed rather than thrown out of the service.
 */
package com.zenroro.cashpanda;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void sendNotification(String rawMessage) {

        try {
            Intent intent = new Intent(this, BottomMainActivity.class);
            // If BottomMainActivity is already in the task, the activities above it are cleared
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This extra lets the opened activity tell that it was launched from a notification.
            intent.putExtra("notification","data");


            // Every notification uses request code 0 with the same intent, so they share one
            // PendingIntent, which FLAG_ONE_SHOT allows to be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Channels exist only from API 26; creating one again with the same ID on each message
            // updates it rather than adding a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    NotificationChannel notificationChannel = new NotificationChannel(
                            "Betting Tips", "Betting Tips",
                            NotificationManager.IMPORTANCE_LOW);

                    notificationChannel.setDescription(rawMessage);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The channel ID given here and to setChannelId must match the ID the channel was
            // created with above, or the notification is not shown on Android O and later.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Betting Tips");
            // On Android O and later the channel's IMPORTANCE_LOW decides how intrusive this is,
            // so setPriority and setSound only take effect on older versions.
            notificationBuilder.setContentTitle((CharSequence) "Betting Tips")
                    .setContentText((CharSequence) rawMessage)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setColor(Color.parseColor("#00D20B"))
                    .setContentIntent(pendingIntent)
                    .setChannelId("Betting Tips")
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // The fixed ID 8 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(8, notificationBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            Log.d("FCM Service", "From: " + remoteMessage.getFrom());

            if (remoteMessage.getData().size() > 0) {
                Log.d("FCM Service", "Message data payload: " + remoteMessage.getData());
            }

            // Only messages with a notification part produce a local notification, while data-only
            // messages are just logged; FCM calls this for notification messages only while the
            // app is in the foreground.
            if (remoteMessage.getNotification() != null) {
                Log.d("FCM Service", "Message Notification Body: " + remoteMessage.getNotification().getBody());
                sendNotification(remoteMessage.getNotification().getBody());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
