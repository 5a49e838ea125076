// Stand-in for Google sign-in's GoogleSignInAccount, read from the extras of the result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Each getter reads an extra of the result intent, giving null where that extra is absent.
 */
public class GoogleSignInAccount {
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getDisplayName() {
        return data.getStringExtra("displayName");
    }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra("photoUrl");
        return url == null ? null : Uri.parse(url);
    }

    public String getIdToken() {
        return data.getStringExtra("idToken");
    }

    public String getId() {
        return data.getStringExtra("id");
    }
}
