/*
 * Builds a media source by handing the builder a single data source factory, obtained from the
 * base class helper with the transfer listener attached, and applying it to the uri.
 */
package com.devbrackets.android.exomedia.core.f.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.a.h.d.j;
import com.google.android.a.h.l;
import com.google.android.a.k.g;
import com.google.android.a.k.w;

public class c_2 extends d {
    @Override
    public l a(Context context, Uri uri, String userAgent, Handler mainHandler, w<? super g> transferListener) {
        g.a_2 dataSourceFactory = a(context, userAgent, transferListener);
        return new j.a_2(dataSourceFactory).a(uri);
    }
}
