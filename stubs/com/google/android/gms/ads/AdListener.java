// Stand-in for the Google Mobile Ads SDK: banner callbacks with empty default bodies.
package com.google.android.gms.ads;

/**
 * Banner ad callbacks; both do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
