package com.xl.libs.ads;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Banner listener handed to the ad wrappers. All callbacks do nothing by default; a banner click
 * is forwarded to onAdClicked, which subclasses can override.
 */
public class XlAdListener implements MoPubView.BannerAdListener {

    public XlAdListener() {
    }

    public void onAdClicked(View v) {
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        // Passes the banner view itself, while the interstitial listener passes null.
        onAdClicked(banner);
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
