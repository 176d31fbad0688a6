/*
 * Stand-in for the channel SDK com.obratix.android (a sign-in and billing service): plain, with no
 * server; only the members that the channel adapter calls.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {

    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
