// Stand-in for Play Services' OnCompleteListener (shrunk name c_2).
package com.google.android.gms.d;

public interface c_2<T> {
    void a(g<T> task);
}
