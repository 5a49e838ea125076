// Stand-in for Firebase Realtime Database's FirebaseDatabase: an in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole tree lives in memory on this device: .info/connected is set true once and never
 * changes, and listeners at, above or below a written path are sent a fresh copy on every set,
 * even when nothing changed.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> root = new HashMap<>();
    // Value listeners by the path they listen at ("" = root, else "/a/b").
    final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    // Paths to remove when the connection closes.
    final List<String> onDisconnect = new ArrayList<>();
    private boolean persistence;

    private FirebaseDatabase() {
        set("/.info/connected", true);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Only stores the flag; nothing is written to disk, unlike Firebase, which caches data on disk
     * when this is enabled.
     */
    public void setPersistenceEnabled(boolean enabled) {
        persistence = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    Object get(String path) {
        Object node = root;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
            }
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] names = path.substring(1).split("/");
        for (int i = 0; i < names.length - 1; i++) {
            Object next = node.get(names[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(names[i], next);
            }
            node = (Map<String, Object>) next;
        }
        String last = names[names.length - 1];
        if (value == null) {
            node.remove(last);
        } else {
            // Only a top-level TIMESTAMP is replaced, and with this device's clock; Firebase puts
            // in its server's time, also inside nested maps.
            node.put(last, value == ServerValue.TIMESTAMP ? (Object) System.currentTimeMillis() : value);
        }
        for (Map.Entry<String, List<ValueEventListener>> e : listeners.entrySet()) {
            String at = e.getKey() + "/";
            if ((path + "/").startsWith(at) || at.startsWith(path + "/")) {
                for (ValueEventListener listener : e.getValue()) {
                    post(listener, e.getKey());
                }
            }
        }
    }

    void post(final ValueEventListener listener, String path) {
        final DataSnapshot snapshot = new DataSnapshot(copy(get(path)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }
}
