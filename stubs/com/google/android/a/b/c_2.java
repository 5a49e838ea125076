// Stand-in for ExoPlayer 2.8's AudioCapabilities (shrunk name c_2): a plain holder.
package com.google.android.a.b;

import android.content.Context;

public class c_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
