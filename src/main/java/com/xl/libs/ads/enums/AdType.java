/*
 * Chooses a banner size class from the screen width in pixels and records the chosen size on the
 * enum constant itself. getAdType sets SMALL to 320 by 50 on every call, and writes the size of
 * MEDIUM or LARGE only when that class is picked. So getWidth and getHeight return 0 for a class
 * until getAdType has chosen it once, and INTERSTITIAL always stays at 0.
 */
package com.xl.libs.ads.enums;

import android.content.Context;
import android.util.DisplayMetrics;

import com.xl.libs.ads.AdManager;

@SuppressWarnings("unused")
public enum AdType {
    SMALL,
    MEDIUM,
    LARGE,
    INTERSTITIAL;


    private int width;
    private int height;

    @SuppressWarnings({"SuspiciousNameCombination", "NewApi"})
    public static AdType getAdType(Context context, boolean isNetworkAvailable, Platform currentPlatform) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        AdType adType = SMALL;


        // The Samsung thresholds apply only when a network is available; without one, every
        // platform uses the general rule below. Example: a width of 720 on Samsung gives MEDIUM at
        // 480 by 60 when the device is not a smartphone, and SMALL when it is.
        if (isNetworkAvailable && currentPlatform == Platform.SAMSUNG) {
            SMALL.width = 320;
            SMALL.height = 50;
            int deviceWidth = displayMetrics.widthPixels;
            if (deviceWidth < 800) {
                if (deviceWidth >= 480) {
                    if (!AdManager.isSmartphone(context)) {
                        adType = MEDIUM;
                        MEDIUM.width = 480;
                        MEDIUM.height = 60;
                    }
                }
            } else {
                adType = LARGE;
                LARGE.width = 728;
                LARGE.height = 90;
            }
        } else {
            SMALL.width = 320;
            SMALL.height = 50;
            int deviceWidth = displayMetrics.widthPixels;
            // Example: a width of 720 gives MEDIUM at 600 by 90, 1280 gives LARGE at 1024 by 50,
            // and 540 stays SMALL.
            if (deviceWidth < 1024) {
                if (deviceWidth >= 600) {
                    adType = MEDIUM;
                    MEDIUM.width = 600;
                    MEDIUM.height = 90;
                }
            } else {
                adType = LARGE;
                LARGE.width = 1024;
                LARGE.height = 50;
            }
        }

        return adType;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
