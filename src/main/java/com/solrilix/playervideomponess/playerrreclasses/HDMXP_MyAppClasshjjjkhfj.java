package com.solrilix.playervideomponess.playerrreclasses;

import android.app.Application;

import com.solrilix.playervideomponess.R;

/**
 * The application. It hands the screens the ad unit ids kept in the app's resources.
 */
public class HDMXP_MyAppClasshjjjkhfj extends Application {

    /**
     * Each id is read from string resources on every call.
     */
    public String getAdmobAppId() {
        return getString(R.string.admob_app_id);
    }

    public String getAdmobBannerId() {
        return getString(R.string.admob_banner_id);
    }

    public String getFacebookBannerId() {
        return getString(R.string.fb_banner_id);
    }

    /**
     * This returns the Facebook native ad id.
     */
    public String getNativeAdId() {
        return getString(R.string.fb_native_id);
    }
}
