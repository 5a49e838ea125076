// Stand-in for ExoPlayer 2.8's HlsMediaSource (shrunk name j) and its Factory (a_2): holds its arguments.
package com.google.android.a.h.d;

import android.net.Uri;

import com.google.android.a.h.l;
import com.google.android.a.k.g;

public class j extends l {
    public final g.a_2 dataSourceFactory;

    j(Uri uri, g.a_2 dataSourceFactory) {
        super(uri);
        this.dataSourceFactory = dataSourceFactory;
    }

    public static class a_2 {
        private final g.a_2 dataSourceFactory;

        public a_2(g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public j a(Uri uri) {
            return new j(uri, dataSourceFactory);
        }
    }
}
