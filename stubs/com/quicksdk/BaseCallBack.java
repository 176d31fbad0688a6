/*
 * Stand-in for the game-SDK host framework (com.quicksdk), which loads the channel adapter:
 * only the members that the adapter and ApkDownloader call.
 */
package com.quicksdk;

/** The callback that the game hands to an extended function. */
public interface BaseCallBack {
}
