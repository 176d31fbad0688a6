/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {

    void callFunctionWithParams(Activity act, int funcCode, Object... params);

    void callFunctionWithParamsCallBack(Activity act, int funcCode, BaseCallBack callBack, Object... params);

    String callFunction(Activity act, int funcCode);

    boolean isFunctionSupported(int funcCode);
}
