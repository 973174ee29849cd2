package com.solrilix.playervideomponess.videoplayerrutil;

import android.os.Environment;

/**
 * The app's folder on external storage, where house-ad images are kept.
 */
public class AppStorage {

    /**
     * This is computed once, when the class first loads.
     */
    public static String storagePath = Environment.getExternalStorageDirectory() + "/.MyVideoPlayer";

    /** Set when a house ad sends the user to its store listing. */
    public static boolean enabled;
}
