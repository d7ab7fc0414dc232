// Stand-in for the Google Mobile Ads SDK: Ad Manager interstitial whose every load reports no fill.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Ad Manager interstitial; load posts onAdFailedToLoad with a no-fill error to the main thread,
 * so no instance is ever created.
 */
public abstract class AdManagerInterstitialAd extends InterstitialAd {

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
                            final AdManagerInterstitialAdLoadCallback loadCallback) {
        if (loadCallback == null) {
            return;
        }
        // Every load fails with no fill here; the real SDK requests an ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
