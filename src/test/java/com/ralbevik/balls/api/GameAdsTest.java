/*
 * Runs the game's ad and event calls on a started UnityPlayerActivity with the report SDK, ad
 * manager and local server live. setUp resets the report SDK's statics, gives the device a fresh
 * ANDROID_ID, accepts privacy and seeds the IBU retry count. It then reruns Application.onCreate
 * before building the activity. Ad views are found among the decor view's direct children by id.
 * waitFor moves fake time a second at a time while draining the report looper.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbevik.sdk.R;
import com.ralbevik.sdk.RewardSdkManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import ad.AdManager;
import adkit.AdStats;
import app.report.ReportManager2;
import app.report.ReportSdkTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReportServer;
import stubserver.StubServer;

/** Events and isIbu, the banner, full-screen and interstitial ads, the native ad: the game's calls on the game activity. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    private Activity game;
    private ViewGroup decor;

    @Before
    public void start() throws Exception {
        StubServer.start();
        ReportSdkTest.resetReportSdk();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-" + System.nanoTime());
        RewardSdkManager.getInstance().setPrivacyAccepted(app);
        // the IBU config answers yes from the third try, as on a later launch
        app.getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE).edit().putInt("key_ibu_config_load_retry_count", 2).commit();
        // onCreate is called again by hand because the application already existed before the
        // statics were reset and the prefs seeded; idle lets its posted start-up work finish.
        app.onCreate();
        idle();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        decor = (ViewGroup) game.getWindow().getDecorView();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of one fake second each, enough for the 10 s IBU backoff and upload
        // timers, with a 10 ms real sleep for network replies.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(ReportManager2.handler.getLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private int count(int id) {
        // Counts only direct children of the decor view with that id; a view nested deeper is not
        // counted.
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            n += decor.getChildAt(i).getId() == id ? 1 : 0;
        }
        return n;
    }

    @Test
    public void oneBottomBannerThatCloseRemovesAndALateLoadAfterCloseIsDropped() {
        UnityRequest.loadBanner(); // the banner preloaded at the start
        idle();
        UnityRequest.loadBanner(); // none is cached now: this one loads
        // closeBanner comes right after a load that has not finished. After idling, none is
        // attached, so the late load is dropped.
        UnityRequest.closeBanner();
        idle();
        assertEquals(0, count(R.id.t));
        UnityRequest.loadBanner();
        idle();
        // Two loads in a row still leave a single container holding a single child.
        UnityRequest.loadBanner();
        idle();
        assertEquals(1, count(R.id.t));
        assertEquals(1, ((ViewGroup) decor.findViewById(R.id.t)).getChildCount());
        UnityRequest.closeBanner();
        idle();
        assertEquals(0, count(R.id.t));
    }

    @Test
    public void fullScreenAndInterstitialShowWhenReadyAndThePreloadsRefillThem() {
        String card = game.getString(R.string.l);
        assertTrue(UnityRequest.isFullscreenVideoReady());
        assertTrue(UnityRequest.isInterstitialReady());
        // AdStats is looked up by the string R.string.l; the shows count is read before and after
        // showCardAd to check that one show was added.
        int cardShows = AdStats.lookup(card).shows;
        UnityRequest.showFullscreenVideo();
        UnityRequest.showCardAd(1);
        idle();
        assertEquals(cardShows + 1, AdStats.lookup(card).shows);
        assertFalse(UnityRequest.isFullscreenVideoReady()); // shown, so spent
        assertTrue(UnityRequest.isInterstitialReady()); // a closed interstitial loads the next one

        // Both cached ads are destroyed; loadInterstitial and loadAds must then refill them and
        // send GameRoot an onAdReady message.
        AdManager.getInstance().destroyAd(card);
        UnityRequest.loadInterstitial();
        String reward = game.getString(R.string.o);
        AdManager.getInstance().destroyAd(reward);
        UnityPlayer.messages.clear();
        UnityRequest.loadAds();
        idle();
        assertTrue(UnityRequest.isInterstitialReady());
        assertTrue(AdManager.getInstance().hasAd(reward));
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m[0].equals("GameRoot") && m[1].equals("onAdReady")));
    }

    @Test
    public void gameEventsReachTheCollectorAndIsIbuFollowsTheConfig() throws Exception {
        // The event counts as delivered only once a batch the server received contains the quoted
        // key.
        UnityRequest.onEvent("level_up");
        waitFor(() -> ReportServer.batches.stream().anyMatch(b -> b.contains("\"level_up\"")));
        // isIbu turns true once the config answers yes, which the preset retry count brings at the
        // third try.
        waitFor(UnityRequest::isIbu);
    }

    @Test
    public void nativeAdAtTheBottomWithItsViewsAndBothWaysToCloseIt() {
        UnityRequest.showHbNativeAd("300");
        idle();
        assertEquals(1, count(R.id.u));
        FrameLayout holder = decor.findViewById(R.id.u);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.getLayoutParams();
        // A numeric argument sets the holder's height in pixels; "0" gives WRAP_CONTENT, as
        // checked further down.
        assertEquals(300, params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        for (int id : new int[]{R.id.i, R.id.j, R.id.e}) {
            assertTrue(((TextView) holder.findViewById(id)).getText().length() > 0);
        }
        assertEquals(View.VISIBLE, holder.findViewById(R.id.g).getVisibility());
        // Both ways of closing are covered: clicking R.id.b inside the holder here, and
        // closeHbNativeAd below.
        holder.findViewById(R.id.b).performClick();
        assertEquals(0, count(R.id.u));

        UnityRequest.showHbNativeAd("0");
        idle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, decor.findViewById(R.id.u).getLayoutParams().height);
        UnityRequest.closeHbNativeAd();
        idle();
        assertNull(decor.findViewById(R.id.u));
    }
}
