/*
 * Static facade over a single XlAds implementation, chosen by store platform and by a stored
 * mediator preference. init must run first. The two show methods throw if it hasn't, and the other
 * methods call xlAds directly. When init is given offline images, banners and interstitials fall
 * back to OfflineAds if there is no network or the platform is BlackBerry. An interstitial that
 * fails online can also fall back to a full-screen offline dialog. The active network client, the
 * dialog, and the activity and listener of the last online interstitial are all held in static
 * fields.
 */
package com.xl.libs.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.xl.libs.ads.admediation.AdMediatorPreference;
import com.xl.libs.ads.admediation.AdMediatorService;
import com.xl.libs.ads.admob.AdMob;
import com.xl.libs.ads.admob.AdMobKey;
import com.xl.libs.ads.enums.AdType;
import com.xl.libs.ads.enums.Platform;
import com.xl.libs.ads.mopub.MoPubAds;
import com.xl.libs.ads.offline.OfflineAds;

public class AdManager implements AdMediatorService.AdTypeListener {
    public static final String TAG = "AdManager";
    private static Activity _activity;
    private static AdsKey mAdsKey;
    private static AdMobKey mAdMobKey;
    private static boolean showOfflineAds;
    private static Context mContext;
    private static XlAds xlAds;
    private static XlAds offlineAds;
    private static boolean _isDevMode;
    private static boolean _isInitialized;
    private static Dialog offlineAdDialog;
    private static Platform platform;
    private static View.OnClickListener _offlineListener;

    private AdManager() {
    }

