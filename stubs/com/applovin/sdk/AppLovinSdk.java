// Stand-in for the AppLovin SDK: initialization does nothing.
package com.applovin.sdk;

import android.content.Context;

/**
 * Entry point of the AppLovin SDK stand-in.
 */
public class AppLovinSdk {

    private AppLovinSdk() {
    }

    /**
     * Does nothing, unlike the real SDK, which initializes.
     */
    public static void initializeSdk(Context context) {
    }
}
