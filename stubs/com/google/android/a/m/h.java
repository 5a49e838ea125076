// Stand-in for ExoPlayer 2.8's VideoRendererEventListener (shrunk name h).
package com.google.android.a.m;

public interface h {
}
