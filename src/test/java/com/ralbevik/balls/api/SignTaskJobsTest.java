package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ralbevik.sdk.RewardSdkManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J12: the sign task and its five fields, clock-in after reward ads, claim, doSign. */
@RunWith(RobolectricTestRunner.class)
public class SignTaskJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        System.clearProperty("wechat.installed");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "sign-device");
        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        RewardSdkManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    /** Waits for the next message method reaches gameObject with, takes it and returns its text. */
    private String await(String gameObject, String method) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[0].equals(gameObject) && m[1].equals(method)) {
                        UnityPlayer.messages.remove(m);
                        return m[2];
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no " + gameObject + "." + method);
    }

    private String[] signTask() throws InterruptedException {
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

        for (int view = 1; view <= 4; view++) {
            UnityRequest.playRewardedVideo(0);
            assertEquals("start", await("Video", "onVideoCoinsCallBack"));
            assertEquals("close", await("Video", "onVideoCoinsCallBack"));
            task = signTask();
            assertEquals(String.valueOf(view), task[1]);
            assertEquals(String.valueOf(view >= 3), task[3]);
        }
        assertEquals("1", await("Level", "onUserUpgradeCallBack"));
        assertEquals(1, UnityRequest.getUserLevel());
        assertEquals("1", task[2]);
        UnityRequest.setBalanceChangeListener();
        UnityPlayer.messages.clear();
        UnityRequest.queryRedPacket();
        await("GameRoot", "onBalanceChanged");
        assertEquals(50, UnityRequest.getNewUserRedPacket());

        UnityRequest.getSignReward(0);
        JSONObject red = new JSONObject(await("Red", "onRedPacketChangeCallBack"));
        assertTrue(red.getBoolean("success"));
        assertEquals(50, red.getLong("number"));
        assertEquals(2, new JSONArray(signTask()[4]).getJSONObject(0).getInt("status"));
    }

    @Test
    public void claimNotReadySendsNoChange() throws Exception {
        UnityRequest.setSignTask4UnityListner("Sign");
        UnityRequest.setRedPacketChangeListener("Red");
        UnityRequest.getSignReward(1);
        assertEquals("0", signTask()[2]);
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[0].equals("Red")));
    }

    @Test
    public void doSignTellsWhetherSignedInWithWeChat() throws Exception {
        UnityRequest.doSign("Daily");
        assertEquals("false", await("Daily", "onDoSignCallBack"));
        UnityRequest.setSignTask4UnityListner("Sign");
        UnityRequest.wxLogin(s -> { });
        signTask();
        UnityRequest.doSign("Daily");
        assertEquals("true", await("Daily", "onDoSignCallBack"));
    }
}
