/*
 * Supplies a media source for one stream type by building two data source factories through the
 * base class helper, one for manifest loads without the transfer listener and one for media loads
 * with it, and passing both to a builder applied to the uri.
 */
package com.devbrackets.android.exomedia.core.f.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.a.h.l;
import com.google.android.a.k.g;
import com.google.android.a.k.w;

public class a_2 extends d {
    @Override
    public l a(Context context, Uri uri, String userAgent, Handler mainHandler, w<? super g> transferListener) {
        // Passing null here keeps the transfer listener off the manifest factory; only the media
        // factory on the next line receives it.
        g.a_2 manifestDataSourceFactory = a(context, userAgent, null);
        g.a_2 mediaDataSourceFactory = a(context, userAgent, transferListener);

        return new com.google.android.a.h.c.d.c_2(
                new com.google.android.a.h.c.g.a_2(mediaDataSourceFactory),
                manifestDataSourceFactory
        ).a(uri);
    }
}
