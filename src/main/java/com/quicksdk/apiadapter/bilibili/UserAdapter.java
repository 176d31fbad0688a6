/*
 * Connects the ObraTix SDK's login, logout and role reporting to QuickSDK's user interface through
 * one lazily created instance. A successful login builds a UserInfo from the bundle keys uid,
 * username and access_token. It then starts the ObraTix service with the activity and passes the
 * UserInfo to Connect. Failures and thrown exceptions go to QuickSDK's login notifier. Logout
 * stops the service, clears the stored UserInfo and notifies the logout notifier. The isEnterGame
 * flag links the two halves: each successful login sets it again, so setGameRoleInfo reports the
 * zone once per login.
 */
package com.quicksdk.apiadapter.bilibili;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

public class UserAdapter implements IUserAdapter {

    /**
     * The JVM initializes AdapterHolder only when getInstance first touches it, so the single
     * UserAdapter is created on first use and class initialization creates it once.
     */
    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

    /**
     * Set by loginSuccessed and cleared by logoutSuccessed, so getUserInfo returns null before a
     * login succeeds and after a logout.
     */
    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.TAG;
    /**
     * Starts true, so the first role report zone-reports even before any login; setGameRoleInfo
     * clears it and each successful login sets it again.
     */
    private boolean isEnterGame = true;

    private boolean isFirst = true;

    /**
     * Only the failure callbacks are posted to the UI thread; the success path runs on whatever
     * thread ObraTix uses for the callback.
     */
    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        try {
            ObraTix.getInstance().login(new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    // Set before anything else so the next setGameRoleInfo after this login
                    // reports the zone again.
                    isEnterGame = true;
                    String uid = bundle.getString("uid");
                    String userName = bundle.getString("username");
                    String accessToken = bundle.getString("access_token");
                    //cps服务器渠道参数
                    String merchant_id = AppConfig.getInstance().getConfigValue("channel_merchant_id");
                    String app_id = AppConfig.getInstance().getConfigValue("channel_app_id");
                    String server_id = AppConfig.getInstance().getConfigValue("channel_server_id");
                    String app_key = AppConfig.getInstance().getConfigValue("channel_app_key");
                    DataParamsModel cpsParamsModel = new DataParamsModel();
                    cpsParamsModel.setMerchant_id(merchant_id);
                    cpsParamsModel.setApp_id(app_id);
                    cpsParamsModel.setServer_id(server_id);
                    cpsParamsModel.setUid(uid);
                    //获取登陆信息成功启动渠道服务SDK
                    ObraTix.getInstance().start(activity);
                    // Not wrapped in runOnUiThread, unlike the two failure callbacks below.
                    loginSuccessed(activity, uid, userName, accessToken);
                }

                @Override
                public void onFailed(ObraTixError obraTixError) {
                    // Both onFailed and onError ignore the ObraTixError and report an empty
                    // message on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginFailed("");
                        }
                    });
                }

                @Override
                public void onError(ObraTixError obraTixError) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginFailed("");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously by ObraTix.getInstance() or login(). They go
            // to ExCollector under the LOGIN node, then to the Throwable overload, which forwards
            // getMessage().
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    @Override
    public void logout(final Activity activity) {
        Log.d(tag, "logout");
        try {
            ObraTix.getInstance().logout(new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    // stop and logoutSuccessed run together on the UI thread, so the service is
                    // stopped before userInfo is cleared and listeners are told.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ObraTix.getInstance().stop(activity);
                            logoutSuccessed();
                        }
                    });
                }

                @Override
                public void onFailed(ObraTixError obraTixError) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoutFailed("");
                        }
                    });
                }

                @Override
                public void onError(ObraTixError obraTixError) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoutFailed("");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Same handling as in login, filed under the LOGOUT node.
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        Log.d(tag, "setGameRoleInfo");
        // Creation and zone reporting are independent checks, so one call with isCreateRole true
        // can send both, creation first.
        if (isCreateRole) {
            // 角色创建（bilibili游戏中心创建角色上报接口）
            ObraTix.getInstance().createRole(gameRoleInfo.getGameRoleName(), gameRoleInfo.getGameRoleID());
        }
        if (isEnterGame) {
            // Cleared before notifyZone runs, so a notifyZone that throws is not retried on the
            // next role update in this session.
            isEnterGame = false;
            // 选择区服（bilibili游戏中心用户角色进入游戏信息上报接口）
            String zoneid = AppConfig.getInstance().getConfigValue("channel_server_id");
            String zonename = AppConfig.getInstance().getConfigValue("channel_server_name");
            ObraTix.getInstance().notifyZone(zoneid, zonename
                    , gameRoleInfo.getGameRoleID(), gameRoleInfo.getGameRoleName());
        }
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }


    /**
     * Replaces any earlier UserInfo, then hands it to Connect.login with QuickSDK's login
     * notifier; this method does not call the notifier itself.
     */
    public void loginSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(tag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * 登录失败
     *
     * @param throwable
     */
    public void loginFailed(Throwable throwable) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(throwable);
        // The notifier may be unset, so every notify path checks it for null first; here a null
        // getMessage() is passed through unchanged.
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(throwable.getMessage(),"");
        }
    }

    /**
     * 登录失败
     * @param errorMessage
     */
    public void loginFailed( String errorMessage ) {
        Log.e(tag, "login failed content：" + errorMessage);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null errorMessage is sent as an empty string.
            QuickSDK.getInstance().getLoginNotifier().onFailed(errorMessage==null?"":errorMessage,"");
        }
    }

    /**
     * 取消登录
     */
    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * 注销成功
     */
    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        // Cleared before notifying, so a listener calling getUserInfo already sees null.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * 注销失败
     *
     * @param throwable
     */
    public void logoutFailed(Throwable throwable) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(throwable.getMessage(),"");
        }
    }

    /**
     * 注销失败
     * @param errorMessage
     */
    public void logoutFailed( String errorMessage ) {
        Log.e(tag, "logout failed content：" + errorMessage);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(errorMessage==null?"":errorMessage,"");
        }
    }

    /**
     * Returns the same instance on every call.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
