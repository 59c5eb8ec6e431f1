/*
 * Robolectric tests that run MBridge reward-video, interstitial and splash ads through AdManager
 * and through the adapters. Each test starts with the static splash handler registry cleared, a
 * fresh activity and an initialized AdManager. Listener callbacks are recorded as short strings in
 * events, so a single assertion checks the order of load, show, click, reward and close. Tasks
 * queued on the main looper run only when idle() is called, which lets each test choose when
 * asynchronous callbacks arrive.
 */
package ads.mbridge.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardVideoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.AdInitConfig;
import ad.AdLoadAdapter;
import ad.AdLoadConfig;
import ad.AdManager;
import listener.AdEventListener;
import n0.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class MBridgeAdaptersTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Records only four callbacks, one word each, so a callback that fires twice would show up as
     * a repeated word.
     */
    private final AdEventListener recorder = new AdEventListener() {
        @Override
        public void onAdShow(String sid, String adId, String country, String channel, String adType) {
            events.add("show");
        }

        @Override
        public void onAdClicked(String sid, String channel, String adType, String placementId, String params) {
            events.add("click");
        }

        @Override
        public void onAdReward(String sid, boolean verified, String channel, int amount, String rewardName,
                               String adType, String extra, String transId, double ecpm, boolean bidding, String params) {
            events.add("reward");
        }

        @Override
        public void onAdClose(String sid, String channel, String adType, double ecpm, boolean bidding, String params) {
            events.add("close");
        }
    };
    private ActivityController<Activity> controller;
    private Activity activity;
    private Object loadedAd;

    @Before
    public void setUp() {
        // The registry is static, so clearing it keeps splash handlers left by an earlier test out
        // of the counts below.
        SplashHandlerRegistry.instance = null;
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        AdManager.init(new AdInitConfig.Builder(activity.getApplication()).build(), null, null);
        // Initialization posts work to the main looper, and isInitialized is expected to be true
        // only after that work has run.
        idle();
        assertTrue(AdManager.isInitialized());
    }

    private static void idle() {
        // Robolectric's paused main looper runs queued tasks only when told to, here all tasks
        // that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(String slot) {
        // This anonymous adapter records only a successful load.
        AdManager.getInstance().load(activity, new AdLoadConfig.Builder().setAdId(slot).build(), new AdLoadAdapter() {
            @Override
            public void onAdLoaded(String adId) {
                events.add("loaded");
            }
        });
        idle();
    }

    @Test
    public void fullScreenAdsLoadShowAndCloseThroughTheirAdapters() {
        // All three slots go through one loop, so events collects the three runs one after
        // another.
        for (String slot : new String[]{"reward_video_1", "interstitial_video_1", "interstitial_1"}) {
            assertFalse(AdManager.getInstance().hasAd(slot));
            load(slot);
            assertTrue(AdManager.getInstance().isAdReady(slot));
            AdManager.getInstance().show(activity, null, slot, recorder);
            // a shown ad is spent: the slot has to load again
            assertFalse(AdManager.getInstance().hasAd(slot));
            // Idling after show lets the ad's queued callbacks, close included, run before the
            // next slot loads.
            idle();
        }
        // only the reward video rewards, on its completion
        assertEquals(Arrays.asList("loaded", "show", "reward", "close", "loaded", "show", "close",
                "loaded", "show", "close"), events);
    }

    @Test
    public void repeatShowsAndClicksPassOnceAndAClosedVideoWithoutCompletionGivesNoReward() {
        // The adapter is built directly with placement id p and unit id u, bypassing AdManager, so
        // events receives the adapter's own Events method names.
        MBridgeRewardVideoAdapter adapter = new MBridgeRewardVideoAdapter(
                new AdSlot.Params("reward_video_2", AdSlot.Type.REWARD_VIDEO), "p", "u");
        // A dynamic proxy implements Events: every call logs its method name and keeps its first
        // argument.
        adapter.loadAd(activity, new j0.AdLoadConfig((j0.AdLoadConfig.Events) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{j0.AdLoadConfig.Events.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    loadedAd = args[0];
                    return null;
                })));
        idle();
        // Only onLoaded has fired at this point, so loadedAd holds its first argument, the network
        // handler.
        MBRewardVideoHandler handler = (MBRewardVideoHandler) loadedAd;
        assertTrue(adapter.isAdReady(handler));
        // Calling the handler's listener directly plays the network's side of the exchange.
        RewardVideoListener network = handler.listener;
        MBridgeIds ids = new MBridgeIds("p", "u");
        // Two shows and two clicks go in, and only one of each may come out. The close arrives
        // without any completion callback, so no reward event may appear.
        network.onAdShow(ids);
        network.onVideoAdClicked(ids);
        network.onAdShow(ids);
        network.onVideoAdClicked(ids);
        network.onAdClose(ids, null);
        assertEquals(Arrays.asList("onLoaded", "onShown", "onClicked", "onClosed"), events);
        adapter.destroyAd(handler);
        // destroyAd must detach the listener from the handler.
        assertNull(handler.listener);
    }

    @Test
    public void splashShowsTicksAndIsForgottenOnCloseAndWhenItsActivityIsDestroyed() {
        // The splash view is expected as the container's first child, which is read back below.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        load("splash_1");
        AdManager.getInstance().showAd(activity, container, "splash_1", recorder);
        idle();
        View adView = container.getChildAt(0);
        // Two clicks must yield one click event in the list asserted below.
        adView.performClick();
        adView.performClick();
        // The registry maps each activity to its handlers, and one show holds exactly one.
        assertEquals(1, SplashHandlerRegistry.instance.handlers.get(activity).size());
        // Advancing the clock by the countdown lets the splash end on its own, removing its view
        // and firing close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MBSplashHandler.COUNTDOWN_MILLIS));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
        // Closing removes the activity's whole entry, not just the handler, so the map ends up
        // empty.
        assertTrue(SplashHandlerRegistry.instance.handlers.isEmpty());

        load("splash_1");
        AdManager.getInstance().showAd(activity, container, "splash_1", recorder);
        idle();
        assertFalse(SplashHandlerRegistry.instance.handlers.isEmpty());
        // The second splash is left open, so only destroying the activity can clear its registry
        // entry.
        controller.pause().stop().destroy();
        assertTrue(SplashHandlerRegistry.instance.handlers.isEmpty());
    }
}
