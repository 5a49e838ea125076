// Stand-in for Volley's VolleyError (shrunk name t): wraps the error the real Volley reported.
package com.a.a;

import com.android.volley.VolleyError;

public class t extends VolleyError {
    public final k a;

    public t(VolleyError error) {
        super(error.getMessage(), error);
        a = error.networkResponse == null ? null : new k(error.networkResponse);
    }
}
