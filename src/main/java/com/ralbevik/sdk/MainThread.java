package com.ralbevik.sdk;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

/**
 * What the game is told about ads and coins: a message to its "GameRoot" object, sent on the
 * main thread.
 */
public final class MainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    /** The floor price of the reward video that has just loaded. */
    public static void reportAdPrice(double price) {
        send("onAdPrice", String.valueOf(price));
    }

    /** A reward video is ready to play. */
    public static void notifyAdReady() {
        send("onAdReady", "ready");
    }

    public static void updateCoinBalance(long balance) {
        send("onCoinBalanceChanged", String.valueOf(balance));
    }

    private static void send(String method, String text) {
        HANDLER.post(() -> UnityPlayer.UnitySendMessage("GameRoot", method, text));
    }
}
