// Stand-in for ExoPlayer 2.8's AudioRendererEventListener (shrunk name e).
package com.google.android.a.b;

public interface e {
}
