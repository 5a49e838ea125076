// Stand-in for Firebase Realtime Database's OnDisconnect: records the removal to make when the connection closes.
package com.google.firebase.a;

public class OnDisconnect {
    private final f_2 db;
    private final String path;

    OnDisconnect(f_2 db, String path) {
        this.db = db;
        this.path = path;
    }

    public void a() {
        db.onDisconnect.add(path);
    }
}
