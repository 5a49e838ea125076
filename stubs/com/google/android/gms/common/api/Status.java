// Stand-in for Play Services' Status.
package com.google.android.gms.common.api;

public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }
}
