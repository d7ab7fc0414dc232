// Stand-in for the MoPub SDK: callback told when MoPub.initializeSdk has finished.
package com.mopub.common;

/**
 * Told when MoPub.initializeSdk has finished.
 */
public interface SdkInitializationListener {

    void onInitializationFinished();
}
