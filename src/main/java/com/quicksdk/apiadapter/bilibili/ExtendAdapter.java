/*
 * Reports every extended function code as unsupported. isFunctionSupported returns false,
 * callFunction returns an empty string, and both parameterised calls do nothing.
 */
package com.quicksdk.apiadapter.bilibili;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;

/**
 * 扩展接口适配器
 */
public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied from ActivityAdapter.TAG when the singleton is built, so it is empty if
     * onApplicationInit has not run yet.
     */
    private String tag = ActivityAdapter.TAG;

    @Override
    public void callFunctionWithParams(final Activity act, int funcCode,
                                       Object... params) {
    }

    /**
     * The callback is never invoked, so a caller waiting on it receives no answer.
     */
    @Override
    public void callFunctionWithParamsCallBack(Activity act, int funcCode,
                                               BaseCallBack callBack, Object... params) {

    }

    @Override
    public String callFunction(Activity act, int funcCode) {
        Log.d(tag, "callFunction");
        return "";
    }

    @Override
    public boolean isFunctionSupported(int funcCode) {
        Log.d(tag, "isSupportedFunc");
        return false;
    }

    /**
     * 获取ExtendAdapter唯一实例.
     * @return ExtendAdapter实例.
     */
    public static ExtendAdapter getInstance(){
        return AdapterHolder.adapter;
    }

    /**
     * 单例持有类.
     */
    private static class AdapterHolder{
        private static ExtendAdapter adapter = new ExtendAdapter();
    }
}
