package com.ralbevik.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.provider.Settings;
import android.view.*;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String GAME = "com.unity3d.player.UnityPlayerActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowChoreographer.setPaused(true); // frames follow the clock, as the 5.2 s bar does
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "splash-test");
    }

    private static void idle(long millis) throws InterruptedException {
        // Steps in whole 100 ms steps, rounding millis up: idle(5100) runs 51 steps and idle(50)
        // runs 1. Each step also sleeps 2 ms of real time, so idle(5000) takes about 100 ms of
        // real time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    private static String started(SplashActivity splash) {
        // Consumes the intent and returns its class name, or null if nothing was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static ViewGroup adFrame(SplashActivity splash) {
        return splash.findViewById(R.id.K);
    }

    @Test
    public void declineClosesAcceptShowsSplashAdAndEntersGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.J).performClick();
        assertTrue(splash.isFinishing());
        assertNull(started(splash));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog shows again on a fresh activity after a decline.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.a).performClick();
        assertTrue(RewardSdkManager.getInstance().isPrivacyAccepted(app));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.I).getVisibility());
        idle(1000);
        // Within 1 s of looper time the ad's view has been added to frame K.
        assertEquals(1, adFrame(splash).getChildCount());
        idle(5000); // the ad counts down and closes
        assertEquals(GAME, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipsDialogAndFallbackTimerEntersGameWhenNoAdShows() throws Exception {
        // as RewardApplication starts with consent stored; the ad SDK completes after the splash asked
        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        RewardSdkManager.getInstance().init(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // At 5100 ms there is still no ad and no game; by 5300 ms the game has started. So the
        // fallback fires between those two points.
        idle(5100);
        assertEquals(0, adFrame(splash).getChildCount());
        assertNull(started(splash));
        idle(200);
        assertEquals(GAME, started(splash));
    }

    @Test
    public void returnAfterAdClickEntersGameOnce() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.a).performClick();
        idle(500);
        adFrame(splash).getChildAt(0).performClick();
        // Pausing and stopping stands in for the clicked page covering the splash.
        controller.pause().stop();
        idle(6000); // the ad closes while the clicked page is open
        // While the splash is stopped, the ad closing does not start the game; the game starts on
        // resume instead.
        assertNull(started(splash));
        controller.restart().resume();
        assertEquals(GAME, started(splash));
        idle(6000);
        // Another 6 s after resume starts nothing more, which shows the game is entered only once.
        assertNull(started(splash));
    }
}
