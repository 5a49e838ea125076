// Stand-in for Play Services ads' RewardedVideoAdListener: a loaded, b opened, c started, d closed, e left app, f completed.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
