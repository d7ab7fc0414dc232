package com.xl.libs.ads;

/**
 * Callback run when an interstitial ad is closed.
 */
public interface OnAdDismissed {

    /**
     * Also called when no ad is shown, so the caller can still go on.
     */
    void onClosed();
}
