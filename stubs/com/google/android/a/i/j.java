// Stand-in for ExoPlayer 2.8's TextOutput (shrunk name j).
package com.google.android.a.i;

public interface j {
}
