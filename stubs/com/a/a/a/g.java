// Stand-in for Volley's HttpHeaderParser (shrunk name com.a.a.a.g): a = parseCharset.
package com.a.a.a;

import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class g {

    public static String a(Map<String, String> headers, String defaultCharset) {
        return HttpHeaderParser.parseCharset(headers, defaultCharset);
    }
}
