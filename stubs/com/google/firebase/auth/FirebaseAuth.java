// Stand-in for Firebase Auth's FirebaseAuth: signs in whoever brings an id token; uid derived from the token.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    /**
     * Kept only in memory; Firebase Auth persists the signed-in user across restarts.
     */
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final Task<AuthResult> task = new Task<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String token = credential.idToken;
                if (token == null || token.isEmpty()) {
                    task.complete(new Exception("The credential carries no id token"));
                    return;
                }
                // Any non-empty token signs in without asking Firebase; the uid is the token's
                // hash in hex, so hash 255 gives uid-ff and hash -1 gives uid-ffffffff.
                currentUser = new FirebaseUser("uid-" + Integer.toHexString(token.hashCode()));
                task.complete(null);
                for (AuthStateListener listener : listeners) {
                    post(listener);
                }
            }
        });
        return task;
    }

    public void signOut() {
        currentUser = null;
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void post(final AuthStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
