/*
 * Exercises the wallet calls the game makes: balance queries, guest versus WeChat-logged-in state,
 * withdrawals by code or of the whole red balance, records, broadcasts, withdrawal items, coin
 * tasks and ranking. Each test opens a fresh game on one device ID. The local await moves the main
 * looper's clock 100 ms per round, so delayed work posted there runs while waiting. Replies come
 * back as messages addressed to the game object named in the call, such as "Tx" in "Tx,c30".
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbevik.sdk.R;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Red packets and profile, withdrawals, coins, broadcasts and ranking. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GameStart.start("wallet-device");
    }

    private static String await(String gameObject, String method) throws InterruptedException {
        // Up to 500 rounds of 100 ms, so main-looper work delayed by up to about 50 seconds still
        // runs.
        return GameStart.await(gameObject, method, Duration.ofMillis(100));
    }

    private void login() throws InterruptedException {
        UnityRequest.setRedPacketUserListener("User");
        UnityRequest.wxLogin(s -> { });
        // Login counts as done only when the user listener gets GetNewUser, with empty text.
        assertEquals("", await("User", "GetNewUser"));
    }

    private String[] balance() throws InterruptedException {
        // The onBalanceChanged text is "red,coins": index 0 is the red amount and index 1 the
        // coins.
        return await("GameRoot", "onBalanceChanged").split(",");
    }

    @Test
    public void guestIsNewUntilWeChatLoginAndCannotWithdraw() throws Exception {
        UnityRequest.setRedPacketUserListener("User");
        UnityRequest.setBalanceChangeListener();
        // Clearing after the listener is set makes the next onBalanceChanged the answer to this
        // query.
        UnityPlayer.messages.clear();
        UnityRequest.queryRedPacket();
        assertEquals("0", balance()[0]);
        assertFalse(UnityRequest.isNew());
        assertEquals(0, UnityRequest.getRedPacketAmount());
        assertEquals(0, UnityRequest.getNewUserRedPacket());
        // A guest withdrawal by a listed code and one by an unknown code each get a resource
        // message back, not a success.
        UnityRequest.wxtx("Tx,c30");
        assertEquals(app.getString(R.string.O), await("Tx", "onTXCallBack"));
        UnityRequest.wxtx("Tx,nothing");
        assertEquals(app.getString(R.string.L), await("Tx", "onTXCallBack"));
        // Without a login no GetNewUser is ever sent.
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[1].equals("GetNewUser")));
    }

    @Test
    public void redPacketAdThenWithdrawAllShowsInRecordsAndBroadcasts() throws Exception {
        login();
        assertTrue(UnityRequest.isNew());
        UnityRequest.setBalanceChangeListener();
        UnityPlayer.messages.clear();
        UnityRequest.setVideoListener("Video");
        UnityRequest.playRewardedVideo(1);
        assertEquals("start", await("Video", "onVideoCoinsCallBack"));
        // The red amount credited by the type 1 ad, which the withdraw-all below must take in
        // full.
        String red = balance()[0];
        assertEquals(Long.parseLong(red), UnityRequest.getRedPacketAmount());
        UnityRequest.wxtxAll("Tx");
        assertEquals("suss", await("Tx", "onTXCallBack"));
        // Nothing is left after withdrawing all, so the second call gets a different answer.
        UnityRequest.wxtxAll("Tx");
        assertEquals(app.getString(R.string.N), await("Tx", "onTXCallBack"));

        UnityRequest.getTxRecord("Tx");
        JSONArray records = new JSONObject(await("Tx", "onRecordCallBack")).getJSONArray("TxRecord");
        JSONObject last = records.getJSONObject(records.length() - 1);
        // The newest record holds the whole amount withdrawn, by WeChat, and the newest broadcast
        // carries the same time.
        assertEquals(red, last.getString("Money"));
        assertEquals("wechat", last.getString("Method"));
        UnityRequest.queryBroadcasts("News");
        JSONArray news = new JSONArray(await("News", "onResponseBody"));
        assertEquals(last.getString("Time"), news.getJSONObject(news.length() - 1).getString("time"));
        UnityRequest.getRedPacketWithdrawalItems("Items");
        assertEquals("r30", new JSONArray(await("Items", "onRedPacketWithdrawalItemsCallBack")).getJSONObject(0).getString("code"));
    }

    @Test
    public void coinAdRaisesCoinsTasksAndRanking() throws Exception {
        login();
        UnityRequest.setBalanceChangeListener();
        UnityPlayer.messages.clear();
        UnityRequest.queryGoldCoin();
        long coins = Long.parseLong(balance()[1]);
        assertEquals(String.valueOf(coins), UnityRequest.getCoins());
        // The amount is coins divided by 100 in integer math, e.g. 250 coins give "2".
        assertEquals(String.valueOf(coins / 100), UnityRequest.getAmount());
        UnityRequest.setCoinsChangeListener("Coins");
        UnityRequest.playRewardedVideo(2);
        long number = new JSONObject(await("Coins", "onCoinCallBack")).getJSONObject("coinsReward").getLong("number");
        assertTrue(number > 0);
        assertEquals(String.valueOf(coins + number), UnityRequest.getCoins());

        UnityRequest.getTaskState("Tx");
        JSONObject first = new JSONObject(await("Tx", "onTaskCallBack")).getJSONArray("TxTask").getJSONObject(0);
        assertEquals("c30", first.getString("Code"));
        // The c30 task needs 3000 coins in all, e.g. 200 coins plus a 100 reward leaves 2700.
        assertEquals(3000 - coins - number, first.getLong("NeedCount"));
        UnityRequest.wxtx("Tx,c500");
        assertEquals(app.getString(R.string.N), await("Tx", "onTXCallBack"));
        UnityRequest.getRanking("Rank");
        JSONArray ranking = new JSONArray(await("Rank", "onRankingCallback"));
        assertEquals(1, ranking.getJSONObject(0).getInt("rank"));
        // The rank 1 entry holds at least this player's new coin total.
        assertTrue(ranking.getJSONObject(0).getLong("coins") >= coins + number);
    }
}
