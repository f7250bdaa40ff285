// Stand-in for Google's Mobile Ads SDK, which no registry here serves: the ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
