// Stand-in for ExoPlayer 2.8's MediaSource (shrunk name l): remembers its uri; its kind is its class.
package com.google.android.a.h;

import android.net.Uri;

public abstract class l {
    public final Uri uri;

    protected l(Uri uri) {
        this.uri = uri;
    }
}
