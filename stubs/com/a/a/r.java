// Stand-in for Volley's ServerError (shrunk name r): a t made from a real com.android.volley.ServerError.
package com.a.a;

import com.android.volley.VolleyError;

public class r extends t {

    public r(VolleyError error) {
        super(error);
    }
}
