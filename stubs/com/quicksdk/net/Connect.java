/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

/**
 * Stands in for the host's check of a login with its server: no server here, so it hands the
 * user on to the login notifier.
 */
public class Connect {

    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier loginNotifier) {
        if (loginNotifier != null) {
            loginNotifier.onSuccess(userInfo);
        }
    }
}
