/*
 * Keeps one flag, whether the floating player runs, under the key "running" in its own private
 * preferences file, written with apply().
 */
package com.solrilix.playervideomponess.playerrreclasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records whether the floating player is running.
 */
public class ServiceState {

    private final SharedPreferences preferences;

    public ServiceState(Context context) {
        preferences = context.getSharedPreferences("service_state", Context.MODE_PRIVATE);
    }

    public void setService(boolean running) {
        preferences.edit().putBoolean("running", running).apply();
    }
}
