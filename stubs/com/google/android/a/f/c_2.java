// Stand-in for ExoPlayer 2.8's MediaCodecSelector (shrunk name c_2); a is the default selector.
package com.google.android.a.f;

public interface c_2 {
    c_2 a = new c_2() {
    };
}
