// Stand-in for ExoPlayer 2.8's DrmSessionManager (shrunk name g).
package com.google.android.a.d;

public interface g<T> {
}
