// Stand-in for Firebase Realtime Database's DataSnapshot (shrunk name a_2): a copy of the value at a path.
package com.google.firebase.a;

import java.util.Map;

public class a_2 {
    private final Object value;

    a_2(Object value) {
        this.value = value;
    }

    public boolean a() {
        return value != null && !(value instanceof Map && ((Map<?, ?>) value).isEmpty());
    }

    public <T> T a(Class<T> type) {
        return type.cast(value);
    }
}
