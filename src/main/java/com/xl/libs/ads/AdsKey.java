/*
 * Holds the six MoPub ad unit ids passed to the ad wrappers, one for each device form (tablet or
 * mobile) and format (banner, interstitial, landscape interstitial). The values come only from the
 * field initializers and the class has no setters, so an instance's ids never change and every
 * instance carries the same ones.
 */
package com.xl.libs.ads;

/**
 * Holder for the MoPub ad unit ids; each field starts with the matching AdConstants value.
 */
public class AdsKey {
    private String moPubTabletInterstitialLandscapeKey = AdConstants.MOPUB_TABLET_INTERSTITIAL_LANDSCAPE_TEST_KEY;
    private String moPubTabletBannerKey = AdConstants.MOPUB_TABLET_BANNER_TEST_KEY;
    private String moPubTabletInterstitialKey = AdConstants.MOPUB_TABLET_INTERSTITIAL_TEST_KEY;
    private String moPubMobileInterstitialLandscapeKey = AdConstants.MOPUB_MOBILE_INTERSTITIAL_LANDSCAPE_TEST_KEY;
    private String moPubMobileBannerKey = AdConstants.MOPUB_MOBILE_BANNER_TEST_KEY;
    private String moPubMobileInterstitialKey = AdConstants.MOPUB_MOBILE_INTERSTITIAL_TEST_KEY;

    /**
     * Nothing is set here because the field initializers run before this body, so a new instance
     * is already complete.
     */
    public AdsKey() {
    }

    public String getMoPubTabletInterstitialLandscapeKey() {
        return moPubTabletInterstitialLandscapeKey;
    }

    public String getMoPubTabletBannerKey() {
        return moPubTabletBannerKey;
    }

    public String getMoPubTabletInterstitialKey() {
        return moPubTabletInterstitialKey;
    }

    public String getMoPubMobileInterstitialLandscapeKey() {
        return moPubMobileInterstitialLandscapeKey;
    }

    public String getMoPubMobileBannerKey() {
        return moPubMobileBannerKey;
    }

    public String getMoPubMobileInterstitialKey() {
        return moPubMobileInterstitialKey;
    }
}
