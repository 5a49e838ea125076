// Stand-in for Volley's NetworkResponse (shrunk name k): a view of the real one.
package com.a.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class k {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;

    public k(NetworkResponse response) {
        a = response.statusCode;
        b = response.data;
        c = response.headers;
    }
}
