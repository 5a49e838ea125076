// Stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory (shrunk name p): holds its arguments.
package com.google.android.a.k;

public class p implements g.a_2 {
    public final String userAgent;
    public final w<? super g> listener;

    public p(String userAgent, w<? super g> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
