/*
 * Checks small UnityRequest helpers on a started game activity. They include key-value storage
 * from comma strings, double back press to exit, screen height and vibration. Also covered are
 * joining a QQ group by intent, links, broadcasts and messages to Unity objects, and fixed
 * answers. setUp clears UnityPlayer.messages before building the activity, so messages sent during
 * start-up are the first ones recorded.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;

import com.ralbevik.balls.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spStoresTheFirstTwoPartsAndTooFewPartsReadNull() {
        // Only the first two parts are used: key "level", value "7", with "extra" ignored. getSP
        // reads "key,default", so an unset "stars" gives "0".
        UnityRequest.setSP("level,7,extra");
        assertEquals("7", UnityRequest.getSP("level,0"));
        assertEquals("0", UnityRequest.getSP("stars,0"));
        UnityRequest.setSP("stars");
        // Given a single part, getSP returns the string "null", not a Java null.
        assertEquals("null", UnityRequest.getSP("stars"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        Field exitTime = UnityRequest.class.getDeclaredField("exitTime");
        exitTime.setAccessible(true);
        exitTime.setLong(null, 0); // no press before (a static that outlives tests)
        // No time passes between the two presses, so the second falls inside the two-second window
        // and finishes the activity.
        game.onBackPressed();
        assertEquals(app.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void screenVibrationAndQqGroup() {
        // h640dp at mdpi is 640 px.
        assertEquals(640, UnityRequest.getScreenHeight());
        UnityRequest.Vibrate("150");
        // The duration arrives as a string and is expected as 150 ms on the vibrator.
        assertEquals(150, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // checkActivities makes startActivity throw when nothing handles the intent. joinQQGroup
        // therefore returns false until an activity filtering the mqqopensdkapi scheme is
        // registered.
        shadowOf(app).checkActivities(true);
        assertFalse(UnityRequest.joinQQGroup("abc"));
        ComponentName qq = new ComponentName("com.example.qq", "com.example.qq.Join");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        assertTrue(UnityRequest.joinQQGroup("abc"));
        // The key travels URL-encoded in the data URI: %3D is "=", so the end reads k=abc.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("k%3Dabc"));
    }

    @Test
    public void linksBroadcastAndMessagesToTheGame() {
        assertEquals(app.getString(R.string.game_user_agreement_url), UnityRequest.getTOS());
        assertEquals(app.getString(R.string.game_privacy_url), UnityRequest.getPP());
        UnityRequest.openGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "openGame".equals(i.getAction())));
        UnityRequest.onSplashClose();
        UnityRequest.UnityBackPressed("menu");
        // The InstallPanel entry comes from the activity's start in setUp; the other two follow
        // the calls in order.
        assertArrayEquals(new String[][]{{"InstallPanel", "onResume", "suss"},
                {"SignInPanel", "onSplashClose", "close"}, {"GameRoot", "onBackPressed", "menu"}},
                UnityPlayer.messages.toArray(new String[0][]));
    }

    @Test
    public void fixedAnswers() {
        assertFalse(UnityRequest.isBeyondMaxCurDay());
        assertFalse(UnityRequest.isFake());
        assertEquals("suss", UnityRequest.isCarpPlayable());
        assertNull(UnityRequest.getAppInfo());
        // Bytes are written as decimals with no separator: 1, -2 and 30 give "1-230".
        assertEquals("1-230", UnityRequest.ByteToString(new byte[]{1, -2, 30}));
    }
}
