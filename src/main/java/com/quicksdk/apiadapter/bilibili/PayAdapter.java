/*
 * Turns a QuickSDK pay request into an ObraTix payment and reports the outcome to QuickSDK's pay
 * notifier. pay stores the order id and OrderInfo in singleton fields, reads the user from
 * UserAdapter and the sign from the JSON parameters, converts the amount to cents, and starts the
 * ObraTix payment. The ObraTix callbacks post to the UI thread and call paySuccessed, payCanceled
 * or payFailed. Those methods read the stored fields, so they see whichever order the latest pay
 * call stored. Exceptions thrown while preparing or starting the payment are reported to
 * ExCollector and turned into a failure.
 */
package com.quicksdk.apiadapter.bilibili;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

/**
 * SDK支付适配器
 *
 */
public class PayAdapter implements IPayAdapter {

    private String tag = ActivityAdapter.TAG;
    private OrderInfo orderInfo;
    private String orderID;

    @Override
    public void pay(final Activity act, String orderID, String jsonParams,
                    final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(tag, "pay");
        // A null order is rejected before the fields are set, so payFailed(String) must cope with
        // orderInfo still being null on a first call.
        if (orderInfo == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        this.orderID = orderID;
        this.orderInfo = orderInfo;
        try {
            // A missing or non-numeric UID makes parseInt throw. The catch below takes it and
            // reports it as a pay failure.
            int userID = Integer.parseInt(UserAdapter.getInstance().getUserInfo(act).getUID());
            String userName = UserAdapter.getInstance().getUserInfo(act).getUserName();
            Log.e(tag, "" + jsonParams);
            JSONObject jo = new JSONObject(jsonParams);
            // getString throws when jsonParams has no sign key, and the JSONObject constructor
            // throws on malformed JSON. Both cases end in the catch.
            String cpSign = jo.getString("sign");
            Log.e(tag, "game_money:  " + orderInfo.getCount());
            // The amount is multiplied by 100 and rounded to whole cents; 6.0 becomes 600 and 19.99
            // becomes 1999.
            Log.e(tag, "total_fee:  " + Math.round(orderInfo.getAmount() * 100));
            Log.e(tag, "notify_url:  " + getCallbackURL());
            Log.e(tag, "out_trade_no:  " + getOrderId());
            Log.e(tag, "sign:  " + cpSign);
            // Math.round returns a long, which is narrowed to int for the cents argument. The id
            // from getOrderId fills two argument positions. A null roleInfo throws here and is
            // caught.
            ObraTix.getInstance().pay(userID, userName, roleInfo.getGameRoleName(), AppConfig.getInstance().getConfigValue("channel_server_id"), (int) Math.round(orderInfo.getAmount() * 100), orderInfo.getCount(), getOrderId(), orderInfo.getGoodsName(), orderInfo.getGoodsDesc(), getOrderId(), "", cpSign, new OrderCallbackListener() {
                @Override
                public void onSuccess(String tradeNo, String message) {
                    // Each result is posted to the activity's UI thread, so the QuickSDK notifiers
                    // run on the main thread whatever thread ObraTix calls back on.
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            paySuccessed();
                        }
                    });
                }

                // A failure from ObraTix is reported to the game as a cancel. Only onError
                // reaches payFailed.
                @Override
                public void onFailed(String tradeNo, ObraTixError error) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            payCanceled();
                        }
                    });
                }

                @Override
                public void onError(String tradeNo, final ObraTixError error) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            // error is read later inside the Runnable, which is why the parameter
                            // is declared final.
                            payFailed("error:" + error.getErrorMessage());
                        }
                    });
                }
            });
        } catch (Exception e) {
            // The exception is reported to ExCollector under the pay node before the notifier is
            // told. The Throwable overload also logs the full stack trace.
            ExCollector.reportError(e,ExNode.PAY);
            payFailed(e);
        }
    }

    /**
     * Left empty, so a charge request makes no ObraTix call and fires no notifier callback.
     */
    @Override
    public void charge(Activity act, OrderInfo orderInfo, GameRoleInfo roleInfo) {

    }

    @Override
    public String getPayParams() {

        return null;
    }

    public String getGoodsDes(){
        // Omits the count when it is 1 and otherwise puts it directly before the name: count 10
        // with goods name Gem gives "10Gem". It reads the stored orderInfo, so pay must have
        // stored an order first.
        return (orderInfo.getCount() == 1?"":orderInfo.getCount())+orderInfo.getGoodsName();
    }

    public String getOrderId(){
        // Prefers the order id passed to pay. A null or empty id falls back to the CP order id
        // from OrderInfo.
        return TextUtils.isEmpty(orderID)?orderInfo.getCpOrderID():orderID;
    }

    public String getCallbackURL(){
        // Built from the channel type and product code in AppConfig. In the shown code the result
        // is only logged before paying.
        return "http://callback.sdk.quicksdk.net/callback/"+AppConfig.getInstance().getChannelType()+"/"+AppConfig.getInstance().getProductCode();//http://callback.sdk.quicksdk.net/callback/渠道类型(int)/globalproductcode(int )

    }

    /**
     * 支付成功.
     */
    public void paySuccessed(){
        Log.d(tag, "pay success");
        if(QuickSDK.getInstance().getPayNotifier() != null){
            // The first argument is the raw order id given to pay, not the getOrderId fallback, so
            // it can be null or empty even when getOrderId returned a value.
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    /**
     * 支付出错.
     */
    public void payFailed(Throwable throwable){
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(throwable);
        if(QuickSDK.getInstance().getPayNotifier() != null){
            // In the shown code this overload is called only from pay's catch, after the null
            // check, so orderInfo is set. Unlike the String overload, it passes a null exception
            // message on unchanged.
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), throwable.getMessage(),"");
        }
    }

    /**
     * 支付出错.
     */
    public void payFailed(String msg){
        Log.e(tag, "pay failed: "+msg);

        if(QuickSDK.getInstance().getPayNotifier() != null){
            // 无订单信息时也要通知失败
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? "" : msg,"");
        }
    }

    /**
     * 支付取消.
     */
    public void payCanceled(){
        Log.d(tag, "pay canceled");
        if(QuickSDK.getInstance().getPayNotifier() != null){
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * 获取PayAdapter唯一实例.
     * @return PayAdapter实例.
     */
    public static PayAdapter getInstance(){
        return AdapterHolder.adapter;
    }

    /**
     * 单例持有类.
     */
    private static class AdapterHolder{
        private static PayAdapter adapter = new PayAdapter();
    }
}
