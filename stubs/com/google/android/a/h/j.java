// Stand-in for ExoPlayer 2.8's ExtractorMediaSource (shrunk name j) and its Factory (c_2): holds its arguments.
package com.google.android.a.h;

import android.net.Uri;

import com.google.android.a.k.g;

public class j extends l {
    public final g.a_2 dataSourceFactory;
    public final com.google.android.a.e.c_2 extractorsFactory;

    j(Uri uri, g.a_2 dataSourceFactory, com.google.android.a.e.c_2 extractorsFactory) {
        super(uri);
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    public static class c_2 {
        private final g.a_2 dataSourceFactory;
        /**
         * Null unless set through a(...); ExoPlayer's Factory substitutes a
         * DefaultExtractorsFactory when building a source.
         */
        private com.google.android.a.e.c_2 extractorsFactory;

        public c_2(g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public c_2 a(com.google.android.a.e.c_2 extractorsFactory) {
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        public j a(Uri uri) {
            return new j(uri, dataSourceFactory, extractorsFactory);
        }
    }
}
