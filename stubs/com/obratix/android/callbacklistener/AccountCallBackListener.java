/*
 * Stand-in for the channel SDK com.obratix.android (a sign-in and billing service): plain, with no
 * server; only the members that the channel adapter calls.
 */
package com.obratix.android.callbacklistener;

public interface AccountCallBackListener {

    void onAccountInvalid();
}
