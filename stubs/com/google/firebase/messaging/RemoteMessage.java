// Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the delivered intent.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Built from the intent extras: data takes every other string extra, and Notification holds only a
 * body, where Firebase's also has a title and more.
 */
public class RemoteMessage {
    private static final String BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        from = extras.getString("from");
        String body = extras.getString(BODY);
        notification = body == null ? null : new Notification(body);
        for (String key : extras.keySet()) {
            String value = extras.getString(key);
            if (!key.equals("from") && !key.equals(BODY) && value != null) {
                data.put(key, value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
