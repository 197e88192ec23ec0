// Stand-in for Google Mobile Ads' banner view: no ad service is reached here, so it is an empty view
// that only records that an ad was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean adLoaded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        adLoaded = true;
    }

    /** True once loadAd was called (for tests). */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
