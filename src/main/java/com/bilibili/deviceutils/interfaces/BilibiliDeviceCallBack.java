package com.bilibili.deviceutils.interfaces;

import java.util.Map;

/**
 * Implemented by the library's caller: receives the device info for its tag.
 */
public interface BilibiliDeviceCallBack {

    int getTag();

    void success(String code, Map<String, String> map);

    void error(String code, String message);
}
