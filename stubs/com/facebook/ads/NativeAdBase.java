/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

public abstract class NativeAdBase extends NoFill {

    public enum MediaCacheFlag {
        NONE
    }

    private NativeAdListener listener;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches, unlike the SDK.
     */
    public void loadAd(MediaCacheFlag flag) {
        answerLoad();
    }

    @Override
    AdListener listener() {
        return listener;
    }
}
