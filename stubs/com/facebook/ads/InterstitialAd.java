/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFill {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches an ad, unlike the SDK.
     */
    public void loadAd() {
        answerLoad();
    }

    /** Never reached: no interstitial ever loads. */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    @Override
    AdListener listener() {
        return listener;
    }
}
