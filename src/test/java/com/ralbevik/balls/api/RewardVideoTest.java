/*
 * Drives rewarded videos through the game-facing calls and checks what the game receives: start
 * and close on the video listener, one joined reward result per play, balance changes, and the
 * coin bonus paid when the device's OAID is listed in the app config. Each test starts the stub
 * servers and routes the coin reward endpoint through a switch that can make it fail. It then
 * gives the device a fresh ID and opens the game with listeners set and messages cleared. Message
 * counts are checked exactly, so an extra message fails a test as surely as a missing one.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.sdk.AdConfig;
import com.ralbevik.sdk.R;
import com.ralbevik.sdk.RewardSdkManager;
import com.sun.net.httpserver.HttpExchange;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import ad.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfigServer;
import stubserver.StubServer;

/** Reward video from the game: start/close/error, rewards, the joined result; the OAID coin bonus. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Tests set this while the route handler reads it on the stub server's thread, so it is
     * volatile; start() resets it to false after the route is registered.
     */
    private static volatile boolean coinsFail;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from resources in start(); it keys the ad manager's load map and is the slot passed to
     * the repeated close.
     */
    private String slot;

    @Before
    public void start() throws Exception {
        StubServer.start();
        // coin/reward answers 500 while coinsFail is set, else goes to the reward server
        Method handle = Class.forName("stubserver.RewardServer").getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        StubServer.route("api.coin.example/coin/reward", ex -> {
            try {
                if (coinsFail) {
                    StubServer.send(ex, 500, "text/plain", "down");
                } else {
                    handle.invoke(null, ex);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        coinsFail = false;
        // The nanoTime suffix gives each test a device ID the servers have not seen before.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-" + System.nanoTime());
        startGame();
        clearAuthError();
        slot = app.getString(R.string.o);
    }

    private void startGame() {
        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        // Each call runs onCreate again; the OAID test calls startGame twice so that the second
        // start sees the changed OAID list.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityRequest.setVideoListener("Video");
        UnityRequest.setCoinsChangeListener("Coins");
        UnityRequest.setBalanceChangeListener();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing last makes every later count start from the calls made in the test, not from
        // start-up.
        UnityPlayer.messages.clear();
    }

    /** An auth failure (as another test of this run may leave) blocks reward ads until a login. */
    private static void clearAuthError() {
        CoinSdk.getInstance().onLogin(new JSONObject());
        CoinSdk.getInstance().logout();
    }

    private static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        // Messages can be added from other threads, so the list is read under its own lock and the
        // texts are copied out.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).forEach(m -> texts.add(m[2]));
        }
        return texts;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of draining the main looper and sleeping 10 ms, about three seconds,
        // before the final assertion decides.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the game has received method count times; returns the last text. */
    private static String waitFor(String method, int count) throws InterruptedException {
        waitFor(() -> sent(method).size() >= count);
        // Equality, not at-least: finding more than count means an extra message was sent, e.g.
        // count 2 with three texts fails.
        assertEquals(count, sent(method).size());
        return sent(method).get(count - 1);
    }

    private static String names(String json) throws Exception {
        List<String> names = new ArrayList<>();
        // Returns the key names as a list string, e.g. "[redReward, coinsReward]"; an empty object
        // gives "[]".
        new JSONObject(json).keys().forEachRemaining(names::add);
        return names.toString();
    }

    @Test
    public void eachTypeCreditsItsRewardsAndTheGameHearsStartCloseBalanceAndTheJoinedResult() throws Exception {
        UnityRequest.queryRedPacket();
        String[] balance = waitFor("onBalanceChanged", 1).split(",");
        long red = Long.parseLong(balance[0]);
        long coins = Long.parseLong(balance[1]);
        // Indexed by video type: type 1 pays only the red half, type 2 only coins, type 3 both.
        // Entry 0 is unused because type 0 sends no coin result.
        String[] halves = {"", "[redReward]", "[coinsReward]", "[redReward, coinsReward]"};
        for (int type = 0; type < 4; type++) {
            UnityRequest.playRewardedVideo(type);
            // Each play sends a start and then a close, so play type t ends with video message
            // 2t+2. For type 3 that is the eighth message, with its start at index 6.
            assertEquals("close", waitFor("onVideoCoinsCallBack", 2 * type + 2));
            assertEquals("start", sent("onVideoCoinsCallBack").get(2 * type));
            if (type > 0) {
                String joined = waitFor("onCoinCallBack", type);
                assertEquals(halves[type], names(joined));
                // Worked: starting from 0,0, after types 1, 2 and 3 red is 60 and coins 200, and
                // onBalanceChanged has been sent four times counting the first query.
                red += type == 2 ? 0 : 30;
                coins += type == 1 ? 0 : 100;
                assertEquals(red + "," + coins, waitFor("onBalanceChanged", type + 1));
            }
        }
        assertEquals(red, UnityRequest.getRedPacketAmount());
        assertEquals(String.valueOf(coins), UnityRequest.getCoins());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEarlyCloseOrAFailedCoinHalfStillJoinsAndCloseReachesTheGameOnce() throws Exception {
        UnityRequest.playRewardedVideo(3);
        Field loads = AdManager.class.getDeclaredField("loads");
        loads.setAccessible(true);
        AdManager.Load load = null;
        // Runs main-looper tasks one at a time until the slot's load list holds a load with a
        // listener attached, keeping the last such load.
        while (load == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (AdManager.Load l : ((Map<String, List<AdManager.Load>>) loads.get(AdManager.getInstance())).get(slot)) {
                load = l.listener != null ? l : load;
            }
        }
        // With the video cut short, the joined result carries only the red half.
        load.onClosed(null); // closed before the video completed: not rewarded
        load.listener.onAdClose(slot, "mbridge", "RewardVideo", 0, false, ""); // a repeated close
        assertEquals("[redReward]", names(waitFor("onCoinCallBack", 1)));
        // Exactly one close reaches the game despite two close events, and no start is sent.
        assertEquals(List.of("close"), sent("onVideoCoinsCallBack"));

        // With the coin endpoint answering 500, a type 3 play still joins with its red half, and a
        // type 2 play joins with nothing, so the game gets "{}".
        coinsFail = true;
        UnityRequest.playRewardedVideo(3);
        assertEquals("[redReward]", names(waitFor("onCoinCallBack", 2)));
        UnityRequest.playRewardedVideo(2);
        assertEquals("{}", waitFor("onCoinCallBack", 3));
    }

    @Test
    public void aRewardAdAfterAnAuthFailureTellsTheGameTheError() throws Exception {
        // Logs in with a token of the test's own, so the coin query below is rejected and CoinSdk
        // records the error.
        CoinSdk.getInstance().onLogin(new JSONObject().put("token", "stale"));
        UnityRequest.queryGoldCoin(); // the server no longer knows the token
        waitFor(() -> CoinSdk.getInstance().getLastError() != null);
        assertFalse(UnityRequest.getWxLogin());
        // Drops whatever the slot holds before the play; the play's first video message must then
        // be the recorded error text, not a start.
        AdManager.getInstance().destroyAd(slot);
        UnityRequest.playRewardedVideo(0);
        assertEquals(CoinSdk.getInstance().getLastError().message, waitFor("onVideoCoinsCallBack", 1));
        // Clears the error so later tests in the same run are not blocked.
        clearAuthError();
    }

    @Test
    public void aListedOaidTurnsTheCoinBonusOn() throws Exception {
        // The OAID is stored under "oaid" in the "open_id" preferences before the config is
        // served.
        app.getSharedPreferences("open_id", Context.MODE_PRIVATE).edit().putString("oaid", "oaid-listed").commit();
        AppConfigServer.setOaids("oaid-other");
        // AdConfig.enabled is static, so the finally block turns it off again for the tests that
        // follow.
        AdConfig.enabled = true;
        try {
            startGame();
            UnityRequest.playRewardedVideo(2);
            // With the OAID not listed, a type 2 play pays the plain 100 coins.
            assertEquals(100, new JSONObject(waitFor("onCoinCallBack", 1)).getJSONObject("coinsReward").getLong("number"));

            AppConfigServer.setOaids("oaid-other", "oaid-listed");
            startGame();
            // Waits for the reloaded config before playing, since the bonus depends on it.
            waitFor(AdConfig::isReady);
            long coins = Long.parseLong(UnityRequest.getCoins());
            UnityRequest.playRewardedVideo(2);
            long bonus = new JSONObject(waitFor("onCoinCallBack", 1)).getJSONObject("coinsReward").getLong("number");
            // The bonus lies from 6000 inclusive to 10500 exclusive, and the coin balance must
            // rise by exactly that amount.
            assertTrue(bonus >= 6000 && bonus < 10500);
            assertEquals(String.valueOf(coins + bonus), UnityRequest.getCoins());
        } finally {
            AdConfig.enabled = false;
        }
    }
}
