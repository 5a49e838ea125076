/*
 * Builds the media source that the resolver falls back to when no registered entry matches the
 * uri, from one listener-carrying data source factory plus a com.google.android.a.e.c_2 instance.
 */
package com.devbrackets.android.exomedia.core.f.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.a.h.j;
import com.google.android.a.h.l;
import com.google.android.a.k.g;
import com.google.android.a.k.w;

public class b_2 extends d {
    @Override
    public l a(Context context, Uri uri, String userAgent, Handler mainHandler, w<? super g> transferListener) {
        g.a_2 dataSourceFactory = a(context, userAgent, transferListener);
        return new j.c_2(dataSourceFactory).a(new com.google.android.a.e.c_2()).a(uri);
    }
}
