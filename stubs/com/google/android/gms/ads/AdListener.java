// Stand-in for Play Services ads' AdListener: the two events the app listens for.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
