// Stand-in for Volley's VolleyLog (shrunk name u): c = VolleyLog.e.
package com.a.a;

import com.android.volley.VolleyLog;

public class u {

    public static void c(String format, Object... args) {
        VolleyLog.e(format, args);
    }
}
