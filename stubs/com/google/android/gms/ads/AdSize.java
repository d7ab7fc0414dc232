// Stand-in for the Google Mobile Ads SDK: banner sizes, only SMART_BANNER.
package com.google.android.gms.ads;

/**
 * Banner size; only the smart banner size is offered.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
