package com.bilibili.deviceutils;

import java.util.Map;

/**
 * The game's device values; the battery receiver keeps battery_level current once the game sets the map.
 */
public class BilibiliDeviceGame {

    public static Map<String, String> bsGameMap;
}
