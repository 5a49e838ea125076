// Stand-in for Play Services ads' AdListener: a() = loaded, b() = closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }
}
