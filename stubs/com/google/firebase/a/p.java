// Stand-in for Firebase Realtime Database's ValueEventListener (shrunk name p).
package com.google.firebase.a;

public interface p {
    void a(a_2 snapshot);

    void a(b_2 error);
}
