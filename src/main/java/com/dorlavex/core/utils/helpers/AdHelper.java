/*
 * Makes an ad view visible and starts loading it with a freshly built request; one method loads a
 * banner, the other a native express view.
 */
package com.dorlavex.core.utils.helpers;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdHelper {

    public static void loadAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    public static void loadNativeAd(NativeExpressAdView adView) {
        AdRequest.Builder request = new AdRequest.Builder();
        // The request marks these three devices as test devices, so only those devices get test
        // ads when the native view loads.
        AdRequest ad = request.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("44B02B24B1CE4E759E8D4A0B43949605")
                .addTestDevice("9E2C722EDD04209ED7D5CFFFAE9564AD")
                .build();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(ad);
    }
}
