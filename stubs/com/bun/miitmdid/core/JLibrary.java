/*
 * Stand-in for the device-id SDK com.bun.miitmdid (native code): a plain start that only logs.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry " + context.getPackageName());
    }
}