    /**
     * Builds a full-screen dialog that can't be closed by touching outside, and fills its
     * container with an offline interstitial. The offline client is created lazily and then
     * reused. Dismissing the dialog clears the static reference and, if an online interstitial
     * activity was stored, destroys the network client.
     */
    private static void _showInterstitialAd(Context context, final View.OnClickListener listener) {
        offlineAdDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        offlineAdDialog.setContentView(R.layout.amazon_ad_popup);
        offlineAdDialog.setCanceledOnTouchOutside(false);
        offlineAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE000000")));
        offlineAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup mAmazonAdContainer = offlineAdDialog.findViewById(R.id.amzonInterstitialAdContainer);

        if (offlineAds == null)
            offlineAds = new OfflineAds();
        offlineAds.showInterstitialAd(context, mAmazonAdContainer, null);

        offlineAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (offlineAdDialog != null)
                    offlineAdDialog = null;
                if (_activity != null) {
                    xlAds.destroy();
                }
            }
        });

        offlineAdDialog.findViewById(R.id.btnCloseAmazonAd)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offlineAdDialog.dismiss();
                    }
                });
        // The remove-ads button closes the dialog first and only then runs the caller's listener,
        // if one was given.
        offlineAdDialog.findViewById(R.id.btnRemoveAds)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offlineAdDialog.dismiss();
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
        offlineAdDialog.show();
    }

    /**
     * Returns the stored mediator choice, with 0 when none has been saved.
     */
    public static int getAdType(Context context) {
        return AdMediatorPreference.getInt(context, "selected_ad_mediator", 0);
    }

    public static AdsKey getAdsKey() {
        return mAdsKey;
    }

    public static void init(Context context, String platform, AdsKey adsKey, AdMobKey admobKey, boolean isDevMode) {
        init(context, platform, adsKey, admobKey, isDevMode, null);
    }

    /**
     * The value 1 selects AdMob with the stored key. Any other value, including the default 0,
     * selects MoPub. The result is also stored in xlAds, so the caller's assignment is redundant.
     */
    private static XlAds initAdsByType(Context context) {
        int adType = AdMediatorPreference.getInt(context, "selected_ad_mediator", 0);
        Log.d(TAG, "Ad Type: " + adType);
        switch (adType) {
            case 1:
                xlAds = new AdMob(context, mAdMobKey);
                break;

            case 0:
            default:
                xlAds = new MoPubAds(context);
                break;
        }

        return xlAds;
    }

    public static boolean isDevMode() {
        return _isDevMode;
    }

    public static boolean isInitialized() {
        return _isInitialized;
    }

    public static boolean isInterstitialAdAvailable() {
        return xlAds.isInterstitialAdAvailable();
    }

    public static boolean isInterstitialLandscapeAdAvailable() {
        return xlAds.isInterstitialLandscapeAdAvailable();
    }

    /**
     * Returns false when there is no active network, not only when the network is disconnected.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isSmartphone(Context context) {
        // A device counts as a smartphone whenever the isTablet resource is false.
        return !context.getResources().getBoolean(R.bool.isTablet);
    }

    public static void loadInterstitialAd(Activity activity, final InterstitialAdListener listener) {
        xlAds.loadInterstitialAd(activity, listener);
    }

    public static void loadInterstitialLandscsapeAd(Activity activity, final InterstitialAdListener listener) {
        xlAds.loadInterstitialLandscapeAd(activity, listener);
    }

    /**
     * Errors from the ad library are logged rather than passed on, so lifecycle callbacks never
     * fail because of ads.
     */
    public static void onDestroy() {
        try {
            xlAds.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroyBannerAd() {
        try {
            xlAds.destroyBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors while pausing are dropped without logging.
     */
    public static void onPause() {
        try {
            xlAds.pause();
        } catch (Exception e) {
            //ignore
        }
    }

    public static void prefetchInterstitialAds(Activity activity) {
        try {
            xlAds.prefetchAds(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void prefetchInterstitialLandscapeAds(Activity activity) {
        try {
            xlAds.prefetchLandscapeAds(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBannerAd(Context context, ViewGroup adContainer) throws Exception {
        showBannerAd(context, adContainer, null);
    }

    /**
     * Only the init check throws. Failures inside the ad libraries are caught and logged. The
     * offline path asks AdType for a type with false and the online path with true, each for the
     * current platform.
     */
    public static void showBannerAd(Context context, ViewGroup adContainer, XlAdListener listener) throws Exception {

        if (_isInitialized == false) {
            throw new Exception("First call init() method!");
        }

        try {
            // Offline ads are used only when they are enabled and either there is no network or
            // the platform is BlackBerry. Otherwise the network client is asked even when offline.
            if (showOfflineAds && (!isNetworkAvailable(context) || platform == Platform.BLACKBERRY)) {

                if (offlineAds == null) {
                    offlineAds = new OfflineAds();
                }

                offlineAds.showAd(context, adContainer, AdType.getAdType(context, false, platform), listener);

            } else {
                xlAds.showAd(context, adContainer, AdType.getAdType(context, true, platform), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline ads are disabled and there is no network. With offline ads
     * enabled, it shows the offline dialog on no network or BlackBerry. Otherwise it asks the
     * network client, with a failure callback that can fall back to the dialog.
     */
    public static void showInterstitialAd(final Activity activity, ViewGroup adContainer, final View.OnClickListener interstitialListener) throws Exception {

        if (_isInitialized == false) {
            throw new Exception("First call init() method!");
        }

        try {
            boolean isNetworkAvailable = isNetworkAvailable(activity);

            if (showOfflineAds || isNetworkAvailable) {

                if (showOfflineAds && (!isNetworkAvailable || platform == Platform.BLACKBERRY)) {
                    _showInterstitialAd(activity, interstitialListener);
                } else {

                    if (platform == Platform.AMAZON) {
                        xlAds.showInterstitialAd(null, null, null);

                    } else {

                        // Stored in static fields so the asynchronous failure callback can still
                        // open the offline dialog for this activity.
                        _activity = activity;
                        _offlineListener = interstitialListener;
                        xlAds.showInterstitialAd(activity, null, new InterstitialAdListener() {
                            @Override
                            public void onFailedToLoad() {
                                xlAds.log("mob intertial failed");

                                if (showOfflineAds) {
                                    _showInterstitialAd(_activity, _offlineListener);
                                }
                            }

                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial mInterstitial) {
                                xlAds.log("mob intertial loaded");
                                // The ad is shown only if ready. Removing the listener afterwards
                                // keeps later events from this interstitial from reaching this
                                // callback.
                                if (mInterstitial.isReady()) {
                                    mInterstitial.show();
                                    mInterstitial.setInterstitialAdListener(null);
                                }
                            }
                        });
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInterstitialAdOnReady(Activity activity) {
        showInterstitialAdOnReady(activity, null);
    }

    public static void showInterstitialAdOnReady(Activity activity, OnAdDismissed listener) {
        xlAds.showInterstitialAdOnReady(activity, listener);
    }

    public static void showInterstitialLandscapeAdOnReady(Activity activity) {
        showInterstitialLandscapeAdOnReady(activity, null);
    }

    public static void showInterstitialLandscapeAdOnReady(Activity activity, OnAdDismissed listener) {
        xlAds.showInterstitialLandscapeAdOnReady(activity, listener);
    }

    @Override
    public void adTypeChanged() {
        initAdsByType(mContext);
    }

    /**
     * Runs only once, and later calls return at once, ignoring their arguments. Passing
     * offlineImages enables the offline fallback used by both show methods.
     */
    public static void init(Context context, String platformType, AdsKey adsKey, AdMobKey admobKey, boolean isDevMode, OfflineAds.OfflineImages offlineImages) {

        if (_isInitialized) {
            return;
        }

        platform = Platform.getFromString(platformType);
        mContext = context;
        mAdsKey = adsKey;
        mAdMobKey = admobKey;
        _isDevMode = isDevMode;

        if (offlineImages != null) {
            showOfflineAds = true;
            OfflineAds.setImageResources(offlineImages);
        } else {
            showOfflineAds = false;
        }

        switch (platform) {
            case AMAZON:
                break;

            case GOOGLE_PLAY:
            case SAMSUNG:
                // The service listener rebuilds the client and reapplies debug mode whenever the
                // stored mediator choice changes. The initial client is created right after.
                new AdMediatorService(context, new AdMediatorService.AdTypeListener() {
                    @Override
                    public void adTypeChanged() {
                        xlAds = initAdsByType(mContext);
                        xlAds.setDebugMode(_isDevMode);
                    }
                });

                xlAds = initAdsByType(context);
                break;

            case BLACKBERRY:
                // On BlackBerry the offline client is also the main client.
                xlAds = new OfflineAds();
                break;
        }

        xlAds.setDebugMode(isDevMode);

        // Set only after a client is configured, so an exception earlier in init leaves the
        // manager uninitialised and a later call can retry.
        _isInitialized = true;
    }
}
