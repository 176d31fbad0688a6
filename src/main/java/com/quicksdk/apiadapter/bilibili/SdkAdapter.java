/*
 * Initialises the ObraTix channel SDK, runs its exit flow, and passes the results to QuickSDK's
 * init and exit notifiers. init gives AppConfig values to ObraTix.initialize with callbacks that
 * end in initSuccessed, initFailed or exitSuccessed. exit asks ObraTix to close with another
 * listener that also ends in exitSuccessed. Every notifier call is skipped when QuickSDK has no
 * notifier registered. printThrowableInfo is static and is also used by PayAdapter to log caught
 * exceptions.
 */
package com.quicksdk.apiadapter.bilibili;

import android.app.Activity;
import android.util.Log;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK接口类
 *
 */
public class SdkAdapter implements ISdkAdapter{

    /**
     * Static, so it is copied once when this class is initialised. If that happens before
     * ActivityAdapter.onApplicationInit, every log from this class uses the empty tag, including
     * printThrowableInfo calls made by PayAdapter.
     */
    private static String tag = ActivityAdapter.TAG;
    /**
     * 渠道SDK版本信息.
     */
    @Override
    public String getChannelSdkVersion(){
        return "3.4.2";
    }

    @Override
    public String getSdkSubVersion(){
        return "37";
    }

    //是否有渠道退出界面
    private boolean channelHasExitDialog = true;

    @Override
    public void checkUpdate(Activity act) {
    }

    /**
     * Initialises ObraTix with the merchant, app, server id and key from AppConfig. It also
     * registers an exit listener and an account listener. An invalid account triggers logout
     * through UserAdapter. Any exception thrown here is reported and sent to initFailed.
     */
    @Override
    public void init(final Activity act) {

        Log.d(tag, "init");
        // initialize, getInstance and setAccountListener share one try, so an exception from any
        // of them is reported under the init node and sent to initFailed(Throwable).
        try {
            //初始化渠道SDK
            ObraTix.initialize(false, act,  AppConfig.getInstance().getConfigValue("channel_merchant_id"), AppConfig.getInstance().getConfigValue("channel_app_id"),
                    AppConfig.getInstance().getConfigValue("channel_server_id"), AppConfig.getInstance().getConfigValue("channel_app_key"), new InitCallbackListener() {
                        @Override
                        public void onSuccess() {
                            initSuccessed();
                        }

                        @Override
                        public void onFailed() {
                            // The ObraTix failure callback carries no reason, so an empty message
                            // goes to the String overload.
                            initFailed("");
                        }
                    }, new ExitCallbackListener() {
                        @Override
                        public void onExit() {
                            // This listener, given at initialisation, also ends in exitSuccessed,
                            // so an exit ObraTix reports through it reaches QuickSDK the same way
                            // as one requested through exit().
                            exitSuccessed();
                        }
                    });
            ObraTix.getInstance().setAccountListener(new AccountCallBackListener() {
                @Override
                public void onAccountInvalid() {
                    UserAdapter.getInstance().logout(act);
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e,ExNode.INIT);
            initFailed(e);
        }
    }



    @Override
    public void exit(final Activity act) {
        Log.d(tag, "exit");
        try {
            ObraTix.getInstance().exit(new ExitCallbackListener() {
                @Override
                public void onExit() {
                    exitSuccessed();
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e,ExNode.EXIT);
            exitFailed(e);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        // Returns the field, which is set to true and never changed in the shown code.
        return channelHasExitDialog;
    }

    /**
     * 初始化成功.
     */
    public void initSuccessed(){
        Log.d(tag, "init successed");
        if(QuickSDK.getInstance().getInitNotifier() != null){
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * 初始化错误.
     *
     * @param throwable 初始化时异常捕获的异常信息.
     */
    public void initFailed(Throwable throwable){
        Log.e(tag, "init failed");
        printThrowableInfo(throwable);
        if(QuickSDK.getInstance().getInitNotifier() != null){
            // A null exception message is passed on unchanged, whereas the String overloads
            // replace null with an empty string.
            QuickSDK.getInstance().getInitNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void initFailed(String msg){
        Log.e(tag, "init failed:"+msg);

        if(QuickSDK.getInstance().getInitNotifier() != null){
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    /**
     * 退出成功.
     */
    public void exitSuccessed(){
        Log.d(tag, "exit successed");
        if(QuickSDK.getInstance().getExitNotifier() != null){
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    /**
     * 退出错误.
     *
     * @param throwable 退出时异常捕获的异常信息.
     */
    public void exitFailed(Throwable throwable){
        Log.e(tag, "exit failed");
        printThrowableInfo(throwable);
        if(QuickSDK.getInstance().getExitNotifier() != null){
            QuickSDK.getInstance().getExitNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void exitFailed(String msg){
        Log.e(tag, "exit failed :"+msg);
        if(QuickSDK.getInstance().getExitNotifier() != null){
            QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    /**
     * Prints the stack trace into a StringWriter so it can be logged as one entry between begin
     * and end markers. The throwable must not be null, because its printStackTrace is called
     * directly.
     */
    public static void printThrowableInfo(Throwable e){
        Log.e(tag, "====printThrowableInfo begin====");
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        Log.e(tag, stringWriter.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    /**
     * 获取SdkAdapter唯一实例.
     * @return SdkAdapter实例.
     */
    public static SdkAdapter getInstance(){
        return AdapterHolder.adapter;
    }

    /**
     * 单例持有类.
     */
    private static class AdapterHolder{
        /**
         * Same lazy holder pattern as the other adapters: the instance is created on the first
         * getInstance call.
         */
        private static SdkAdapter adapter = new SdkAdapter();
    }


}
