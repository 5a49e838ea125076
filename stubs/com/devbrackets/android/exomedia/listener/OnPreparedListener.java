// Stand-in for ExoMedia's OnPreparedListener (shrunk name d).
package com.devbrackets.android.exomedia.a;

public interface d {
    void a();
}
