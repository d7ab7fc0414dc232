package com.xl.apps.virtual.glass.tryon.common.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.libs.ads.AdManager;

/**
 * Helpers the app's screens share.
 */
public class CommonUtil {

    /**
     * Shows the banner ad in the activity's ad_container.
     */
    public static void refreshAd(Activity activity) {
        // Any exception from finding the container or showing the banner is printed and swallowed,
        // so a screen never fails over its ad.
        try {
            ViewGroup adContainer = (ViewGroup) activity.findViewById(R.id.ad_container);
            AdManager.showBannerAd(activity, adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
