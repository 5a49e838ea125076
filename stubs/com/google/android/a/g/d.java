// Stand-in for ExoPlayer 2.8's MetadataDecoderFactory (shrunk name d); a is the default factory.
package com.google.android.a.g;

public interface d {
    d a = new d() {
    };
}
