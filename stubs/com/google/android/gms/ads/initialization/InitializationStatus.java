// Stand-in for Google Mobile Ads' start-up result: nothing is started here, so it holds nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
