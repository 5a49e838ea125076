// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the value at a path.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null && !(value instanceof Map && ((Map<?, ?>) value).isEmpty());
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
