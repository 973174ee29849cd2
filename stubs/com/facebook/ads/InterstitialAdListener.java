/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
