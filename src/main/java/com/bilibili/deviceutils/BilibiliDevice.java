/*
 * Collects named device, app, network and environment values on a worker thread and hands them
 * back as a string map to callbacks that are registered by tag. A request goes from
 * getDeviceInfoAsync to getDeviceInfo, which runs getDeviceInfoThread for each key on a
 * ThreadManager executor; many stable keys are read through a SharedPreferences cache via SPUtils.
 * The filled map travels in a Message to the Handler, which merges intMap and commonMap into
 * results of more than one key and then calls success. The single instance comes from getInstance,
 * and init must run first, on a Looper thread, because it sets the context and creates the
 * Handler.
 */
package com.bilibili.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bilibili.deviceutils.exception.ExceptionUtils;
import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.SPUtils;
import com.bilibili.deviceutils.utils.ThreadManager;
import com.bun.miitmdid.core.JLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息的功能函数集合
 */

public class BilibiliDevice {
    /**
     * Battery-change receiver made in the constructor. init registers it with the application
     * context on every call, before its once-only guard.
     */
    private BatterReciever reciever;
    //多线程锁
    private static final Object mLock = new Object();
    //中间量接收app信息
    private static Map<String, String> commonMap = new HashMap<>();
    //内部需要的中间量
    private static Map<String, String> intMap = new HashMap<>();
    /**
     * Value of Message.what that the worker sets and the Handler checks; messages with any other
     * code are ignored.
     */
    private static final int DEVICE_HANDLE = 0x001;//通知返回结果
    /**
     * Application context stored by init. DeviceUtilIm and the SPUtils cache calls receive it, so
     * a lookup that runs before init gets null here.
     */
    private static Context mContext;
    private static BilibiliDevice deviceUtils;
    /**
     * Created by init, or lazily by the first lookup if that comes first. One instance serves all
     * worker threads.
     */
    private static DeviceUtilIm deviceUtilIm;
    /**
     * Created once by createHandle during the first init and null until then; results can only be
     * delivered once it exists.
     */
    private static Handler deviceMessagHandle;
    private boolean isDebug = false;
    /**
     * Maps getTag() to its callback. A later registration with the same tag replaces the earlier
     * one, and entries are not removed after a result, so each result for a tag goes to whichever
     * callback registered that tag last.
     */
    private Map<Integer, BilibiliDeviceCallBack> callBackMap = new HashMap<>();
    public static boolean isInitEntry;
    public static String oaid = "";
    public static String sdkVer = "";
    public static String udid = "";
    public static String aaid = "";
    public static String vaid = "";
    private static String app_id;
    private static String app_key;
    private static String merchant_ids;
    private static String server_id;

    /**
     * The constructor is private, so getInstance is the only way to obtain the object that init
     * and the request methods act on.
     */
    private BilibiliDevice() {
        reciever = new BatterReciever();
    }

