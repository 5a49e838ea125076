// Stand-in for Volley's StringRequest (shrunk name com.a.a.a.l): a real StringRequest with shrunk listeners.
package com.a.a.a;

import com.a.a.e;
import com.a.a.o;
import com.a.a.r;
import com.a.a.t;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class l extends StringRequest {

    public l(int method, String url, final o.b_2<String> listener, final o.a_2 errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(error instanceof ServerError ? new r(error) : new t(error));
            }
        });
    }

    @Override
    protected Map<String, String> getParams() {
        return l();
    }

    protected Map<String, String> l() {
        return null;
    }

    public void a(e policy) {
        setRetryPolicy(policy);
    }
}
