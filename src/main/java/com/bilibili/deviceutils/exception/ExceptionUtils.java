/*
 * Each constant holds its string code, fixed when the constant is built: SUCCESS gives "0" and
 * NULL gives "-1", both read through getExecptionCode.
 */
package com.bilibili.deviceutils.exception;

/**
 * Result codes handed to BilibiliDeviceCallBack.
 */
public enum ExceptionUtils {
    SUCCESS("0"),
    NULL("-1");

    private final String execptionCode;

    ExceptionUtils(String execptionCode) {
        this.execptionCode = execptionCode;
    }

    public String getExecptionCode() {
        return execptionCode;
    }
}
