/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final NoFill loader = new NoFill() {
        @Override
        AdListener listener() {
            return listener;
        }
    };
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches an ad, unlike the SDK.
     */
    public void loadAd() {
        loader.answerLoad();
    }

    public void destroy() {
    }
}
