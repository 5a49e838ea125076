// Stand-in for ExoPlayer 2.8's TextRenderer (shrunk name k): holds its arguments.
package com.google.android.a.i;

import android.os.Looper;

import com.google.android.a.x;

public class k implements x {
    public final j output;
    public final Looper outputLooper;

    public k(j output, Looper outputLooper) {
        this.output = output;
        this.outputLooper = outputLooper;
    }
}
