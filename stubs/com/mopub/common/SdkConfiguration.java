// Stand-in for the MoPub SDK: holds the ad unit id passed to MoPub.initializeSdk.
package com.mopub.common;

/**
 * Configuration passed to MoPub.initializeSdk; it only keeps the ad unit id.
 */
public class SdkConfiguration {
    private final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
