// Stand-in for Volley's DefaultRetryPolicy (shrunk name e): the real policy.
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

public class e extends DefaultRetryPolicy {

    public e(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
