// Stand-in for ExoMedia's ScaleType.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER_CROP
}
