/*
 * With external storage mounted, puts two strings into a store, removes one, commits, and reads
 * both back. A second store built with the same directory and name then reads the committed value,
 * and the size of the copy under external storage is printed.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * With external storage mounted: puts and removes strings, commits, reads back, and builds a
 * second store that reads what the first wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class DualPrefStoreExample {

    @Test
    public void run() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        DualPrefStore store = new DualPrefStore(context, ".example", "ids", false, false);
        store.putString("device_id", "d-001");
        store.putString("session", "s-42");
        store.remove("session");
        System.out.println("commit: " + store.commit());
        // The quotes show an empty result for the removed key, which would otherwise be invisible.
        System.out.println("device_id = " + store.getString("device_id") + ", session = \"" + store.getString("session") + "\"");

        // The same constructor arguments as the first store, so this one reads what the first
        // store committed.
        DualPrefStore second = new DualPrefStore(context, ".example", "ids", false, false);
        System.out.println("second store: device_id = " + second.getString("device_id"));
        File external = new File(Environment.getExternalStorageDirectory(), ".example/ids");
        // File.length gives 0 when no external copy exists.
        System.out.println("external copy: " + external + " (" + external.length() + " bytes)");
    }
}
