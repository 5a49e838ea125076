// Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory (shrunk name n): holds its arguments.
package com.google.android.a.k;

import android.content.Context;

public class n implements g.a_2 {
    public final Context context;
    public final w<? super g> listener;
    public final g.a_2 baseDataSourceFactory;

    public n(Context context, w<? super g> listener, g.a_2 baseDataSourceFactory) {
        this.context = context;
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }
}
