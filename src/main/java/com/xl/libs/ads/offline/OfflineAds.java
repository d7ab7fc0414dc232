/*
 * Shows bundled drawable images in place of network ads. A caller first builds an OfflineImages
 * holder with createOfflineImages and installs it through setImageResources. The showAd and
 * showInterstitialAd methods then read that static holder, put the chosen drawable into a new
 * ImageView, attach an optional click listener and replace the container's contents with that
 * view. The interstitial preload, availability and lifecycle methods do nothing, and the
 * availability checks return false, so callers should use the direct show methods.
 */
package com.xl.libs.ads.offline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xl.libs.ads.InterstitialAdListener;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.XlAdListener;
import com.xl.libs.ads.XlAds;
import com.xl.libs.ads.enums.AdType;

/**
 * This is an implementation of ad API. It is to helps show offline images as ads.
 * This is sample implementation.
 *
 */
public class OfflineAds implements XlAds {
    
    public final String TAG = OfflineAds.class.getSimpleName();
    
    /**
     * Drawable resource ids, one per banner or box size; each field is handed to getDrawable as a
     * plain resource id.
     */
    public static class OfflineImages {
        
        public int ad_320x50;
        public int ad_600x90;
        public int ad_1024x50;
        public int ad_300x250;
    }
    
    /**
     * Shared by every instance and must be set through setImageResources before any show method
     * runs, since those methods read its fields directly.
     */
    private static OfflineImages offlineImages;
    
    public static ViewGroup adContainer;

    public static OfflineImages createOfflineImages(int ad_320x50, int ad_600x90,
            int ad_1024x50, int ad_300x250) {
        OfflineImages offlineImages = new OfflineImages();
        offlineImages.ad_320x50 = ad_320x50;
        offlineImages.ad_600x90 = ad_600x90;
        offlineImages.ad_1024x50 = ad_1024x50;
        offlineImages.ad_300x250 = ad_300x250;
        return offlineImages;
    }
    
    /**
     * Replaces the shared holder, so later show calls on any instance use the new ids.
     */
    public static void setImageResources(OfflineImages offlineAdImages) {
        offlineImages = offlineAdImages;
    }
    
    @Override
    public void destroy() {
        // Clears only the group referenced by this static field; the show methods work on the
        // container passed to them.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void showAd(Context contex, ViewGroup adContainer, AdType adType) {
        // Delegates with no listener, so the image gets no click handler.
        showAd(contex, adContainer, adType, null);
    }

    @Override
    public void log(String text) {
        
    }

    @Override
    public void pause() {
    
    }

    @Override
    public void prefetchAds(Activity activity) {
    
    }

    @Override
    public void prefetchLandscapeAds(Activity activity) {
        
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
    public void showInterstitialAdOnReady(Activity context,
            OnAdDismissed onAdDismissListener) {
    
    }

    @Override
    public boolean showInterstitialAdIfAvailable(
            OnAdDismissed onAdDismissListener) {
        return false;
    }

    @Override
    public boolean showInterstitialLandscapeAdIfAvailable(
            OnAdDismissed onAdDismissListener) {
        return false;
    }

    @Override
    public void showLandscapeInterstitialAd(Context context, ViewGroup container,
            InterstitialAdListener interstitialAdListener) {
    
    }
    
    @Override
    public void showInterstitialLandscapeAdOnReady(Activity context,
            OnAdDismissed onAdDismissListener) {
    
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
    
    }

    @Override
    public void loadInterstitialAd(Activity activity,
                                        InterstitialAdListener adListener) {
    }

    @Override
    public void loadInterstitialLandscapeAd(Activity activity,
            InterstitialAdListener adListener) {
        
    }

    @Override
    public void destroyBannerAd() {
    
    }

    @Override
    public void showInterstitialAd(final Context contex, ViewGroup container,
            final InterstitialAdListener interstitialAdListener) {
        ImageView ivAd = new ImageView(contex);
        // Uses the 300x250 id whatever the size of the container.
        ivAd.setImageDrawable(contex.getResources().getDrawable(offlineImages.ad_300x250));
        if (interstitialAdListener != null) {
            ivAd.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    interstitialAdListener.onAdClicked(v);
                }
            });
        }
        // Clearing first keeps the container holding a single ad view across repeated calls.
        container.removeAllViews();
        container.addView(ivAd);
    }

    @Override
    public void showAd(final Context contex, ViewGroup adContainer, AdType adType,
            final XlAdListener adListener) {
        ImageView ivAd = new ImageView(contex);
        int imageResId = offlineImages.ad_320x50;
        // Maps the requested size to an id. MEDIUM picks ad_600x90 and INTERSTITIAL picks
        // ad_300x250; any other value falls to ad_320x50.
        switch (adType) {
        case MEDIUM:
            imageResId = offlineImages.ad_600x90;
            break;
        case LARGE:
            imageResId = offlineImages.ad_1024x50;
            break;
        case INTERSTITIAL:
            imageResId = offlineImages.ad_300x250;
            break;
        default:
            imageResId = offlineImages.ad_320x50;
            break;
        }
        ivAd.setImageDrawable(contex.getResources().getDrawable(imageResId));
        
        // Without a listener the image stays non-clickable; with one, the tapped view is passed to
        // onAdClicked.
        if (adListener != null) {
            ivAd.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    adListener.onAdClicked(v);
                }
            });
        }
        
        adContainer.removeAllViews();
        adContainer.addView(ivAd);
    }
}
