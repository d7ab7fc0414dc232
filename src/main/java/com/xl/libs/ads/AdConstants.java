/*
 * Holds fixed ad key strings for the AdMob, Amazon and MoPub networks as public static final
 * constants. Any class can read them without creating an instance, and the values are inlined at
 * compile time.
 */
package com.xl.libs.ads;

public class AdConstants {
    public static final String AD_MOB_APP_TEST_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String AD_MOB_BANNER_TEST_KEY = "ca-app-pub-3940256099942544/6300978111";
    public static final String AD_MOB_INTERSTITIAL_TEST_KEY = "ca-app-pub-3940256099942544/1033173712";
    public static final String AD_MOB_NATIVE_ADVANCED_TEST_KEY = "ca-app-pub-3940256099942544/2247696110";

    /**
     * Key for the Amazon app-level ad setup.
     */
    public static final String AMAZON_AD_APP_TEST_KEY = "YOUR_AMAZON_AD_APP_KEY";

    /**
     * MoPub keys come in separate tablet and mobile sets, each with banner, interstitial and
     * landscape interstitial entries.
     */
    public static final String MOPUB_TABLET_INTERSTITIAL_LANDSCAPE_TEST_KEY = "YOUR_MOPUB_TABLET_INTERSTITIAL_LANDSCAPE_KEY";
    public static final String MOPUB_TABLET_BANNER_TEST_KEY = "YOUR_MOPUB_TABLET_BANNER_KEY";
    public static final String MOPUB_TABLET_INTERSTITIAL_TEST_KEY = "YOUR_MOPUB_TABLET_INTERSTITIAL_KEY";
    public static final String MOPUB_MOBILE_INTERSTITIAL_LANDSCAPE_TEST_KEY = "YOUR_MOPUB_MOBILE_INTERSTITIAL_LANDSCAPE_KEY";
    public static final String MOPUB_MOBILE_BANNER_TEST_KEY = "YOUR_MOPUB_MOBILE_BANNER_KEY";
    public static final String MOPUB_MOBILE_INTERSTITIAL_TEST_KEY = "YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY";

}
