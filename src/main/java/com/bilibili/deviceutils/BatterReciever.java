/*
 * Receives broadcasts and forwards battery readings, as strings, to BilibiliDevice.setBatterInfo.
 */
package com.bilibili.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Hands each battery broadcast's health, level and temperature to BilibiliDevice.
 */
public class BatterReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with other actions are ignored. A missing extra reads as 0 and is passed on as
        // "0". Temperature is in tenths of a degree Celsius, so 315 means 31.5.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            BilibiliDevice.setBatterInfo(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)),
                    String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)),
                    String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)));
        }
    }
}
