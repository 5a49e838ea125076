// Stand-in for ExoPlayer 2.8's MetadataRenderer (shrunk name g): holds its arguments.
package com.google.android.a.g;

import android.os.Looper;

import com.google.android.a.x;

public class g implements x {
    public final f output;
    public final Looper outputLooper;
    public final d decoderFactory;

    public g(f output, Looper outputLooper, d decoderFactory) {
        this.output = output;
        this.outputLooper = outputLooper;
        this.decoderFactory = decoderFactory;
    }
}
