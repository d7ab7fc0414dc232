// Stand-in for the Google Mobile Ads SDK: base type of a loaded interstitial (never created here).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A loaded interstitial; the stand-in never loads one, so no instance exists.
 */
public abstract class InterstitialAd {

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);
}
