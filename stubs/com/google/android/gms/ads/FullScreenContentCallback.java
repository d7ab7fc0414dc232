// Stand-in for the Google Mobile Ads SDK: full-screen ad callbacks with empty default bodies.
package com.google.android.gms.ads;

/**
 * Full-screen ad callbacks; both do nothing unless overridden.
 */
public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