    /**
     * Creates the instance lazily under mLock, so two threads racing on the first call still get
     * the same object.
     */
    public static BilibiliDevice getInstance() {
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BilibiliDevice();
            }
            return deviceUtils;
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread and throws if
     * that thread has none. Since init calls this, init must run on a Looper thread such as the
     * main thread, and every success callback then runs on that same thread.
     */
    private void createHandle() {
        if (deviceMessagHandle == null) {
            deviceMessagHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == DEVICE_HANDLE) {
                        int tag = msg.arg1;
                        if (callBackMap.get(tag) != null) {
                            Map<String, String> map = (Map<String, String>) msg.obj;
                            // A map with exactly one entry is passed on without merging. For
                            // example, a request for "model" alone yields {model=…}, while a
                            // request for "model" and "brand" also carries sdkver, udid and every
                            // commonMap entry.
                            if (map.size() != 1) {
                                // intMap goes in first and commonMap second, so on a shared key
                                // the commonMap value is the one the caller sees.
                                map.putAll(intMap);
                                map.putAll(commonMap);
                            }
                            // success is always called with the SUCCESS code. Keys that failed
                            // show up as "unknown" values in the map, not as an error call.
                            callBackMap.get(tag).success(ExceptionUtils.SUCCESS.getExecptionCode(), map);
                        }
                    }
                }
            };
        }
    }

    //异步全类型获取
    private void getAllDeviceInfo(int tag) {
        // Runs the full key list and sends the result to the callback registered under tag.
        getDeviceInfo(getAllDeviceInfoType(), tag);
    }

    //返回所有的结果
    private List<String> getAllDeviceInfoType() {
        // The list is rebuilt on every call. Each name is both the switch key in
        // getDeviceInfoThread and the key in the result map. sdkver, emu, imsi, udid, vaid and
        // aaid have no case there, so their lookups return "unknown", and they only get real
        // values when intMap or commonMap holds the same key.
        List<String> deviceInfo = new ArrayList<>();
        deviceInfo.add("android_id");
        deviceInfo.add("broad");
        deviceInfo.add("brand");
        deviceInfo.add("host");
        deviceInfo.add("device");
        deviceInfo.add("manufacturer");
        deviceInfo.add("display_name");
        deviceInfo.add("pf_ver");
        deviceInfo.add("os");
        deviceInfo.add("incremental");
        deviceInfo.add("code_name");
        deviceInfo.add("model");
        deviceInfo.add("osapi");
        deviceInfo.add("sensor");
        deviceInfo.add("camzoom");
        deviceInfo.add("camCnt");
        deviceInfo.add("cam_light");
        deviceInfo.add("cam_px");
        deviceInfo.add("cam_pa");
        deviceInfo.add("iso");
        deviceInfo.add("dp");
        deviceInfo.add("cpu_info");
        deviceInfo.add("abis");
        deviceInfo.add("cpu_cnt");
        deviceInfo.add("cpu_freq");
        deviceInfo.add("user_agent");
        deviceInfo.add("oa_id");
        deviceInfo.add("icc_id");
        deviceInfo.add("gad_id");
        deviceInfo.add("bt_mac");
        deviceInfo.add("mac");
        deviceInfo.add("serial");
        deviceInfo.add("build_time");
        deviceInfo.add("brighiness");
        deviceInfo.add("available_system");
        deviceInfo.add("available_sm");
        deviceInfo.add("sd_memory");
        deviceInfo.add("total_storage");
        deviceInfo.add("total_memory");
        deviceInfo.add("net_type");
        deviceInfo.add("operator");
        deviceInfo.add("sim_state");
        deviceInfo.add("ssid");
        deviceInfo.add("bssid");
        deviceInfo.add("wifi_list");
        deviceInfo.add("orientation");
        // This key ends with a space, and the case "boot_time " in getDeviceInfoThread matches it
        // exactly; the result map carries the key with the space. Dropping the space in only one
        // of the two places makes the lookup fall to default and return "unknown".
        deviceInfo.add("boot_time ");
        deviceInfo.add("times_tamp");
        deviceInfo.add("appName");
        deviceInfo.add("app_code");
        deviceInfo.add("app_ver");
        deviceInfo.add("install_time");
        deviceInfo.add("pkg_name");
        deviceInfo.add("input");
        deviceInfo.add("sign");
        deviceInfo.add("is_debug");
        deviceInfo.add("battery_health");
        deviceInfo.add("battery_level");
        deviceInfo.add("battery_temp");
        deviceInfo.add("loc");
        deviceInfo.add("local_ip");
        deviceInfo.add("is_axposed");
        deviceInfo.add("is_emu");
        deviceInfo.add("is_root");


        deviceInfo.add("imei");
        deviceInfo.add("bid");
        deviceInfo.add("sdkver");
        deviceInfo.add("chid");
        deviceInfo.add("fts");
        deviceInfo.add("frist");
        deviceInfo.add("net");
        deviceInfo.add("band");
        deviceInfo.add("emu");
        deviceInfo.add("cpuVendor");
        deviceInfo.add("cell");
        deviceInfo.add("imsi");
        deviceInfo.add("maps");
        deviceInfo.add("files");
        deviceInfo.add("virtual");
        deviceInfo.add("virtualproc");
        deviceInfo.add("apps");
        deviceInfo.add("guid");
        deviceInfo.add("uid");
        deviceInfo.add("udid");
        deviceInfo.add("vaid");
        deviceInfo.add("aaid");
        deviceInfo.add("screen_inch");
        deviceInfo.add("kernel_ver");
        deviceInfo.add("time_zone");
        deviceInfo.add("lang");
        return deviceInfo;
    }


    //异步获取一次固定的结果
    private void getNoChangeDeviceInfo() {
        // Uses tag 0, so the map reaches a callback only if one was registered with tag 0;
        // otherwise the Handler drops it. The lookups still store their non-empty values in the
        // SharedPreferences cache, so later requests read those keys from there.
        getDeviceInfo(getNoChangeDeviceInfoList(), 0);
    }


    //返回固定不变的信息类型
    private List<String> getNoChangeDeviceInfoList() {
        // Every key here except iso goes through the read-through cache in getDeviceInfoThread.
        List<String> deviceInfoType = new ArrayList<>();
        deviceInfoType.add("imei");
        deviceInfoType.add("android_id");
        deviceInfoType.add("broad");
        deviceInfoType.add("brand");
        deviceInfoType.add("host");
        deviceInfoType.add("device");
        deviceInfoType.add("manufacturer");
        deviceInfoType.add("display_name");
        deviceInfoType.add("pf_ver");
        deviceInfoType.add("os");
        deviceInfoType.add("incremental");
        deviceInfoType.add("code_name");
        deviceInfoType.add("model");
        deviceInfoType.add("osapi");
        deviceInfoType.add("sensor");
        deviceInfoType.add("camzoom");
        deviceInfoType.add("camCnt");
        deviceInfoType.add("cam_light");
        deviceInfoType.add("cam_px");
        deviceInfoType.add("cam_pa");
        deviceInfoType.add("iso");
        deviceInfoType.add("dp");
        deviceInfoType.add("cpu_info");
        deviceInfoType.add("abis");
        deviceInfoType.add("cpu_cnt");
        deviceInfoType.add("cpu_freq");
        deviceInfoType.add("user_agent");
        return deviceInfoType;
    }


    //信息获取的核心
    private void getDeviceInfo(final List<String> deviceTypeList, final int tag) {
        // The lookups run on the ThreadManager executor, so the caller returns before any value is
        // read. The only way back to the caller is the Handler message.
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty list sends nothing, so the callback registered for that tag is
                // never called.
                if (deviceTypeList != null && deviceTypeList.size() > 0) {
                    try {
                        // Each request gets its own map. After sendMessage the worker no longer
                        // touches it, and the Handler then adds the merged entries to it.
                        Map<String, String> map = new HashMap<>();
                        // Keys are looked up in list order. A duplicate name runs its lookup again
                        // and overwrites the same map entry.
                        for (String type : deviceTypeList) {
                            try {
                                map.put(type, getDeviceInfoThread(type));
                            } catch (RuntimeException e) {
                                // A throwing lookup reads as a failed one; the rest is still sent.
                                map.put(type, "unknown");
                            }
                        }
                        // The tag rides in arg1 and the map in obj; handleMessage reads exactly
                        // these two fields.
                        Message message = new Message();
                        message.obj = map;
                        message.what = DEVICE_HANDLE;
                        message.arg1 = tag;
                        // deviceMessagHandle must already exist, which init guarantees. A null
                        // handler drops the result silently and the callback is not called.
                        deviceMessagHandle.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    //具体的内部调用,记得在线程池中使用
    private String getDeviceInfoThread(String type) {
        // Each key follows one of three paths. In the read-through cache, a non-empty value stored
        // in SharedPreferences under the key name is returned, and otherwise the value is fetched
        // from DeviceUtilIm and stored. In the direct fetch, the value is read every time and null
        // becomes "". For frist and fts, the fetch is converted with String.valueOf. Whatever is
        // empty at the end becomes "unknown".
        String valueString = "";
        // This covers a lookup that runs before init has created the helper. It is built with the
        // current mContext, which is null before init.
        if (deviceUtilIm == null) {
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        switch (type) {
            case "cpu_info":
                // The cache key is the type name itself, so renaming a key means values stored
                // under the old name are no longer read. Once a non-empty value is stored, it is
                // returned on every later call without asking DeviceUtilIm again. An empty fetch
                // is not stored, so it is retried next time.
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "build_time":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, type, valueString);
                }
                break;

            case "sensor":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getSensors();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "camzoom":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "camCnt":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "cam_light":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCamLight();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "cam_px":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCampx();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "cam_pa":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCampa();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "dp":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, type, valueString);
                }
                break;

            case "brighiness":
                // The getter runs twice here, once for the null test and once for the value, and
                // the two reads are separate calls. A null becomes "" and then "unknown" at the
                // return.
                if (deviceUtilIm.getBrightness() == null) {//不需要缓存
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBrightness();
                }
                break;
            case "available_system":
                if (deviceUtilIm.getAvailableSystem() == null) {//不需要缓存
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAvailableSystem();
                }
                break;
            case "available_sm":
                if (deviceUtilIm.getAvailableSM() == null) {//不需要缓存
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAvailableSM();
                }
                break;
            case "sd_memory":
                if (deviceUtilIm.getSdMemory() == null) {//不需要缓存
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSdMemory();
                }
                break;
            case "total_storage":
                if (deviceUtilIm.getTotalStorage() == null) {//不需要缓存
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getTotalStorage();
                }
                break;
            case "total_memory":
                if (deviceUtilIm.getTotalMemory() == null) {//不需要缓存
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getTotalMemory();
                }
                break;

            case "cpu_freq":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "cpu_cnt":
                if (!TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = getSpValue(mContext, type);
                } else {
                    valueString = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, type, valueString);
                }
                break;
            case "screen_inch":
                // equals("") behaves like the TextUtils.isEmpty test in the cases above, because
                // getSpValue returns "" for a missing key.
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "kernel_ver":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "time_zone":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getTimeZone();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "lang":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getLang();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "cpuVendor":
                if (getSpValue(mContext, type).equals("")) {
                    // The key name itself is passed to getBsCPUInfo as its argument.
                    valueString = deviceUtilIm.getBsCPUInfo(type);
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "net":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getNet();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "band":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getBand();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "cell":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getCellId();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            //产品相关
            case "imei":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "android_id":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getAndroId();
                    putSpValue(mContext, type, valueString);
                    // This break and the one after the else both end the case, so the two branches
                    // leave the switch the same way.
                    break;
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "icc_id":
                if (deviceUtilIm.getICCID() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getICCID();
                }
                break;
            case "gad_id":
                if (deviceUtilIm.getGadid() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getGadid();
                }
                break;
            case "oa_id":
                if (getSpValue(mContext, type).equals("")) {
                    // getOaid gives the static oaid field, which setOaid fills. If oaid is still
                    // empty, putSpValue stores nothing and the next call queries again.
                    valueString = deviceUtilIm.getOaid();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "os":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getOs();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "pf_ver":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getOsVer();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "display_name":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "mac":
                // A cached value equal to 02:00:00:00:00:00 is handled like a miss and fetched
                // again. Whatever non-empty value comes back, including that same string, is
                // stored again.
                if (getSpValue(mContext, type).equals("") || getSpValue(mContext, type).equals("02:00:00:00:00:00")) {
                    valueString = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "user_agent":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "host":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getHost();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "model":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getModle();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "device":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getDevice();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "incremental":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "code_name":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getCodeName();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "serial":
                if (deviceUtilIm.getSerial() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSerial();
                }
                break;
            case "manufacturer":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "broad":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getBoard();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "brand":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getBrand();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "osapi":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getOsApi();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "app_ver":
                if (deviceUtilIm.getAppVn() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAppVn();
                }
                break;
            case "app_code":
                if (deviceUtilIm.getAppVc() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAppVc();
                }
                break;
            case "pkg_name":
                if (deviceUtilIm.getAppPN() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAppPN();
                }
                break;
            case "orientation":
                if (deviceUtilIm.getOrientation() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getOrientation();
                }
                break;
            case "sign":
                if (deviceUtilIm.getSigndn() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSigndn();
                }
                break;
            case "is_debug":
                if (deviceUtilIm.isEnableADB() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.isEnableADB();
                }
                break;
            case "input":
                if (deviceUtilIm.getInput() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getInput();
                }
                break;
            //网络类型
            case "net_type":
                if (deviceUtilIm.getNetworkType() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getNetworkType();
                }
                break;
            case "bssid":
                if (deviceUtilIm.getBssid() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBssid();
                }
                break;
            case "wifi_list":
                if (deviceUtilIm.getWifiList() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getWifiList();
                }
                break;
            case "operator":
                if (deviceUtilIm.getSimOperator() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSimOperator();
                }
                break;
            case "sim_state":
                if (deviceUtilIm.getSimState() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSimState();
                }
                break;
            case "ssid":
                if (deviceUtilIm.getSsid() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSsid();
                }
                break;
            case "appName":
                if (deviceUtilIm.getAppName() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAppName();
                }
                break;
            // The trailing space matches the entry in getAllDeviceInfoType and must stay identical
            // to it.
            case "boot_time ":
                if (deviceUtilIm.getBoot() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBoot();
                }
                break;
            case "times_tamp":
                if (deviceUtilIm.getSysTime() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSysTime();
                }
                break;
            case "install_time":
                if (deviceUtilIm.getAppIT() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAppIT();
                }
                break;
            case "bt_mac":
                if (deviceUtilIm.getBlueToothMac() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBlueToothMac();
                }
                break;
            case "iso":
                if (deviceUtilIm.getSimCountryIso() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getSimCountryIso();
                }
                break;
            case "battery_temp":
                if (deviceUtilIm.getBatteryTemp() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBatteryTemp();
                }
                break;
            case "battery_level":
                if (deviceUtilIm.getBatteryLevel() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBatteryLevel();
                }
                break;
            case "battery_health":
                if (deviceUtilIm.getBatteryHealt() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBatteryHealt();
                }
                break;
            case "abis":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    valueString = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "loc":
                if (deviceUtilIm.getLocation() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getLocation();
                }
                break;
            case "local_ip":
                if (deviceUtilIm.getLocalIp() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getLocalIp();
                }
                break;
            case "is_root":
                if (deviceUtilIm.getIsRoot() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getIsRoot();
                }
                break;
            case "is_emu":
                if (deviceUtilIm.getBsEmu() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getBsEmu();
                }
                break;
            case "is_axposed":
                if (deviceUtilIm.getAxposed() == null) {
                    valueString = "";
                } else {
                    valueString = deviceUtilIm.getAxposed();
                }
                break;

            case "guid":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getGuid();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "uid":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getUid();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "apps":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getAppList();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "virtual":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getvirtual();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "virtualproc":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "files":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getfile();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "maps":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getMaps();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "frist":
                // There is no cache and no null test. String.valueOf turns whatever isFirst
                // returns into text, so the value reflects the moment of this call.
                valueString = String.valueOf(deviceUtilIm.isFirst());
                break;
            case "fts":
                // Like frist, this is read fresh each time and converted with String.valueOf.
                valueString = String.valueOf(deviceUtilIm.getFts());
                break;
            case "chid":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getChannelName();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            case "bid":
                if (getSpValue(mContext, type).equals("")) {
                    valueString = deviceUtilIm.getBid();
                    putSpValue(mContext, type, valueString);
                } else {
                    valueString = getSpValue(mContext, type);
                }
                break;
            // Any name without a case lands here, such as imsi, emu or a misspelt key, and yields
            // "unknown".
            default:
                valueString = "unknown";
                break;
        }
        // This maps every empty result to "unknown". For example, if getBrightness returns null,
        // valueString is "" and the caller receives "unknown". Because of this step the returned
        // value is never empty.
        return TextUtils.isEmpty(valueString) ? "unknown" : valueString;
    }

    /**
     * The default of "" makes a missing key read as empty. Most cached cases call this twice on a
     * hit, once to test and once to read.
     */
    private String getSpValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    /**
     * Empty keys or values are skipped, so a failed lookup leaves no cache entry and is retried. A
     * stored value stays until something else overwrites or clears that preference.
     */
    private void putSpValue(Context context, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SPUtils.put(context, key, value);
        }
    }

    //全量返回调用
    public void getDeviceInfoAsync(BilibiliDeviceCallBack callBack) {
        // The callback is registered before the work starts, and the Handler looks it up by tag
        // only when the result arrives. Both steps need init to have run, so that the Handler and
        // mContext exist.
        callBackMap.put(callBack.getTag(), callBack);
        getAllDeviceInfo(callBack.getTag());
    }

    /**
     * Requests only the named keys. With a single key, the result skips the intMap and commonMap
     * merge; an empty array registers the callback but produces no result.
     */
    public void getDeviceInfoAsync(BilibiliDeviceCallBack callBack, String... types) {
        if (types == null) {
            // A null array is reported at once, on the calling thread, with the NULL code in both
            // arguments, and nothing is registered.
            callBack.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
            return;
        }
        callBackMap.put(callBack.getTag(), callBack);
        // The copy keeps the caller's order and any duplicates; getDeviceInfo handles the
        // duplicates by overwriting.
        List<String> strings = new ArrayList<>();
        for (String type : types) {
            strings.add(type);
        }
        getDeviceInfo(strings, callBack.getTag());
    }

    public void setValues(Map<String, String> maps) {
        // The entries stay in commonMap for later results; nothing in this class removes them.
        // They appear in every later result of more than one key and replace looked-up values with
        // the same key; for example, a "model" entry here overrides the device's own model.
        // HashMap.putAll throws NullPointerException for a null map.
        commonMap.putAll(maps);
    }

    public void setValue(String key, String value) {
        // Same as setValues for a single key; a later call with the same key replaces the earlier
        // value.
        commonMap.put(key, value);
    }


    /**
     * "oa_id" is the same key the collector uses, so results of more than one key report the value
     * given here rather than the looked-up one. The static oaid field receives it too.
     */
    public static void setOaid(String oaid) {
        commonMap.put("oa_id", oaid);
        BilibiliDevice.oaid = oaid;
    }

    /**
     * There is no lookup case for aaid, so apart from "unknown" this is its only source in
     * results; setVaid below works the same way for vaid.
     */
    public static void setAaid(String aaid) {
        commonMap.put("aaid", aaid);
        BilibiliDevice.aaid = aaid;
    }

    public static void setVaid(String vaid) {
        commonMap.put("vaid", vaid);
        BilibiliDevice.vaid = vaid;
    }

    /**
     * 初始化入口调用
     **/
    public void init(Application context) {
        // A null application fails at once, before any static state is touched.
        if (context == null) {
            throw (new NullPointerException());
        }
        // The context is replaced on every call, before the once-only guard, so later lookups and
        // cache calls use the most recent application passed in.
        mContext = context;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // intent as soon as it is registered and again on every later change.
        context.registerReceiver(reciever, intentFilter);

        // After the first call, init only updates mContext and registers the receiver again; the
        // Handler, the warm-up and initEntry are not repeated.
        if (isInited) {
            return;
        }

        isInited = true;
        // A new helper replaces any one a lookup created lazily before init.
        deviceUtilIm = new DeviceUtilIm(mContext);
        // The Handler is created before the warm-up request starts, so the warm-up message has a
        // target when the worker sends it.
        deviceUtils.createHandle();
        // The warm-up fills the SharedPreferences cache for stable keys; its map goes to the tag-0
        // callback, if one exists.
        deviceUtils.getNoChangeDeviceInfo();
        // initEntry has its own guard, so calling it here adds nothing if the host already called
        // it.
        initEntry(mContext);
    }

    /**
     * A static flag shared by every caller; it is set before the rest of the first setup runs.
     */
    private static boolean isInited = false;

    public void init(Application context, String sdkVer, String udid) {
        // A null or empty sdkVer is stored as "". this.sdkVer here refers to the static field.
        this.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        // These writes happen before init(context) and its guard, so a repeated call still updates
        // sdkver and udid for later results. A null udid is stored as is and replaces the
        // "unknown" from the lookup in merged results.
        intMap.put("sdkver", this.sdkVer);
        intMap.put("udid", udid);
        init(context);
    }


    //统一开启,只初始化一次
    public static void initEntry(Context context) {
        // The flag is set only after InitEntry returns. An Exception is swallowed and leaves the
        // flag false, so the next call tries again; an Error is not caught and reaches the caller.
        try {
            if (!isInitEntry) {
                JLibrary.InitEntry(context);
                isInitEntry = true;
            }
        } catch (Exception e) {
        }
    }


    /**
     * 电池广播信息
     */
    protected static void setBatterInfo(String health, String level, String temp) {
        // These values go into commonMap and so replace the looked-up battery values in every
        // later result of more than one key.
        commonMap.put("battery_health", health);
        commonMap.put("battery_level", level);
        commonMap.put("battery_temp", temp);
        // Only battery_level is copied into the static bsGameMap, and only when that map is not
        // null.
        if (BilibiliDeviceGame.bsGameMap != null) {
            BilibiliDeviceGame.bsGameMap.put("battery_level", level);
        }
    }

}
