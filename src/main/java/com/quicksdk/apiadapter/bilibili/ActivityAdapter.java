/*
 * Receives the host's activity lifecycle callbacks, and holds the channel log tag that the other
 * adapters copy. It is reached as a lazily created singleton through getInstance.
 */
package com.quicksdk.apiadapter.bilibili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obratix.android.ObraTix;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Forwards activity lifecycle events to ObraTix. Resume marks the app online, stop marks it
 * offline, and destroy releases it. The other events are only logged.
 */
public class ActivityAdapter implements IActivityAdapter{

    /** log标识*/
    public static String TAG = "";

    @Override
    public void onApplicationInit(Context app) {
        // TAG is set only here. PayAdapter, ExtendAdapter and SdkAdapter copy it into their own
        // fields when they are first initialised, so any of them created before this call keeps
        // the empty string.
        TAG = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.d(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(final Activity act) {
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onStart(final Activity act) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(final Activity act) {
        Log.i(TAG, "onResume");
        // onResume and onStop bracket each visible period, so ObraTix gets an online call every
        // time the activity comes to the foreground and an offline call every time it leaves.
        ObraTix.appOnline(act);
    }

    @Override
    public void onPause(final Activity act) {
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop(final Activity act) {
        Log.i(TAG, "onStop");
        ObraTix.appOffline(act);
    }

    @Override
    public void onRestart(final Activity act) {
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onDestroy(final Activity act) {
        Log.i(TAG, "onDestroy");
        ObraTix.appDestroy(act);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }

    /**
     * 获取ActivityAdapter唯一实例.
     * @return ActivityAdapter实例.
     */
    public static ActivityAdapter getInstance(){
        return AdapterHolder.adapter;
    }

    /**
     * 单例持有类.
     */
    private static class AdapterHolder{
        /**
         * The holder class is initialised on the first getInstance call, so the instance is
         * created lazily, and JVM class initialisation makes it a single instance.
         */
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
}
