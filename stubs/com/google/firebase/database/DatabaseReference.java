// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the FirebaseDatabase tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * All reads and writes stay in the in-memory tree of this FirebaseDatabase, with no server, and
 * onCancelled is never called; Firebase syncs these with its server.
 */
public class DatabaseReference {
    private final FirebaseDatabase db;
    final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : child.split("/")) {
            if (!s.isEmpty()) {
                sb.append('/').append(s);
            }
        }
        return new DatabaseReference(db, sb.toString());
    }

    public void setValue(Object value) {
        db.set(path, value);
    }

    public void removeValue() {
        db.set(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        List<ValueEventListener> list = db.listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            db.listeners.put(path, list);
        }
        list.add(listener);
        db.post(listener, path);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.post(listener, path);
    }

    public void removeEventListener(ValueEventListener listener) {
        List<ValueEventListener> list = db.listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }
}
