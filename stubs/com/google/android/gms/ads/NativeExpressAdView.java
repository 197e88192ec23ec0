// Stand-in for Google Mobile Ads' native express view: an empty view that only records that an ad
// was asked for; no ad service is reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private boolean adLoaded;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        adLoaded = true;
    }

    /** True once loadAd was called (for tests). */
    public boolean isAdLoaded() {
        return adLoaded;
    }
}
