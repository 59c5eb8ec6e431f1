/*
 * Callback for reward-ad lifecycle events: show, close, reward and error with a message.
 */
package com.ralbevik.sdk;

public interface RewardCallback {
    void onShow();

    void onClose();

    void onRewarded();

    void onError(String msg);
}
