// Stand-in for Google sign-in's GoogleSignInApi: the account comes back in the host's result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Succeeds whenever the intent has email and idToken extras; nothing checks them with
        // Google.
        boolean hasAccount = data != null && data.getStringExtra("email") != null
                && data.getStringExtra("idToken") != null;
        return new GoogleSignInResult(hasAccount ? new GoogleSignInAccount(data) : null);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
