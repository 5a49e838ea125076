// Stand-in for Firebase Auth's FirebaseUser: only the uid is known; name, email and photo are null.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public List<String> getProviders() {
        return Collections.singletonList("google.com");
    }
}
