/*
 * Drives the channel adapter singletons in the order a game would call them. First it writes the
 * config values and product code, and registers one printing notifier of each kind on QuickSDK.
 * Then it runs the application init, SdkAdapter.init with an activity, setting the account on
 * ObraTix, login, role info, a pay call with an order and that role, three lifecycle calls, logout
 * and exit. Last, it prints every message that ShadowLog captured under the tag "ObraTix".
 */
package com.quicksdk.apiadapter.bilibili;

import android.app.Activity;

import com.obratix.android.ObraTix;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for the channel adapter: config, notifiers, then each call in the order a game
 * makes them. Prints every notifier call.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {

    @Test
    public void run() {
        AppConfig config = AppConfig.getInstance();
        // All config values are written before any adapter call, so whatever the adapters read
        // from AppConfig during init already holds them.
        config.setConfigValue("quicksdk_channel_name", "bilibili");
        config.setConfigValue("channel_merchant_id", "1");
        config.setConfigValue("channel_app_id", "2");
        config.setConfigValue("channel_server_id", "3");
        config.setConfigValue("channel_app_key", "key");
        config.setConfigValue("channel_server_name", "zone one");
        config.setProductCode("1001");
        config.setChannelType(15);
        // Each setter returns the same QuickSDK instance, which lets all five notifiers be
        // registered in one chained statement before any adapter call that could report through
        // them.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { System.out.println("init: success"); }
                    public void onFailed(String message, String trace) { System.out.println("init: failed " + message); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo user) {
                        // Prints the uid, name and token of the UserInfo that login reports.
                        System.out.println("login: success uid=" + user.getUID() + " name=" + user.getUserName() + " token=" + user.getToken());
                    }
                    public void onCancel() { System.out.println("login: cancel"); }
                    public void onFailed(String message, String trace) { System.out.println("login: failed " + message); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { System.out.println("logout: success"); }
                    public void onFailed(String message, String trace) { System.out.println("logout: failed " + message); }
                })
                .setPayNotifier(new PayNotifier() {
                    // Only the cp order id is printed; the sdk order id and extras are ignored.
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { System.out.println("pay: success " + cpOrderID); }
                    public void onCancel(String cpOrderID) { System.out.println("pay: cancel " + cpOrderID); }
                    public void onFailed(String cpOrderID, String message, String trace) { System.out.println("pay: failed " + cpOrderID + " " + message); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { System.out.println("exit: success"); }
                    public void onFailed(String message, String trace) { System.out.println("exit: failed " + message); }
                });

        // The application-level init runs before the activity exists and before SdkAdapter.init,
        // matching how a host calls it from its Application.
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        System.out.println("log tag: " + ActivityAdapter.TAG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkAdapter.getInstance().init(activity);
        // The channel SDK version and sub version are printed joined by a dot.
        System.out.println("channel sdk " + SdkAdapter.getInstance().getChannelSdkVersion() + "." + SdkAdapter.getInstance().getSdkSubVersion());
        // The user signs in on the channel's screen: the stand-in is given that account.
        ObraTix.getInstance().setAccount("10086", "player", "token-1");
        // setAccount runs first, so the account is already in place when login is called.
        UserAdapter.getInstance().login(activity);

        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        // The same role object is passed again to pay below.
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("gem");
        order.setGoodsDesc("60 gems");
        order.setCount(60);
        order.setAmount(6.0);
        // The order is 60 gems for an amount of 6.0; "sdk-1" and the JSON extras string are passed
        // on as they are.
        PayAdapter.getInstance().pay(activity, "sdk-1", "{\"sign\":\"abc\"}", order, role);
        System.out.println("callback url: " + PayAdapter.getInstance().getCallbackURL());

        // Lifecycle calls come in the order resume, stop, destroy, all on the one activity.
        ActivityAdapter.getInstance().onResume(activity);
        ActivityAdapter.getInstance().onStop(activity);
        ActivityAdapter.getInstance().onDestroy(activity);
        UserAdapter.getInstance().logout(activity);
        // String concatenation prints a null user as "null".
        System.out.println("user after logout: " + UserAdapter.getInstance().getUserInfo(activity));
        SdkAdapter.getInstance().exit(activity);
        System.out.println("exit dialog: " + SdkAdapter.getInstance().isShowExitDialog());
        // ShadowLog keeps every android.util.Log call, and getLogsForTag returns those with this
        // tag in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ObraTix")) {
            System.out.println("channel sdk got: " + item.msg);
        }
    }
}
