/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

/** The channel's configuration, answering from the values that the host gives it. */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private final Map<String, String> values = new HashMap<>();
    private String productCode = "";
    private int channelType = 0;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
