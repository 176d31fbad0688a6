/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.ex;

import android.util.Log;

/** Logs the errors that the adapters report. */
public class ExCollector {

    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("ExCollector", "error at " + node, throwable);
    }
}
