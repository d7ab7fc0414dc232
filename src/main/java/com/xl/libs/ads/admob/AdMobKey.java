/*
 * Holds the four identifiers used for AdMob requests, starting from the AdConstants values, so an
 * object built without setter calls still has a value for each. AdMob keeps the object by
 * reference and reads the banner and interstitial keys at each request, so setter calls made after
 * it is passed in affect later loads. The setters accept any string, including null, without
 * checks.
 */
package com.xl.libs.ads.admob;

import com.xl.libs.ads.AdConstants;

public class AdMobKey {
    private String adMobAppId = AdConstants.AD_MOB_APP_TEST_ID;
    private String adMobBannerKey = AdConstants.AD_MOB_BANNER_TEST_KEY;
    private String adMobInterstitialKey = AdConstants.AD_MOB_INTERSTITIAL_TEST_KEY;
    private String adMobNativeAdvance = AdConstants.AD_MOB_NATIVE_ADVANCED_TEST_KEY;

    public String getAdMobAppId() {
        return adMobAppId;
    }

    public String getAdMobBannerKey() {
        return adMobBannerKey;
    }

    public String getAdMobInterstitialKey() {
        return adMobInterstitialKey;
    }

    public String getAdMobNativeAdvance() {
        return adMobNativeAdvance;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public void setAdMobBannerKey(String adMobBannerKey) {
        this.adMobBannerKey = adMobBannerKey;
    }

    public void setAdMobInterstitialKey(String adMobInterstitialKey) {
        this.adMobInterstitialKey = adMobInterstitialKey;
    }

    public void setAdMobNativeAdvance(String adMobNativeAdvance) {
        this.adMobNativeAdvance = adMobNativeAdvance;
    }


}
