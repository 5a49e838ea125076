// Stand-in for ExoPlayer 2.8's MetadataOutput (shrunk name f).
package com.google.android.a.g;

public interface f {
}
