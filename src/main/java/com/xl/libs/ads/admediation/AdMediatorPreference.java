package com.xl.libs.ads.admediation;

import android.content.Context;

/**
 * Read access to the stored ad-mediation settings, kept in the "ad_mediator_prefs" shared
 * preferences file.
 */
public class AdMediatorPreference {
    private static final String PREFS_NAME = "ad_mediator_prefs";

    private AdMediatorPreference() {
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // MODE_PRIVATE keeps the file to this app. A key never written returns defaultValue.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
