/*
 * Stand-in for the Google Mobile Ads SDK class of this name: ad services are not rebuilt here. It
 * has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
