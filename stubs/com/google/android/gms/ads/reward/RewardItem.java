// Stand-in for Play Services ads' RewardItem.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
