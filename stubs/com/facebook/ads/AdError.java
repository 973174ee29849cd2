/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
