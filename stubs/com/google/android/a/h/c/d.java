// Stand-in for ExoPlayer 2.8's DashMediaSource (shrunk name d) and its Factory (c_2): holds its arguments.
package com.google.android.a.h.c;

import android.net.Uri;

import com.google.android.a.h.l;

/**
 * Only records the uri and factories; ExoPlayer's DASH source loads the manifest and chunks, which
 * nothing here does.
 */
public class d extends l {
    public final g.a_2 chunkSourceFactory;
    public final com.google.android.a.k.g.a_2 manifestDataSourceFactory;

    d(Uri uri, g.a_2 chunkSourceFactory, com.google.android.a.k.g.a_2 manifestDataSourceFactory) {
        super(uri);
        this.chunkSourceFactory = chunkSourceFactory;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public static class c_2 {
        private final g.a_2 chunkSourceFactory;
        private final com.google.android.a.k.g.a_2 manifestDataSourceFactory;

        public c_2(g.a_2 chunkSourceFactory, com.google.android.a.k.g.a_2 manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public d a(Uri uri) {
            return new d(uri, chunkSourceFactory, manifestDataSourceFactory);
        }
    }
}
