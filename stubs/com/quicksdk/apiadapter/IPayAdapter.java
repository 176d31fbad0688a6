/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {

    void pay(Activity act, String orderID, String jsonParams, OrderInfo orderInfo, GameRoleInfo roleInfo);

    void charge(Activity act, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();
}
