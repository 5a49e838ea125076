// Stand-in for Firebase Realtime Database's DatabaseError (shrunk name b_2).
package com.google.firebase.a;

public class b_2 {
}
