// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members this app calls.
package com.google.android.gms.ads;

/**
 * Told what happens to an ad view's request.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
