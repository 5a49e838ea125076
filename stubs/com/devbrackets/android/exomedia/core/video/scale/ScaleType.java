// Stand-in for ExoMedia's ScaleType (shrunk name b_2).
package com.devbrackets.android.exomedia.core.video.a;

public enum b_2 {
    CENTER_CROP
}
