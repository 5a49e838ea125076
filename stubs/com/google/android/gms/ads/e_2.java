// Stand-in for Play Services ads' AdView (shrunk name e_2): an empty box of the banner's height (50dp) that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class e_2 extends View {
    public e_2(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), resolveSize(Math.round(50 * getResources().getDisplayMetrics().density), heightSpec));
    }
}
