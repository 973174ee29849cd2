/*
 * Stand-in for the Google Mobile Ads SDK class of this name: ad services are not rebuilt here. It
 * has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
