// Stand-in for the MoPub SDK: error codes reported to banner and interstitial listeners.
package com.mopub.mobileads;

/**
 * Reasons for a failed ad load; the stand-in only ever reports NO_FILL.
 */
public enum MoPubErrorCode {
    /**
     * The only code here; the SDK defines many more.
     */
    NO_FILL
}
