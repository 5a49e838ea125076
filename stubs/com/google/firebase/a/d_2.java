// Stand-in for Firebase Realtime Database's DatabaseReference (shrunk name d_2): a path into the f_2 tree.
package com.google.firebase.a;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final f_2 db;
    final String path;

    d_2(f_2 db, String path) {
        this.db = db;
        this.path = path;
    }

    public d_2 a(String child) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : child.split("/")) {
            if (!s.isEmpty()) {
                sb.append('/').append(s);
            }
        }
        return new d_2(db, sb.toString());
    }

    public void a(Object value) {
        db.set(path, value);
    }

    public void a() {
        db.set(path, null);
    }

    public OnDisconnect b() {
        return new OnDisconnect(db, path);
    }

    public p a(p listener) {
        List<p> list = db.listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            db.listeners.put(path, list);
        }
        list.add(listener);
        db.post(listener, path);
        return listener;
    }

    public void b(p listener) {
        db.post(listener, path);
    }

    public void c(p listener) {
        List<p> list = db.listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }
}
