/*
 * Declares what every ad network wrapper must offer. That covers releasing banners and the whole
 * wrapper, pausing, prefetching interstitials in portrait and landscape, and checking whether one
 * is ready. It also covers showing banners or interstitials, either with a listener or with a
 * dismissal callback. Portrait and landscape interstitials each have their own parallel set of
 * methods.
 */
package com.xl.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.xl.libs.ads.enums.AdType;

/**
 * Common API of the ad network wrappers (MoPubAds, AdMob and OfflineAds); AdManager talks to the
 * selected network only through this interface.
 */
public interface XlAds {

    void destroy();

    void destroyBannerAd();

    boolean isInterstitialAdAvailable();

    boolean isInterstitialLandscapeAdAvailable();

    void loadInterstitialAd(Activity activity, InterstitialAdListener adListener);

    void loadInterstitialLandscapeAd(Activity activity, InterstitialAdListener adListener);

    void log(String message);

    void pause();

    void prefetchAds(Activity activity);

    void prefetchLandscapeAds(Activity activity);

    void setDebugMode(boolean debugMode);

    void showAd(Context context, ViewGroup adContainer, AdType adType);

    void showAd(Context context, ViewGroup adContainer, AdType adType, XlAdListener adListener);

    void showInterstitialAd(Context context, ViewGroup adContainer, InterstitialAdListener adListener);

    boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed);

    /**
     * In AdsTest, an AdMob wrapper with no ready ad still calls onClosed, so callers can carry on
     * from the callback.
     */
    void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed);

    boolean showInterstitialLandscapeAdIfAvailable(OnAdDismissed onAdDismissed);

    void showInterstitialLandscapeAdOnReady(Activity activity, OnAdDismissed onAdDismissed);

    void showLandscapeInterstitialAd(Context context, ViewGroup adContainer, InterstitialAdListener adListener);
}
