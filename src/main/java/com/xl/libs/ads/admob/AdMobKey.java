package com.xl.libs.ads.admob;

/**
 * Holder for the AdMob ids; each field starts with a default id and can be replaced through its
 * setter.
 */
public class AdMobKey {
    /**
     * The app id is stored here, but AdMob never reads it.
     */
    private String adMobAppId = "ca-app-pub-3940256099942544~3347511713";
    private String adMobBannerKey = "ca-app-pub-3940256099942544/6300978111";
    private String adMobInterstitialKey = "ca-app-pub-3940256099942544/1033173712";
    private String adMobNativeAdvance = "ca-app-pub-3940256099942544/2247696110";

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
