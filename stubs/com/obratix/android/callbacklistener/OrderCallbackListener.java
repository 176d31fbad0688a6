/*
 * Stand-in for the channel SDK com.obratix.android (a sign-in and billing service): plain, with no
 * server; only the members that the channel adapter calls.
 */
package com.obratix.android.callbacklistener;

public interface OrderCallbackListener {

    void onSuccess(String tradeNo, String message);

    void onFailed(String tradeNo, ObraTixError error);

    void onError(String tradeNo, ObraTixError error);
}
