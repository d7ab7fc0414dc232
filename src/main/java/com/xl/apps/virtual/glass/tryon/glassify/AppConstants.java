package com.xl.apps.virtual.glass.tryon.glassify;

/**
 * Flags of the build and the counts that pace the interstitial ads.
 */
public class AppConstants {

    /**
     * The purchase flags of this free build. No billing is built in, so nothing sets them.
     */
    public static boolean isPaidVersion = false;
    public static boolean isWatermarkFree = false;

    /**
     * Glass taps and navigation taps are paced separately, each by its own count.
     */
    public static final int GLASS_CLICK_INTERSTITIAL_AD_SHOW_COUNT = 5;
    public static final int NAVIGATE_CLICK_INTERSTITIAL_AD_SHOW_COUNT = 3;
}
