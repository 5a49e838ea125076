// Stand-in for ExoPlayer 2.8's TransferListener (shrunk name w).
package com.google.android.a.k;

public interface w<S> {
}
