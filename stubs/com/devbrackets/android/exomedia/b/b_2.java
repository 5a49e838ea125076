// Stand-in for ExoMedia's MediaUtil (shrunk name b_2): the file extension of a uri.
package com.devbrackets.android.exomedia.b;

import android.net.Uri;

public class b_2 {
    public static String a(Uri uri) {
        String segment = uri.getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        return dot == -1 ? null : segment.substring(dot + 1);
    }
}
