// Stand-in for ExoPlayer 2.8's DefaultExtractorsFactory (shrunk name c_2).
package com.google.android.a.e;

public class c_2 {
}
