/*
 * Wraps the MoPub SDK behind the XlAds interface. It serves a reusable banner view and two cached
 * interstitials, one portrait and one landscape. Each cached interstitial is created lazily, bound
 * to the activity stored by the prefetch or on-ready methods, and picks a tablet or mobile ad key
 * from AdManager. The inner listeners share the showing, prefetch and show-on-ready flags with the
 * outer methods. A show requested before loading finishes is recorded and carried out in
 * onInterstitialLoaded. A dismissed ad triggers a reload while prefetching is on.
 */
package com.xl.libs.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.InterstitialAdListener;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.XlAdListener;
import com.xl.libs.ads.XlAds;
import com.xl.libs.ads.enums.AdType;

public class MoPubAds implements XlAds, SdkInitializationListener {
    /**
     * Tag for every log line from this class, including debug-only messages sent through log().
     */
    public final String TAG = MoPubAds.class.getSimpleName();
    public ViewGroup adContainer;
    /**
     * Cached interstitials reused across calls until destroy() nulls them, after which the getters
     * build fresh ones.
     */
    private MoPubInterstitial mInterstitial, mInterstitialLandscape;
    /**
     * Activities the cached interstitials are created with; prefetch or on-ready calls must set
     * them before the getters first run.
     */
    private Activity activityLandscape, activity;
    /**
     * Callbacks fired from onInterstitialDismissed; each later show request overwrites the
     * previous one.
     */
    private OnAdDismissed onAdDismissed, onLandscapeAdDismissed;
    private MoPubView moPubView;
    /**
     * isShowing is true between onInterstitialShown and the next dismissal, failure or load;
     * showAdOnReady marks a show request that is waiting for a load.
     */
    private boolean isDebugMode, prefetchAds = false, prefetchLandscapeAds = false, showAdOnReady = false,
            showLandscapeAdOnReady = false, isShowing = false, isShowingLandscape = false;

    public MoPubAds(Context context) {
        // The banner key for this device type is the ad unit passed to SdkConfiguration, and
        // initialization reports back through onInitializationFinished.
        String adUnit_id = getAdKeyforAdType(true, context);
        MoPub.initializeSdk(context, new SdkConfiguration.Builder(adUnit_id).build(), this);
        // AppLovin setup is guarded so that its failure still leaves a constructed object with
        // MoPub initialized.
        try {
            AppLovinSdk.initializeSdk(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "AppLovin initialization error");
        }
    }

    /**
     * Landscape ads have only interstitial keys, so this picks just between the tablet and mobile
     * variants.
     */
    private String getAdKeyForLandscape(Context context) {
        String adKey;
        if (!DeviceType.isMobile(context)) {
            adKey = AdManager.getAdsKey().getMoPubTabletInterstitialLandscapeKey();
        } else {
            adKey = AdManager.getAdsKey().getMoPubMobileInterstitialLandscapeKey();
        }
        return adKey;
    }

    /**
     * Picks one of four keys from banner or interstitial and tablet or mobile, e.g. a phone asking
     * for a banner gets getMoPubMobileBannerKey().
     */
    private String getAdKeyforAdType(boolean isBanner, Context context) {
        String adKey;
        if (isBanner) {
            if (!DeviceType.isMobile(context)) {
                adKey = AdManager.getAdsKey().getMoPubTabletBannerKey();
            } else {
                adKey = AdManager.getAdsKey().getMoPubMobileBannerKey();
            }
        } else {
            if (!DeviceType.isMobile(context)) {
                adKey = AdManager.getAdsKey().getMoPubTabletInterstitialKey();
            } else {
                adKey = AdManager.getAdsKey().getMoPubMobileInterstitialKey();
            }
        }

        return adKey;
    }

