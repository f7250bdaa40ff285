// Stand-in for Google's Mobile Ads SDK, which no registry here serves: the ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in has no server to send it to.
 */
public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
