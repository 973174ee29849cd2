/*
 * Stand-in for the Google Mobile Ads SDK class of this name: ad services are not rebuilt here. It
 * has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the SDK's setup.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
