// Stand-in for the Google Mobile Ads SDK: an empty Ad Manager ad request.
package com.google.android.gms.ads.admanager;

/**
 * Ad Manager ad request; it carries no options.
 */
public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
