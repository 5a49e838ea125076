// Stand-in for Play Services ads' AdSize; g = the banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
