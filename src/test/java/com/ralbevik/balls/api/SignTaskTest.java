/*
 * Checks the sign task the game receives as five fields split on a full-width comma. It covers the
 * view count and clock-in flag after each reward ad, the level-up and new-user red packet that
 * follow, claiming day one, a claim that is not ready, and doSign before and after a WeChat login.
 * Each test starts a fresh game on one device ID through GameStart. Each await consumes the
 * message it returns, so repeated waits read messages in order.
 */
package com.ralbevik.balls.api;

import static com.ralbevik.balls.api.GameStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign task and its five fields, clock-in after reward ads, claim, doSign. */
@RunWith(RobolectricTestRunner.class)
public class SignTaskTest {
    @Before
    public void setUp() throws Exception {
        GameStart.start("sign-device");
    }

    private String[] signTask() throws InterruptedException {
        // The limit of 5 keeps the last field whole even if its JSON holds the same comma.
        return await("Sign", "onSignTask4UnityCallBack").split("，", 5);
    }

    @Test
    public void threeAdsClockInThenClaimDayOne() throws Exception {
        UnityRequest.setSignTask4UnityListner("Sign");
        UnityRequest.setUserUpgradeListener("Level");
        UnityRequest.setRedPacketChangeListener("Red");
        UnityRequest.setVideoListener("Video");
        UnityRequest.getSignTask4Unity();
        String[] task = signTask();
        assertEquals("3", task[0]);
        assertEquals("0", task[1]);
        assertEquals("false", task[3]);
        JSONArray tasks = new JSONArray(task[4]);
        assertEquals(7, tasks.length());
        assertEquals(0, tasks.getJSONObject(0).getInt("status"));

        // A fourth ad still raises the count to 4, while the clock-in flag is true from the third
        // ad on.
        for (int view = 1; view <= 4; view++) {
            UnityRequest.playRewardedVideo(0);
            assertEquals("start", await("Video", "onVideoCoinsCallBack"));
            assertEquals("close", await("Video", "onVideoCoinsCallBack"));
            task = signTask();
            assertEquals(String.valueOf(view), task[1]);
            assertEquals(String.valueOf(view >= 3), task[3]);
        }
        // The level message was queued during the loop and is consumed only here.
        assertEquals("1", await("Level", "onUserUpgradeCallBack"));
        assertEquals(1, UnityRequest.getUserLevel());
        assertEquals("1", task[2]);
        UnityRequest.setBalanceChangeListener();
        UnityPlayer.messages.clear();
        UnityRequest.queryRedPacket();
        await("GameRoot", "onBalanceChanged");
        // The query is sent after clearing messages, so the balance await meets the new answer.
        assertEquals(50, UnityRequest.getNewUserRedPacket());

        UnityRequest.getSignReward(0);
        JSONObject red = new JSONObject(await("Red", "onRedPacketChangeCallBack"));
        assertTrue(red.getBoolean("success"));
        assertEquals(50, red.getLong("number"));
        // Day one's status goes from 0 to 2 once it is claimed.
        assertEquals(2, new JSONArray(signTask()[4]).getJSONObject(0).getInt("status"));
    }

    @Test
    public void claimNotReadySendsNoChange() throws Exception {
        UnityRequest.setSignTask4UnityListner("Sign");
        UnityRequest.setRedPacketChangeListener("Red");
        UnityRequest.getSignReward(1);
        assertEquals("0", signTask()[2]);
        // Messages are scanned directly rather than awaited, because a claim that is not ready
        // must send nothing to Red.
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[0].equals("Red")));
    }

    @Test
    public void doSignTellsWhetherSignedInWithWeChat() throws Exception {
        UnityRequest.doSign("Daily");
        assertEquals("false", await("Daily", "onDoSignCallBack"));
        UnityRequest.setSignTask4UnityListner("Sign");
        UnityRequest.wxLogin(s -> { });
        // Waits for the sign task sent after the login, so the second doSign runs only once the
        // login has taken effect.
        signTask();
        UnityRequest.doSign("Daily");
        assertEquals("true", await("Daily", "onDoSignCallBack"));
    }
}
