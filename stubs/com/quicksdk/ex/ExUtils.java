/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.ex;

import android.util.Log;

/** Logs a throwable with its stack trace. */
public class ExUtils {

    public static void printThrowableInfo(Throwable throwable) {
        Log.e("ExUtils", Log.getStackTraceString(throwable));
    }
}
