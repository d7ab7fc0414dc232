// Stand-in for the MoPub SDK: an empty banner view whose every load reports NO_FILL.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Banner view that never shows anything; loadAd posts onBannerFailed with NO_FILL to the main
 * thread.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private boolean testing;
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Testing mode changes nothing here.
     */
    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * Reports no fill to the listener set at the time of this call, if any.
     */
    public void loadAd() {
        final BannerAdListener listener = bannerAdListener;
        if (listener == null) {
            return;
        }
        // Always NO_FILL here; the SDK would request a banner.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        bannerAdListener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