    /**
     * Lazily creates the shared portrait interstitial with the internal listener; the testing flag
     * is read only at this point.
     */
    private MoPubInterstitial getInterstitialAd() {
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial(activity, getAdKeyforAdType(false, activity));
            mInterstitial.setTesting(isDebugMode);
            mInterstitial.setInterstitialAdListener(new SampleInterstitialAdListener());
        }
        return mInterstitial;
    }

    /**
     * Landscape counterpart of getInterstitialAd, bound to activityLandscape and using
     * SampleInterstitialLandscapeAdListener.
     */
    private MoPubInterstitial getInterstitialLandscape() {
        if (mInterstitialLandscape == null) {
            mInterstitialLandscape = new MoPubInterstitial(activityLandscape, getAdKeyForLandscape(activityLandscape));
            mInterstitialLandscape.setTesting(isDebugMode);
            mInterstitialLandscape.setInterstitialAdListener(new SampleInterstitialLandscapeAdListener());
        }
        return mInterstitialLandscape;
    }

    @Override
    public void destroy() {
        // Listeners are cleared before each destroy so no callback reaches this object afterwards,
        // and fields are nulled so later calls rebuild the ads.
        if (moPubView != null) {
            moPubView.setBannerAdListener(null);
            moPubView.destroy();
            moPubView = null;
            Log.d(TAG, "Banner Adview destroyed!");
        }

        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
            Log.d(TAG, "Interstitial Adview destroyed!");
        }

        if (mInterstitialLandscape != null) {
            mInterstitialLandscape.setInterstitialAdListener(null);
            mInterstitialLandscape.destroy();
            mInterstitialLandscape = null;
            Log.d(TAG, "Interstitial Landscape Adview destroyed!");
        }
    }

    @Override
    public void destroyBannerAd() {
        if (moPubView != null) {
            moPubView.setBannerAdListener(null);
            moPubView.destroy();
            moPubView = null;
            Log.d(TAG, "Banner Adview destroyed!");
        }
    }

    @Override
    public boolean isInterstitialAdAvailable() {
        // Goes through the getter, so a first call creates an instance that has not loaded yet and
        // returns false.
        return getInterstitialAd().isReady();
    }

    @Override
    public boolean isInterstitialLandscapeAdAvailable() {
        return getInterstitialLandscape().isReady();
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener adListener) {
        log("Load MobpubIntertitial");
        // A separate instance that is never stored, so its readiness is seen only through the
        // caller's listener and not by isInterstitialAdAvailable.
        MoPubInterstitial mInterstitial = new MoPubInterstitial(activity, getAdKeyforAdType(false, activity));
        mInterstitial.setTesting(isDebugMode);
        if (adListener != null) {
            mInterstitial.setInterstitialAdListener(adListener);
        }
        mInterstitial.load();
    }

    @Override
    public void loadInterstitialLandscapeAd(Activity activity, InterstitialAdListener adListener) {
        log("Load MobpubIntertitial landscape");
        // Landscape counterpart: an unstored instance whose events go only to the given listener,
        // if any.
        MoPubInterstitial mInterstitial = new MoPubInterstitial(activity, getAdKeyForLandscape(activity));
        mInterstitial.setTesting(isDebugMode);
        if (adListener != null) {
            mInterstitial.setInterstitialAdListener(adListener);
        }
        mInterstitial.load();
    }

    @Override
    public void log(String message) {
        // Messages appear only after setDebugMode(true).
        if (isDebugMode) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void onInitializationFinished() {
        Log.d(TAG, "MoPub initialized successfully");
    }

    @Override
    public void pause() {
        // Nothing is released here: the banner and a shown interstitial are still in use when the
        // screen comes back, and destroy() releases them.
    }

    @Override
    public void prefetchAds(Activity activity) {
        // The prefetch flag makes each dismissal reload the ad, and clearing showAdOnReady makes
        // this load only cache the ad rather than show it.
        prefetchAds = true;
        this.activity = activity;
        showAdOnReady = false;
        if (!getInterstitialAd().isReady()) {
            getInterstitialAd().load();
        }
    }

    @Override
    public void prefetchLandscapeAds(Activity activity) {
        // Same as prefetchAds for the landscape instance and its flags.
        prefetchLandscapeAds = true;
        this.activityLandscape = activity;
        showLandscapeAdOnReady = false;
        if (!getInterstitialLandscape().isReady()) {
            getInterstitialLandscape().load();
        }
    }

    @Override
    public void setDebugMode(boolean val) {
        // Only ads created after this call pick up the new testing flag, because setTesting runs
        // once when each ad is built.
        this.isDebugMode = val;
    }

    @Override
    public void showAd(Context parentActivity, ViewGroup adContainer, AdType adType) {
        // Uses a fresh XlAdListener as the default banner listener.
        showAd(parentActivity, adContainer, adType, new XlAdListener());
    }

    @Override
    public void showInterstitialAd(Context context, ViewGroup adContainer, InterstitialAdListener adListener) {
        log("Show MoPubIntertitial");
        // Reuses the cached instance if present, and the listener set below replaces the internal
        // one on it, so the on-ready and dismiss handling no longer run for that instance.
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial((Activity) context, getAdKeyforAdType(false, context));
            mInterstitial.setTesting(isDebugMode);
        }
        InterstitialAdListener listener = adListener != null ? adListener : new InterstitialAdListener();
        mInterstitial.setInterstitialAdListener(listener);
        mInterstitial.load();
    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {

        this.onAdDismissed = onAdDismissed;
        // Result is true only when an ad was ready and show() reported success; otherwise a load
        // is started and false is returned.
        boolean isReadyToDisplay = getInterstitialAd().isReady();
        if (isReadyToDisplay) {
            isReadyToDisplay = getInterstitialAd().show();
        } else {
            getInterstitialAd().load();
        }
        return isReadyToDisplay;
    }

    @Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.activity = activity;
        this.onAdDismissed = onAdDismissed;
        // Traced case: no ad ready, so this returns false and starts a load; the flag below is
        // set; onInterstitialLoaded then sees it, clears it and shows the ad once.
        boolean isReadyToDisplay = showInterstitialAdIfAvailable(onAdDismissed);
        if (!isReadyToDisplay) {
            showAdOnReady = true;
            // While an ad is on screen no extra load is started here; the reload on dismissal also
            // clears showAdOnReady, so that request is dropped.
            if (!isShowing) {
                getInterstitialAd().load();
            }
        }
        log("Show MobpubIntertitial");
    }

    @Override
    public boolean showInterstitialLandscapeAdIfAvailable(OnAdDismissed onAdDismissed) {

        this.onLandscapeAdDismissed = onAdDismissed;
        // Landscape counterpart of showInterstitialAdIfAvailable, storing the landscape dismissal
        // callback first.
        boolean isReadyToDisplay = getInterstitialLandscape().isReady();
        if (isReadyToDisplay) {
            isReadyToDisplay = getInterstitialLandscape().show();
        } else {
            getInterstitialLandscape().load();
        }
        return isReadyToDisplay;
    }

    @Override
    public void showInterstitialLandscapeAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.activityLandscape = activity;
        this.onLandscapeAdDismissed = onAdDismissed;
        // Same deferred-show flow as the portrait version, using showLandscapeAdOnReady and
        // isShowingLandscape.
        boolean isReadyToDisplay = showInterstitialLandscapeAdIfAvailable(onAdDismissed);
        if (!isReadyToDisplay) {
            showLandscapeAdOnReady = true;
            if (!isShowingLandscape) {
                getInterstitialLandscape().load();
            }
        }
        log("Show MobpubIntertitial landscape");
    }

    @Override
    public void showLandscapeInterstitialAd(Context context, ViewGroup adContainer, InterstitialAdListener adListener) {
        // As with the portrait variant, the given listener replaces the internal landscape
        // listener on the cached instance.
        if (mInterstitialLandscape == null) {
            mInterstitialLandscape = new MoPubInterstitial((Activity) context, getAdKeyForLandscape(context));
            mInterstitialLandscape.setTesting(isDebugMode);
        }
        InterstitialAdListener listener = adListener != null ? adListener : new InterstitialAdListener();
        mInterstitialLandscape.setInterstitialAdListener(listener);
        mInterstitialLandscape.load();
    }

    @Override
    public void showAd(Context parentActivity, ViewGroup adContainer, AdType adType, XlAdListener adListener) {
        this.adContainer = adContainer;

        // The banner view is created once and reused, keeping its first ad unit and testing flag.
        if (moPubView == null) {
            moPubView = new MoPubView(parentActivity);
            moPubView.setAdUnitId(getAdKeyforAdType(true, parentActivity));
            moPubView.setTesting(isDebugMode);
        }
        moPubView.setBannerAdListener(adListener);
        // A view can have only one parent in Android, so it is detached from any earlier container
        // before being added to the new one.
        ViewGroup parent = (ViewGroup) moPubView.getParent();
        if (parent != null) {
            parent.removeView(moPubView);
        }
        try {
            // Index 0 puts the banner first among the container's children; an add failure is only
            // printed and the load still runs.
            adContainer.addView(moPubView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moPubView.loadAd();
        if (adListener != null) {
            moPubView.setBannerAdListener(adListener);
        }
    }

    /**
     * Portrait callbacks that keep isShowing and showAdOnReady in step with the SDK's events.
     */
    public class SampleInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

        private SampleInterstitialAdListener() {
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            isShowing = false;
            // While prefetching, the next ad is reloaded after a dismissal so one stays cached;
            // showAdOnReady is cleared so that reload does not pop up by itself.
            if (prefetchAds) {
                if (!getInterstitialAd().isReady()) {
                    showAdOnReady = false;
                    getInterstitialAd().load();
                }
            }
            // Runs after the reload is started, so the caller's callback sees the ad already
            // reloading.
            if (onAdDismissed != null) {
                onAdDismissed.onClosed();
            }
            log("Mopub interstitial Ad Dismissed");
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial,
                                         MoPubErrorCode errorCode) {
            // Only the showing flag is reset; a pending showAdOnReady stays set and is honored by
            // the next successful load.
            isShowing = false;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            isShowing = false;
            // Only a pending showInterstitialAdOnReady request shows the ad automatically, once.
            // Plain prefetches only cache it.
            if (showAdOnReady) {
                showAdOnReady = false;
                getInterstitialAd().show();
            }
            log("Mopub interstitial Ad Loaded: " + getInterstitialAd().isReady());
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            // Marks the ad as on screen so showInterstitialAdOnReady skips starting another load
            // meanwhile.
            isShowing = true;
        }

    }

    /**
     * Landscape twin of SampleInterstitialAdListener, driving the landscape flags and callback.
     */
    public class SampleInterstitialLandscapeAdListener implements MoPubInterstitial.InterstitialAdListener {

        private SampleInterstitialLandscapeAdListener() {
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            isShowingLandscape = false;
            // Keeps a landscape ad cached after each dismissal while landscape prefetching is on,
            // without auto-showing it.
            if (prefetchLandscapeAds) {
                if (!getInterstitialLandscape().isReady()) {
                    showLandscapeAdOnReady = false;
                    getInterstitialLandscape().load();
                }
            }
            if (onLandscapeAdDismissed != null) {
                onLandscapeAdDismissed.onClosed();
            }
            log("MoPub Interstitial Landscape Ad Dismissed");
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial,
                                         MoPubErrorCode errorCode) {
            // Leaves showLandscapeAdOnReady set so a later successful load still shows the ad.
            isShowingLandscape = false;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            isShowingLandscape = false;
            // A pending landscape show request is carried out once here, then cleared.
            if (showLandscapeAdOnReady) {
                showLandscapeAdOnReady = false;
                getInterstitialLandscape().show();
            }
            log("MoPub interstitial Landscape Ad Loaded: " + getInterstitialLandscape().isReady());
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            // Blocks the extra landscape load in showInterstitialLandscapeAdOnReady while the ad
            // is on screen.
            isShowingLandscape = true;
        }
    }

}
