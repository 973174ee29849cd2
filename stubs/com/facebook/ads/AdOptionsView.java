/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
