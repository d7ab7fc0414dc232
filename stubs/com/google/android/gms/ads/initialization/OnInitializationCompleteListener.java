// Stand-in for the Google Mobile Ads SDK: callback told when MobileAds.initialize has completed.
package com.google.android.gms.ads.initialization;

/**
 * Told when MobileAds.initialize has completed.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
