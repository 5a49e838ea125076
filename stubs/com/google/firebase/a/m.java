// Stand-in for Firebase Realtime Database's ServerValue (shrunk name m): a = the server-time placeholder.
package com.google.firebase.a;

import java.util.Collections;
import java.util.Map;

public class m {
    public static final Map<String, String> a = Collections.singletonMap(".sv", "timestamp");
}
