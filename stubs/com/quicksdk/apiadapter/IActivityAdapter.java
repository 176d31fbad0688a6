/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityAdapter {

    void onApplicationInit(Context app);

    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onRestart(Activity act);

    void onDestroy(Activity act);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
}
