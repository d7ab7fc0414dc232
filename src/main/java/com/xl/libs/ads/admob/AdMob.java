/*
 * Wraps the Google Mobile Ads SDK behind the XlAds interface. The constructor sets a global
 * request configuration and, when given a key, starts the SDK. showAd builds a banner inside a
 * container. loadInterstitialAd keeps one loaded interstitial in mInterstitialAd, and the show
 * methods either display it or, when it is empty, start a new load. Once a shown ad is dismissed
 * or fails to show, the full-screen callback clears the field, and onAdClosed tells the
 * OnAdDismissed saved by showInterstitialAdOnReady. The key is static, so every instance reads
 * whichever key was passed in last.
 */
package com.xl.libs.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.xl.libs.ads.InterstitialAdListener;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.XlAdListener;
import com.xl.libs.ads.XlAds;
import com.xl.libs.ads.enums.AdType;

import java.util.Arrays;

public class AdMob extends AdListener implements XlAds {
    private static final String TAG = "AdMob";
    private final boolean isAvailable = false;
    private final Context mContext;
    /**
     * Static, so it is shared by all instances and each constructor call overwrites it. When null,
     * showAd and loadInterstitialAd return without requesting anything.
     */
    private static AdMobKey mAdMobKey;

    /**
     * Holds at most one loaded interstitial, and null means none is ready. The load callback sets
     * it, and it is cleared on dismiss, on a failed show, on a failed load and by destroy.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The caller of showInterstitialAdOnReady waiting for the shown ad to close.
     */
    private OnAdDismissed mOnAdDismissed;

    public AdMob(Context context, AdMobKey adMobKey) {
        mContext = context;
        mAdMobKey = adMobKey;

        // Applied to MobileAds globally before initialization, and even when the key is null.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("DC4033FD9092DCC2B02E985A9597BAF1")).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        // With a null key the SDK is not initialized, and no banner or interstitial is loaded.
        if (adMobKey != null) {
            // Nothing waits for initialization to complete: the listener is empty, and the log
            // below is written as soon as initialize returns.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            Log.d(TAG, "Ad Mob Initialized");

        }
    }


    /**
     * Starts a new load and returns the field as it stands. The load finishes later through a
     * callback, so the result is an ad from an earlier load, or null.
     */
    private InterstitialAd getInterstitialAd(Activity activity) {
        loadInterstitialAd();
        return mInterstitialAd;
    }


    @Override
    public void destroy() {
        // Dropping the reference makes the next show call start a fresh load instead of showing
        // this ad.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }

    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener interstitialAdListener) {
        // Shows only an ad that is already loaded, over the given activity; otherwise it requests
        // one, so a later call can show it.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            Log.d(TAG, "Ad did not load");
            loadInterstitialAd();
        }
    }

    @Override
    public void loadInterstitialLandscapeAd(Activity activity, InterstitialAdListener interstitialAdListener) {

    }

    @Override
    public void log(String message) {

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

    }

    @Override
    public void pause() {

    }

    /**
     * Loads ahead so that a later show call finds mInterstitialAd set. The activity is not needed,
     * because loading uses the constructor's context.
     */
    @Override
    public void prefetchAds(Activity activity) {
        loadInterstitialAd();
    }

    @Override
    public void prefetchLandscapeAds(Activity activity) {

    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }

    @Override
    public void showAd(Context context, ViewGroup container, AdType adType) {
        showAd(context, container, adType, new XlAdListener());

    }

    @Override
    public void showAd(Context context, ViewGroup container, AdType adType, XlAdListener adListener) {
        // Without a key, no view is created and the container is left as it was.
        if (mAdMobKey == null) {
            return;
        }
        final AdView adView = new AdView(context);
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdSize(adSize);
        adView.setAdUnitId(mAdMobKey.getAdMobBannerKey());
        // The view is added to the container before its ad has loaded. These callbacks hide it on
        // failure so an empty banner takes no space, and make it visible once an ad arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "Ad Mob Failed!");
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {

                Log.d(TAG, "Ad Mob Loaded Successfully!");
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Clears the container before adding, so repeated calls leave only one banner; the banners
        // taken out are destroyed.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AdView) {
                ((AdView) container.getChildAt(i)).destroy();
            }
        }
        // Removes every child, not only AdViews, so any other view in the container is dropped as
        // well.
        container.removeAllViews();
        container.addView(adView);

    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        return false;
    }

    @Override
    public void showInterstitialAd(Context context, ViewGroup container, InterstitialAdListener interstitialAdListener) {

    }

    @Override
    public void showLandscapeInterstitialAd(Context context, ViewGroup container, InterstitialAdListener interstitialAdListener) {

    }

    @Override
    public void destroyBannerAd() {

    }

    /**
     * Each call starts a fresh request even when an ad is already held, and the last callback to
     * arrive decides the field. A failed load sets the field to null, which also drops any ad
     * loaded earlier.
     */
    public void loadInterstitialAd() {
        if (mAdMobKey == null) {
            return;
        }
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // Uses the context given to the constructor, so callers without an Activity can still
        // preload.
        AdManagerInterstitialAd.load(mContext, mAdMobKey.getAdMobInterstitialKey(), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;

                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                Log.d(TAG, "onAdFailedToLoad() with error: " + error);
            }

            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");

                // The callback is attached to each loaded ad here, before it can be shown.
                // Clearing the field means the next show call loads a new ad instead of reusing
                // the dismissed one. Both the dismiss path and the show-failure path end in
                // onAdClosed, so a waiting caller is released either way.
                mInterstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                mInterstitialAd = null;
                                onAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                mInterstitialAd = null;
                                onAdClosed();
                            }
                        });


            }
        });
    }


    @Override
    public boolean isInterstitialAdAvailable() {
        return false;
    }

    @Override
    public boolean isInterstitialLandscapeAdAvailable() {
        return false;
    }

    @Override
    public boolean showInterstitialLandscapeAdIfAvailable(OnAdDismissed onAdDismissed) {
        return false;
    }

    /**
     * Tells the caller of showInterstitialAdOnReady, once, that its ad is gone.
     */
    private void onAdClosed() {
        if (mOnAdDismissed != null) {
            mOnAdDismissed.onClosed();
            // Cleared after the call, so a later dismiss with no waiting caller, such as an ad
            // shown through loadInterstitialAd, does not notify it a second time.
            mOnAdDismissed = null;
        }
    }

    @Override
    public void showInterstitialAdOnReady(Activity context, OnAdDismissed onAdDismissed) {
        // Same show-or-load rule as loadInterstitialAd with a listener; onAdDismissed is told when
        // the shown ad closes, or at once when none was ready.
        if (mInterstitialAd != null) {
            // Stored before show so the full-screen callback can find it when the ad closes. It
            // replaces any caller already waiting, and that earlier caller is then not notified.
            mOnAdDismissed = onAdDismissed;
            mInterstitialAd.show(context);
        } else {
            Log.d(TAG, "Ad did not load");
            // The caller is released at once rather than waiting for this load. The ad it fetches
            // stays in the field for the next show call.
            loadInterstitialAd();
            if (onAdDismissed != null) {
                onAdDismissed.onClosed();
            }
        }
    }

    @Override
    public void showInterstitialLandscapeAdOnReady(Activity context, OnAdDismissed onAdDismissed) {

    }
}
