/*
 * Stand-in for the channel SDK com.obratix.android (a sign-in and billing service): plain, with no
 * server; only the members that the channel adapter calls.
 */
package com.obratix.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * Signs in the account that it was given (setAccount, the user's part) and answers every payment
 * unpaid unless a test's own call to setPaid says paid. Calls that only inform the service log
 * what they were given under the tag "ObraTix".
 */
public class ObraTix {

    private static final String TAG = "ObraTix";
    private static ObraTix instance;
    private static boolean paid = false;

    private String uid;
    private String username;
    private String accessToken;
    private ExitCallbackListener exitListener;
    private AccountCallBackListener accountListener;

    /** Null before initialize. */
    public static ObraTix getInstance() {
        return instance;
    }

    public static void initialize(boolean debug, Activity activity, String merchantId, String appId,
                                  String serverId, String appKey, InitCallbackListener initListener,
                                  ExitCallbackListener exitListener) {
        if (instance == null) {
            instance = new ObraTix();
        }
        instance.exitListener = exitListener;
        Log.d(TAG, "initialize merchant=" + merchantId + " app=" + appId + " server=" + serverId);
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(appId)) {
            initListener.onFailed();
        } else {
            initListener.onSuccess();
        }
    }

    /** The account that the next login answers with; null uid means none. */
    public void setAccount(String uid, String username, String accessToken) {
        this.uid = uid;
        this.username = username;
        this.accessToken = accessToken;
    }

    /** Whether payments answer paid; only a test's own call sets it. */
    public static void setPaid(boolean paid) {
        ObraTix.paid = paid;
    }

    public void login(CallbackListener listener) {
        if (TextUtils.isEmpty(uid)) {
            listener.onFailed(new ObraTixError("no account"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", username);
        bundle.putString("access_token", accessToken);
        listener.onSuccess(bundle);
    }

    public void logout(CallbackListener listener) {
        setAccount(null, null, null);
        listener.onSuccess(new Bundle());
    }

    public void exit(ExitCallbackListener listener) {
        listener.onExit();
    }

    public void pay(int uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, OrderCallbackListener listener) {
        Log.d(TAG, "pay uid=" + uid + " role=" + roleName + " server=" + serverId + " total_fee=" + totalFee
                + " game_money=" + gameMoney + " out_trade_no=" + outTradeNo + " subject=" + subject
                + " sign=" + orderSign);
        if (paid) {
            listener.onSuccess(outTradeNo, "paid");
        } else {
            listener.onFailed(outTradeNo, new ObraTixError("unpaid"));
        }
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    /** Announces that the signed-in account became invalid. */
    public void invalidateAccount() {
        if (accountListener != null) {
            accountListener.onAccountInvalid();
        }
    }

    public void start(Activity activity) {
        Log.d(TAG, "start");
    }

    public void stop(Activity activity) {
        Log.d(TAG, "stop");
    }

    public void createRole(String roleName, String roleId) {
        Log.d(TAG, "createRole " + roleName + " " + roleId);
    }

    public void notifyZone(String zoneId, String zoneName, String roleId, String roleName) {
        Log.d(TAG, "notifyZone " + zoneId + " " + zoneName + " " + roleId + " " + roleName);
    }

    public static void appOnline(Context context) {
        Log.d(TAG, "appOnline");
    }

    public static void appOffline(Context context) {
        Log.d(TAG, "appOffline");
    }

    public static void appDestroy(Context context) {
        Log.d(TAG, "appDestroy");
    }
}
