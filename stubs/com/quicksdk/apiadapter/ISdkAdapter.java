/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {

    String getChannelSdkVersion();

    String getSdkSubVersion();

    void checkUpdate(Activity act);

    void init(Activity act);

    void exit(Activity act);

    boolean isShowExitDialog();
}
