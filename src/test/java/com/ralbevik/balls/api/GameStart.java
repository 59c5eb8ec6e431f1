package com.ralbevik.balls.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ralbevik.sdk.RewardSdkManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The start-up and message wait shared by the game tests: a fresh device, privacy accepted, SDK up, game open. */
final class GameStart {
    private GameStart() {
    }

    /** Starts the stubs and the SDK on deviceId (no WeChat), opens the game and clears its messages. */
    static Activity start(String deviceId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        System.clearProperty("wechat.installed");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        RewardSdkManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.messages.clear();
        return game;
    }

    /** Waits for the next message method reaches gameObject with, takes it and returns its text. */
    static String await(String gameObject, String method) throws InterruptedException {
        return await(gameObject, method, null);
    }

    /** As {@link #await(String, String)}, but each round moves the main looper's clock on by step. */
    static String await(String gameObject, String method, Duration step) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[0].equals(gameObject) && m[1].equals(method)) {
                        UnityPlayer.messages.remove(m);
                        return m[2];
                    }
                }
            }
            if (step == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + gameObject + "." + method);
    }
}
