/*
 * Stand-in for the Facebook Audience Network SDK class of this name: ad services are not rebuilt
 * here. It has only the members the app calls, and every load ends in the "no ad" callback.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers a load with onError(NO_FILL), later on the main thread, to the listener set by then. */
abstract class NoFill implements Ad {

    void answerLoad() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener() != null) {
                    listener().onError(NoFill.this, AdError.NO_FILL);
                }
            }
        });
    }

    abstract AdListener listener();
}
