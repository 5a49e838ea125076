// Stand-in for Firebase Realtime Database's OnDisconnect: records the removal to make when the connection closes.
package com.google.firebase.database;

public class OnDisconnect {
    private final FirebaseDatabase db;
    private final String path;

    OnDisconnect(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public void removeValue() {
        db.onDisconnect.add(path);
    }
}
