// Stand-in for the Google Mobile Ads SDK: initialization only reports that it completed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry point of the Google Mobile Ads stand-in.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Posts onInitializationComplete to the main thread when a listener is given.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike the real SDK, nothing is initialized; completion comes with an empty
                // status.
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
