/*
 * Robolectric tests of BilibiliDevice that make async lookups and check the map handed to a
 * callback. Lookups run on ThreadManager's single worker and results come back through the main
 * looper. So each request is followed by deliver, which queues an empty task, waits for it, then
 * idles the main looper. Methods run in name order, so the test starting with "a" sees the first
 * init; singleton and preference state carry over between tests.
 */
package com.bilibili.deviceutils;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import com.bilibili.deviceutils.exception.ExceptionUtils;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.SPUtils;
import com.bilibili.deviceutils.utils.ThreadManager;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BilibiliDevice initialises once per process and keeps its values between tests: each test uses
 * keys of its own.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BilibiliDeviceTest {

    private Application app;
    /**
     * The process-wide singleton, shared by every test.
     */
    private final BilibiliDevice device = BilibiliDevice.getInstance();
    private Map<String, String> result;
    private String error;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test; the first test checks that repeating it logs only once.
        device.init(app, "2.5", "udid-1");
        // Drains any work queued by init, so it does not mix with the test's own request.
        deliver();
    }

    private BilibiliDeviceCallBack callBack() {
        // Reset so that a request whose success never arrives leaves result null, as the
        // null-types test checks.
        result = null;
        return new BilibiliDeviceCallBack() {
            public int getTag() {
                return 7;
            }

            public void success(String code, Map<String, String> map) {
                assertEquals(ExceptionUtils.SUCCESS.getExecptionCode(), code);
                result = map;
            }

            public void error(String code, String message) {
                error = code + "/" + message;
            }
        };
    }

    /** Waits for the worker, then delivers its results on the main looper. */
    private static void deliver() {
        try {
            // The worker is single-threaded, so this empty task can only finish after every task
            // queued before it.
            ThreadManager.getInstance().startThread().submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs the callbacks posted to the main thread, where success and error arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs first (the methods run in name order): the once-only init work happens in this test. */
    @Test
    public void aFirstInitPrefetchesFixedValuesAndStartsTheEntryOnce() {
        device.init(app, "2.5", "udid-1");
        // One log line after two init calls (setUp and here) shows that the second call did
        // nothing.
        assertEquals(1, ShadowLog.getLogsForTag("JLibrary").size());
        assertEquals(Build.MODEL, SPUtils.get(app, "model", ""));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SPUtils.get(app, "osapi", ""));
        assertTrue(BilibiliDevice.isInitEntry);
    }

    @Test
    public void allDeviceInfoMergesInitAndCallerValues() {
        device.setValue("test_all_key", "mine");
        device.getDeviceInfoAsync(callBack());
        deliver();
        // At least 90 keys: collected fields, init values and the caller's own key together.
        assertTrue(result.size() >= 90);
        assertEquals(Build.BRAND, result.get("brand"));
        assertEquals(app.getPackageName(), result.get("pkg_name"));
        assertEquals("android", result.get("os"));
        assertEquals("2.5", result.get("sdkver"));
        assertEquals("mine", result.get("test_all_key"));
        assertTrue(Long.parseLong(result.get("total_memory")) > 0);
        // A value that can't be found comes back as "unknown", as emu does here.
        assertEquals("unknown", result.get("emu"));
    }

    @Test
    public void oneKeyIsNotMergedAndUnknownKeysGiveUnknown() {
        // Asking for the same unknown key twice still yields one entry, and nothing else is merged
        // in. The later request naming device and bid also returns sdkver beside bid.
        device.getDeviceInfoAsync(callBack(), "no_such_key", "no_such_key");
        deliver();
        assertEquals(1, result.size());
        assertEquals("unknown", result.get("no_such_key"));
        device.getDeviceInfoAsync(callBack(), "device", "bid");
        deliver();
        assertEquals(Build.ID, result.get("bid"));
        assertEquals("2.5", result.get("sdkver"));
    }

    @Test
    public void nullTypesReportTheNullCode() {
        // A null type array is answered through error, with the NULL code as both code and
        // message; success is never called.
        device.getDeviceInfoAsync(callBack(), (String[]) null);
        deliver();
        assertNull(result);
        assertEquals(ExceptionUtils.NULL.getExecptionCode() + "/" + ExceptionUtils.NULL.getExecptionCode(), error);
    }

    @Test
    public void callerValuesWinOverCollectedAndInitValues() {
        Map<String, String> values = new HashMap<>();
        values.put("display_name", "caller display");
        device.setValues(values);
        // setValues before init and setValue after it both survive, so the caller's display_name
        // and udid win over collected values.
        device.init(app, "2.5", "udid-1");
        device.setValue("udid", "caller udid");
        // Ids set statically show up under aaid and vaid in the full map, and oa_id can be asked
        // for by key.
        BilibiliDevice.setOaid("oa-1");
        BilibiliDevice.setAaid("aa-1");
        BilibiliDevice.setVaid("va-1");
        device.getDeviceInfoAsync(callBack());
        deliver();
        assertEquals("caller display", result.get("display_name"));
        assertEquals("caller udid", result.get("udid"));
        assertEquals("aa-1", result.get("aaid"));
        assertEquals("va-1", result.get("vaid"));
        device.getDeviceInfoAsync(callBack(), "oa_id");
        deliver();
        assertEquals("oa-1", result.get("oa_id"));
    }

    @Test
    public void cachedValuesComeFromPreferencesAndEmptyOnesAreNotStored() {
        // Seeding the preference makes the lookup return the cached text.
        SPUtils.put(app, "cpu_info", "cached cpu");
        device.getDeviceInfoAsync(callBack(), "cpu_info");
        deliver();
        assertEquals("cached cpu", result.get("cpu_info"));
        device.getDeviceInfoAsync(callBack(), "imei");
        deliver();
        assertEquals("unknown", result.get("imei"));
        // imei gives "unknown", but nothing is stored, so the preference stays at its default.
        assertEquals("", SPUtils.get(app, "imei", ""));
    }

    @Test
    public void batteryBroadcastOverridesTheBatteryKeys() {
        // With bsGameMap null, the first battery broadcast must not fail. Once the map exists, the
        // second broadcast's level reaches both the map and the reply.
        BilibiliDeviceGame.bsGameMap = null;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        shadowOf(Looper.getMainLooper()).idle();
        BilibiliDeviceGame.bsGameMap = new HashMap<>();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 77)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 301));
        device.getDeviceInfoAsync(callBack());
        deliver();
        assertEquals("77", result.get("battery_level"));
        // The temperature extra comes back as given, 301, with no conversion.
        assertEquals("301", result.get("battery_temp"));
        assertEquals("77", BilibiliDeviceGame.bsGameMap.get("battery_level"));
    }
}
