// Stand-in for ExoPlayer 2.8's FrameworkMediaCrypto (shrunk name k).
package com.google.android.a.d;

public class k {
}
