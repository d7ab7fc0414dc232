// Stand-in for the MoPub SDK: initialization only reports that it finished; nothing is fetched.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the MoPub SDK stand-in.
 */
public class MoPub {

    private MoPub() {
    }

    /**
     * Posts onInitializationFinished to the main thread when a listener is given.
     */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     final SdkInitializationListener sdkInitializationListener) {
        if (sdkInitializationListener == null) {
            return;
        }
        // Nothing is set up here; only the callback is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkInitializationListener.onInitializationFinished();
            }
        });
    }
}
