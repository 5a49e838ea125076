// Stand-in for ExoPlayer 2.8's DataSource (shrunk name g) and its Factory (a_2).
package com.google.android.a.k;

public interface g {
    interface a_2 {
    }
}
