/*
 * Initialises the device singleton with the application, a version and an id, sets an oaid and one
 * caller value, then makes two device-info requests: one for every key and one for just "model"
 * and "pkg_name". Each request gets its own callback from printer, tagged 1 and 2, so the two
 * printed results can be told apart. Nothing is printed until the worker queue has drained and the
 * main looper has run.
 */
package com.bilibili.deviceutils;

import android.os.Looper;

import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part for BilibiliDevice: init, caller values, then all keys and two chosen keys.
 */
@RunWith(RobolectricTestRunner.class)
public class BilibiliDeviceExample {

    @Test
    public void run() throws Exception {
        BilibiliDevice device = BilibiliDevice.getInstance();
        device.init(RuntimeEnvironment.getApplication(), "1.0.0", "udid-123");
        BilibiliDevice.setOaid("oaid-abc");
        device.setValue("game_id", "42");
        device.getDeviceInfoAsync(printer(1, "all keys"));
        device.getDeviceInfoAsync(printer(2, "chosen keys"), "model", "pkg_name");
        // Wait for the worker, then deliver its results on the main looper.
        ThreadManager.getInstance().startThread().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a callback whose getTag returns the given tag and whose printed output is headed by
     * the title.
     */
    private static BilibiliDeviceCallBack printer(final int tag, final String title) {
        return new BilibiliDeviceCallBack() {
            public int getTag() {
                return tag;
            }

            public void success(String code, Map<String, String> map) {
                System.out.println(title + " (code " + code + ", " + map.size() + " keys):");
                // Copying into a TreeMap prints the keys in sorted order, whatever order the
                // returned map uses, so two runs can be compared line by line.
                for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
                    System.out.println("  " + entry.getKey() + " = " + entry.getValue());
                }
            }

            // On failure only the code and message are printed, and no map.
            public void error(String code, String message) {
                System.out.println(title + ": error " + code + " " + message);
            }
        };
    }
}
