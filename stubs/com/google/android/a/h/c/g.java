// Stand-in for ExoPlayer 2.8's DefaultDashChunkSource (shrunk name g) and its Factory (a_2): holds its argument.
package com.google.android.a.h.c;

public class g {
    public static class a_2 {
        public final com.google.android.a.k.g.a_2 dataSourceFactory;

        public a_2(com.google.android.a.k.g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
