/*
 * Tests WeChat login as the game calls it through UnityRequest, on an activity started by
 * GameStart with a device id. A successful login reports "avatarUrl,name" to the callback, and
 * getUserInfo returns the same string. Logout clears the flag and broadcasts wxLogin. Unregister
 * also revokes privacy, empties the wxlogin prefs and finishes the game. A failed login gives an
 * empty string and a dialog; an auth failure while logged in shows a dialog whose button finishes
 * the game.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.sdk.R;
import com.ralbevik.sdk.RewardSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.coin.sdk.PrefsHolder;

/** Login from the game, its cache, logout, unregister and the auth-fail dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> logins = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = GameStart.start("login-device");
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a main-looper pass and a 10 ms sleep, about 5 s, for login replies
        // from the server.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void wxLoginGivesAvatarAndNameThenLogoutAndUnregister() throws Exception {
        UnityRequest.wxLogin(logins::add);
        await(() -> !logins.isEmpty());
        assertTrue(UnityRequest.getWxLogin());
        // The callback string is the avatar URL and the display name joined by a comma.
        assertTrue(logins.get(0).matches("https://img\\.coin\\.example/avatar/.+\\.png,WeChat .+"));
        assertEquals(logins.get(0), UnityRequest.getUserInfo());
        assertFalse(UnityRequest.getUid().isEmpty());

        UnityRequest.logoutWX();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UnityRequest.getWxLogin());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent after logout must carry the wxLogin action.
        assertEquals("wxLogin", sent.get(sent.size() - 1).getAction());

        UnityRequest.wxLogin(logins::add);
        // Logging in again before unregister gives unregister a session to clear.
        await(() -> logins.size() == 2);
        UnityRequest.unregister();
        assertFalse(UnityRequest.getWxLogin());
        assertFalse(RewardSdkManager.getInstance().isPrivacyAccepted(app));
        assertTrue(app.getSharedPreferences("wxlogin", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(game.isFinishing());
    }

    @Test
    public void failedLoginGivesEmptyAndDialog() throws Exception {
        // With this property false the login fails as not installed. The callback then gets an
        // empty string, and the dialog shows the coin SDK's message.
        System.setProperty("wechat.installed", "false");
        UnityRequest.wxLogin(logins::add);
        await(() -> !logins.isEmpty());
        assertEquals("", logins.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(com.lucky.coin.sdk.R.string.wechat_not_installed),
                ((TextView) dialog.findViewById(R.id.N)).getText().toString());
    }

    @Test
    public void authFailWhileLoggedInShowsDialogThatFinishesGame() throws Exception {
        // A token the server rejects is stored and init rerun with the current config, so the game
        // sees a login before the request.
        PrefsHolder.getInstance().prefs.edit().putString("token", "never-given").commit();
        CoinSdk.getInstance().init(app, CoinSdk.getInstance().getConfig());
        assertTrue(UnityRequest.getWxLogin());
        UnityRequest.queryGoldCoin();
        // queryGoldCoin meets the auth failure, which clears the login and shows a dialog. Its
        // R.id.Q button closes it and finishes the game.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(UnityRequest.getWxLogin());
        dialog.findViewById(R.id.Q).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }
}
