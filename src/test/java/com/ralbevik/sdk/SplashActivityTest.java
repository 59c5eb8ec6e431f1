package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import ad.AdManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowChoreographer.setPaused(true); // frames follow the clock, as the 5.2 s bar does
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "splash-test");
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    private static String started(SplashActivity splash) {
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static ViewGroup adFrame(SplashActivity splash) {
        return splash.findViewById(R.id.K);
    }

    @Test
    public void firstLaunchAsksConsentThenShowsSplashAdAndEntersGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.a).performClick();
        assertTrue(RewardSdkManager.getInstance().isPrivacyAccepted(app));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.I).getVisibility());
        idle(1000);
        assertTrue(AdManager.isInitialized());
        assertEquals(1, adFrame(splash).getChildCount());
        idle(4000);
        assertNull(started(splash)); // the ad's countdown still runs, past the fallback's 5.2 s
        idle(2000);
        assertEquals("com.unity3d.player.UnityPlayerActivity", started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineClosesAndLaterLaunchSkipsDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.J).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(RewardSdkManager.getInstance().isPrivacyAccepted(app));
        assertNull(started(splash));

        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        int dialogs = ShadowDialog.getShownDialogs().size();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        idle(6000);
        assertEquals("com.unity3d.player.UnityPlayerActivity", started(splash));
    }

    @Test
    public void fallbackTimerEntersGameWhenNoAdShows() throws Exception {
        // a later launch whose ad SDK start has not completed yet: no ad is loaded
        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        RewardSdkManager.getInstance().init(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(5100);
        assertEquals(0, adFrame(splash).getChildCount());
        assertNull(started(splash));
        idle(200);
        assertEquals("com.unity3d.player.UnityPlayerActivity", started(splash));
    }

    @Test
    public void returnAfterAdClickEntersGameOnce() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.a).performClick();
        idle(500);
        adFrame(splash).getChildAt(0).performClick();
        controller.pause().stop();
        idle(6000); // the ad closes while the clicked page is open
        assertNull(started(splash));
        controller.restart().resume();
        assertEquals("com.unity3d.player.UnityPlayerActivity", started(splash));
        idle(6000);
        assertNull(started(splash));
    }
}
