// Stand-in for Play Services ads' InterstitialAd: loads when asked, loadDelayMillis later (a test sets it to stand for a slow network); shown, it closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    public static long loadDelayMillis;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The listener is the one set when the posted event runs.
    public void loadAd(AdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        }, loadDelayMillis);
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
