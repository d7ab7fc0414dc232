// Stand-in for the Google Mobile Ads SDK: the status passed to the initialization callback.
package com.google.android.gms.ads.initialization;

/**
 * Status passed to OnInitializationCompleteListener; it carries no details.
 */
public interface InitializationStatus {
}
