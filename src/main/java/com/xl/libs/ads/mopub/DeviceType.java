/*
 * Classifies the device from two boolean resources, letting Android's resource selection decide
 * the tablet size. isMobile is true only when neither tablet flag is set.
 */
package com.xl.libs.ads.mopub;

import android.content.Context;

import com.xl.libs.ads.R;

public class DeviceType {
    public static boolean isLargeTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isXLTablet);
    }

    public static boolean isMobile(Context context) {
        return !(isSmallTablet(context) || isLargeTablet(context));
    }

    public static boolean isSmallTablet(Context ctxt) {
        return ctxt.getResources().getBoolean(R.bool.isLTablet);
    }
}
