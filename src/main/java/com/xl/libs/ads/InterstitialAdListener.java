package com.xl.libs.ads;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Interstitial listener handed to the ad wrappers. All callbacks do nothing by default; a failed
 * load is forwarded to onFailedToLoad and a click to onAdClicked with a null view.
 */
public class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

    public InterstitialAdListener() {
    }

    public void onAdClicked(View v) {
    }

    public void onFailedToLoad() {
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // Every MoPub error code leads to this same call and the code is dropped, so overrides
        // cannot tell no-fill from other failures.
        onFailedToLoad();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        // An interstitial click has no view to pass, so overrides of onAdClicked must accept null.
        onAdClicked(null);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }
}
