/*
 * Robolectric tests of this channel's QuickSDK adapters. Each test records notifier callbacks in
 * calls and reads the channel's log lines tagged ObraTix to see what the adapters asked of it.
 * setUp fills AppConfig with channel values, clears the paid flag, registers notifiers and inits
 * the SDK adapter with a fresh activity. It then clears calls and the log, so each test sees only
 * its own events. login gives ObraTix an account before calling UserAdapter.login.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AppConfig config = AppConfig.getInstance();
        // The adapters read these values: the channel name builds the log tag, the server id and
        // name appear in notifyZone and pay lines, and the product code and channel type form the
        // callback URL.
        config.setConfigValue("quicksdk_channel_name", "bili");
        config.setConfigValue("channel_merchant_id", "1");
        config.setConfigValue("channel_app_id", "2");
        config.setConfigValue("channel_server_id", "3");
        config.setConfigValue("channel_app_key", "key");
        config.setConfigValue("channel_server_name", "zone");
        config.setProductCode("1001");
        config.setChannelType(15);
        // With paid false a pay ends in cancel; setting it to true makes it end in success.
        ObraTix.setPaid(false);
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { calls.add("init ok"); }
                    public void onFailed(String message, String trace) { calls.add("init failed"); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo user) { calls.add("login " + user.getUID() + " " + user.getUserName() + " " + user.getToken()); }
                    public void onCancel() { calls.add("login cancel"); }
                    public void onFailed(String message, String trace) { calls.add("login failed"); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { calls.add("logout ok"); }
                    public void onFailed(String message, String trace) { calls.add("logout failed"); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { calls.add("pay ok " + cpOrderID + " " + extras); }
                    public void onCancel(String cpOrderID) { calls.add("pay cancel " + cpOrderID); }
                    public void onFailed(String cpOrderID, String message, String trace) { calls.add("pay failed " + cpOrderID); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { calls.add("exit ok"); }
                    public void onFailed(String message, String trace) { calls.add("exit failed"); }
                });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkAdapter.getInstance().init(activity);
        // init has already reported success; clearing drops that, so assertions list only the
        // test's own calls.
        calls.clear();
        ShadowLog.clear();
    }

    private void login() {
        // The channel account that login turns into the UserInfo given to onSuccess.
        ObraTix.getInstance().setAccount("10086", "player", "tok");
        UserAdapter.getInstance().login(activity);
    }

    private static OrderInfo order(double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("gem");
        order.setCount(10);
        order.setAmount(amount);
        order.setExtrasParams("ext");
        return order;
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        return role;
    }

    private static List<String> channelLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ObraTix")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void applicationInitSetsTheLogTagFromConfig() {
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        // The tag is "channel." followed by the configured quicksdk_channel_name.
        assertEquals("channel.bili", ActivityAdapter.TAG);
    }

    @Test
    public void initReportsSuccessAndFailsWithoutMerchantId() {
        SdkAdapter.getInstance().init(activity);
        // An empty merchant id makes the second init report failure.
        AppConfig.getInstance().setConfigValue("channel_merchant_id", "");
        SdkAdapter.getInstance().init(activity);
        assertEquals(Arrays.asList("init ok", "init failed"), calls);
    }

    @Test
    public void loginHandsTheChannelAccountToTheNotifierAndFailsWithNone() {
        login();
        assertEquals("10086", UserAdapter.getInstance().getUserInfo(activity).getUID());
        assertTrue(channelLog().contains("start"));
        // With no account set, login reports failure.
        ObraTix.getInstance().setAccount(null, null, null);
        UserAdapter.getInstance().login(activity);
        assertEquals(Arrays.asList("login 10086 player tok", "login failed"), calls);
    }

    @Test
    public void roleReportCreatesRoleAndNotifiesZoneOncePerLogin() {
        login();
        UserAdapter.getInstance().setGameRoleInfo(activity, role(), true);
        UserAdapter.getInstance().setGameRoleInfo(activity, role(), false);
        login();
        UserAdapter.getInstance().setGameRoleInfo(activity, role(), false);
        // Two role reports after one login give a single notifyZone; a new login brings another
        // one. createRole is logged for the report flagged true.
        assertEquals(Arrays.asList("start", "createRole Hero r1", "notifyZone 3 zone r1 Hero", "start",
                "notifyZone 3 zone r1 Hero"), channelLog());
    }

    @Test
    public void payPassesCentsSignAndOrderIdAndUnpaidEndsInCancel() {
        login();
        PayAdapter.getInstance().pay(activity, "sdk-1", "{\"sign\":\"abc\"}", order(19.99), role());
        // An amount of 19.99 becomes total_fee=1999 in cents; 19.99 times 100 in double falls just
        // below 1999, so the expected 1999 shows rounding. game_money is the order count,
        // out_trade_no is the sdk order id and sign is read from the JSON argument.
        assertTrue(channelLog().toString(), channelLog().contains("pay uid=10086 role=Hero server=3 total_fee=1999"
                + " game_money=10 out_trade_no=sdk-1 subject=gem sign=abc"));
        ObraTix.setPaid(true);
        PayAdapter.getInstance().pay(activity, "", "{\"sign\":\"abc\"}", order(6), role());
        // The first pay, made while unpaid, ends in cancel. After setPaid(true) the second ends in
        // success with the cp order id and extras, even with an empty sdk order id.
        assertEquals(Arrays.asList("login 10086 player tok", "pay cancel cp-1", "pay ok cp-1 ext"), calls);
    }

    @Test
    public void payFailsWithoutOrderBeforeLoginAndWithoutSign() {
        PayAdapter.getInstance().pay(activity, "sdk-1", "{\"sign\":\"abc\"}", null, role());
        UserAdapter.getInstance().logout(activity);
        PayAdapter.getInstance().pay(activity, "sdk-1", "{\"sign\":\"abc\"}", order(6), role());
        login();
        PayAdapter.getInstance().pay(activity, "sdk-1", "{}", order(6), role());
        // A null order fails with an empty cp order id, paying after logout fails, and JSON
        // without a sign fails even after login.
        assertEquals(Arrays.asList("pay failed ", "logout ok", "pay failed cp-1", "login 10086 player tok",
                "pay failed cp-1"), calls);
    }

    @Test
    public void logoutStopsNotifiesAndClearsTheUser() {
        login();
        UserAdapter.getInstance().logout(activity);
        // Logout clears the user, logs stop to the channel and reaches the logout notifier.
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertEquals("stop", channelLog().get(channelLog().size() - 1));
        assertEquals(Arrays.asList("login 10086 player tok", "logout ok"), calls);
    }

    @Test
    public void invalidAccountLogsTheUserOut() {
        login();
        // An invalidation from the channel takes the same path as logout and reaches the logout
        // notifier.
        ObraTix.getInstance().invalidateAccount();
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertEquals(Arrays.asList("login 10086 player tok", "logout ok"), calls);
    }

    @Test
    public void exitReachesTheExitNotifier() {
        SdkAdapter.getInstance().exit(activity);
        assertEquals(Arrays.asList("exit ok"), calls);
        // exit reports success at once, and the adapter says an exit dialog is shown.
        assertTrue(SdkAdapter.getInstance().isShowExitDialog());
    }

    @Test
    public void lifecycleMarksOnlineOfflineAndDestroy() {
        ActivityAdapter.getInstance().onCreate(activity);
        ActivityAdapter.getInstance().onResume(activity);
        ActivityAdapter.getInstance().onPause(activity);
        ActivityAdapter.getInstance().onStop(activity);
        ActivityAdapter.getInstance().onDestroy(activity);
        // onCreate and onStop log nothing; resume, pause and destroy map to appOnline, appOffline
        // and appDestroy.
        assertEquals(Arrays.asList("appOnline", "appOffline", "appDestroy"), channelLog());
    }

    @Test
    public void versionsAndExtendAdapterAnswers() {
        assertEquals("3.4.2", SdkAdapter.getInstance().getChannelSdkVersion());
        assertEquals("37", SdkAdapter.getInstance().getSdkSubVersion());
        assertEquals("", ExtendAdapter.getInstance().callFunction(activity, 1));
        // Function 1 is unsupported, and calling it returns an empty string.
        assertFalse(ExtendAdapter.getInstance().isFunctionSupported(1));
    }

    @Test
    public void payHelpersDescribeGoodsOrderIdAndCallbackUrl() {
        login();
        OrderInfo order = order(6);
        // A null sdk order id makes getOrderId fall back to the cp order id.
        PayAdapter.getInstance().pay(activity, null, "{\"sign\":\"abc\"}", order, role());
        // With a count of 10 the description is the count joined to the name, 10gem.
        assertEquals("10gem", PayAdapter.getInstance().getGoodsDes());
        assertEquals("cp-1", PayAdapter.getInstance().getOrderId());
        order.setCount(1);
        // Changing the count to 1 shows at once without another pay, so the description comes from
        // the order kept by the last pay.
        assertEquals("gem", PayAdapter.getInstance().getGoodsDes());
        PayAdapter.getInstance().pay(activity, "sdk-9", "{\"sign\":\"abc\"}", order, role());
        assertEquals("sdk-9", PayAdapter.getInstance().getOrderId());
        // The URL ends with channel type 15 and product code 1001 from setUp.
        assertEquals("http://callback.sdk.quicksdk.net/callback/15/1001", PayAdapter.getInstance().getCallbackURL());
    }
}
