// Stand-in for ExoPlayer 2.8's Renderer (shrunk name x): a marker for the renderer holders.
package com.google.android.a;

public interface x {
}
