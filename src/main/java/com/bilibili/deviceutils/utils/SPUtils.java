/*
 * Reads and writes string values in one private SharedPreferences file. Each call fetches that
 * file again through the Context, so no instance is kept between calls.
 */
package com.bilibili.deviceutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference cache: one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "bilibili_device";

    public static String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        // commit writes before it returns, so a value put here can be read by the next get at
        // once.
        preferences(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
