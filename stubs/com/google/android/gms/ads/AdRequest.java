// Stand-in for the Google Mobile Ads SDK: an empty banner ad request.
package com.google.android.gms.ads;

/**
 * Banner ad request; it carries no options.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
