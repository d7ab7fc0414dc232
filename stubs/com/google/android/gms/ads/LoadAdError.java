// Stand-in for the Google Mobile Ads SDK: the error passed to failed ad loads.
package com.google.android.gms.ads;

/**
 * Error reported when an ad load fails; the stand-in uses it only for "no fill".
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
