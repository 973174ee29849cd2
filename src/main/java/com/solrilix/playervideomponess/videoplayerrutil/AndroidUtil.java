/*
 * Wraps platform services in one-call helpers for the screens. All of them are static except
 * scanMediaFile, which needs an instance.
 */
package com.solrilix.playervideomponess.videoplayerrutil;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

/**
 * Small helpers the screens share: messages, the network state, the keyboard, removable storage
 * and the media scanner.
 */
public class AndroidUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which also yields false.
        return info != null && info.isConnected();
    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's window token hides the keyboard whichever view of the window has
        // focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * True when a removable volume is mounted.
     */
    public static boolean hasSecondaryStorage(Context context) {
        // Counts the paths the main activity reports, so an empty array gives false.
        return Video_MainActivity.getSdcardPaths(context).length > 0;
    }

    /**
     * Asks the system's media scanner to index the file at this path.
     */
    public void scanMediaFile(String path, Context context) {
        // Null MIME types let the scanner infer the type from the file. The null callback means
        // nothing is notified when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
