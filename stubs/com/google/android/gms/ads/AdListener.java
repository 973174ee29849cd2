/*
 * Stand-in for the Google Mobile Ads SDK class of this name: ad services are not rebuilt here. It
 * has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
