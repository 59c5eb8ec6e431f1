/*
 * Stand-in for the ad SDK's entry point. init completes on a later main-looper turn and then tells
 * the listener given to it. A slot's format is read from its id (n0.AdSlot: the id starts with
 * the format's prefix). Reward video, interstitial video, interstitial and splash load and show
 * through the project's MBridge adapter for that format, which drives the network stand-in;
 * banner and native ads are served here, as plain views and plain native data. Each load is
 * one ad; a shown ad is spent, and destroyed when it closes.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import ads.mbridge.adapter.AdAdapter;
import ads.mbridge.adapter.MBridgeInterstitialAdapter;
import ads.mbridge.adapter.MBridgeInterstitialVideoAdapter;
import ads.mbridge.adapter.MBridgeRewardVideoAdapter;
import ads.mbridge.adapter.MBridgeSplashAdapter;

import adkit.AdInteractionListener;
import adkit.AdStats;
import adkit.ExpressAdBridge;
import adkit.NativeAdInfo;

import com.milavia.ad.sdk.c_2;
import com.milavia.ad.sdk.d_2;

import extra.AdExtraInfo;

import n0.AdSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private AdEventCallback callback = new AdEventCallback();
    /** Per slot id, its loads that are loading or ready, oldest first. */
    private final Map<String, List<Load>> loads = new HashMap<>();
    private int served;

    public interface Listener {
        void onComplete();

        void onModulesInitComplete();
    }

    public interface AdInitListener extends Listener {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Nothing in config is read here, neither the app id, the user id nor any switch, and the
     * start always succeeds, unlike a real ad SDK, which starts from these settings. It drops
     * every pending load, clears initialized, and on the next main-looper turn sets initialized
     * and calls onComplete and then onModulesInitComplete.
     */
    public static void init(AdInitConfig config, AdEventCallback callback, Listener listener) {
        INSTANCE.callback = callback != null ? callback : new AdEventCallback();
        INSTANCE.loads.clear();
        initialized = false;
        MAIN.post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onComplete();
                listener.onModulesInitComplete();
            }
        });
    }

    public void load(Context context, AdLoadConfig config, AdLoadListener listener) {
        AdSlot.Type type = AdSlot.Type.of(config.adId);
        if (type == null) {
            MAIN.post(() -> listener.onError("no format for slot " + config.adId));
            return;
        }
        Load load = new Load(new AdSlot.Params(config.adId, type), listener);
        slot(config.adId).add(load);
        if (load.adapter != null) {
            load.adapter.loadAd(context, new j0.AdLoadConfig(load));
            return;
        }
        // Banner and native slots get an ad built here, with a title numbered by served and fixed
        // text, and no request goes to an ad network as it would in a real SDK. The ad is handed
        // to the load on the next main-looper turn.
        int n = ++served;
        NativeAdInfo info = new NativeAdInfo("Ad " + n + " for " + config.adId,
                "A plain " + type.adType + " ad served by the ad SDK stand-in",
                "https://cdn.example/ads/" + n + ".png", c_2.TYPE_BROWSER);
        d_2 ad = new d_2(type == AdSlot.Type.NATIVE ? d_2.a_2.NATIVE : d_2.a_2.EXPRESS, info, load);
        MAIN.post(() -> load.onLoaded(ad));
    }

    public boolean hasAd(String adId) {
        return ready(adId) != null;
    }

    public boolean isAdReady(String adId) {
        return hasAd(adId);
    }

    public void show(Activity activity, ViewGroup container, String adId, AdInteractionListener listener) {
        Load load = ready(adId);
        if (load == null) {
            listener.onAdError("no ad ready for " + adId);
            return;
        }
        load.listener = listener;
        if (load.adapter != null) {
            load.adapter.showAd(activity, container, adId, load.ad);
            return;
        }
        // a banner: the ad's plain view goes into the container
        slot(adId).remove(load);
        if (container == null) {
            load.onShowError(load.ad, "no container for " + adId);
            return;
        }
        d_2 ad = (d_2) load.ad;
        ExpressAdBridge bridge = new ExpressAdBridge(ad);
        bridge.attachView(container);
        ad.b(activity, bridge, adId, listener);
    }

    public void showAd(Activity activity, ViewGroup container, String adId, AdInteractionListener listener) {
        show(activity, container, adId, listener);
    }

    /** Takes the slot's ready native ad, or null; it is bound and shown by d_2.b. */
    public d_2 getNativeAd(Context context, String adId) {
        Load load = ready(adId);
        if (load == null || !(load.ad instanceof d_2)) {
            return null;
        }
        slot(adId).remove(load);
        return (d_2) load.ad;
    }

    /** Destroys every ad of the slot, shown or not. */
    public void destroyAd(String adId) {
        for (Load load : new ArrayList<>(slot(adId))) {
            load.finish();
        }
    }

    private List<Load> slot(String adId) {
        return loads.computeIfAbsent(adId, key -> new ArrayList<>());
    }

    private Load ready(String adId) {
        for (Load load : slot(adId)) {
            if (load.ad != null && (load.adapter == null || load.adapter.isAdReady(load.ad))) {
                return load;
            }
        }
        return null;
    }

    private static AdAdapter adapterFor(AdSlot.Params params) {
        // the network's placement and unit ids are the slot id
        switch (params.type) {
            case REWARD_VIDEO:
                return new MBridgeRewardVideoAdapter(params, params.slotId, params.slotId);
            case INTERSTITIAL_VIDEO:
                return new MBridgeInterstitialVideoAdapter(params, params.slotId, params.slotId);
            case INTERSTITIAL:
                return new MBridgeInterstitialAdapter(params, params.slotId, params.slotId);
            case SPLASH:
                return new MBridgeSplashAdapter(params, params.slotId, params.slotId);
            default:
                return null;
        }
    }

    /** One load of a slot: its ad once loaded, and the listeners its events reach. */
    public static final class Load implements j0.AdLoadConfig.Events {
        final AdSlot.Params params;
        final AdAdapter adapter;
        final AdLoadListener loadListener;
        public AdInteractionListener listener;
        Object ad;
        private boolean finished;

        Load(AdSlot.Params params, AdLoadListener loadListener) {
            this.params = params;
            this.loadListener = loadListener;
            adapter = adapterFor(params);
        }

        private String channel() {
            return adapter != null ? adapter.provider.channel : "sdk";
        }

        /** Ends the ad: out of its slot, destroyed, and deaf to later events. */
        void finish() {
            if (finished) {
                return;
            }
            finished = true;
            INSTANCE.slot(params.slotId).remove(this);
            if (adapter != null && ad != null) {
                adapter.destroyAd(ad);
            }
        }

        @Override
        public void onLoaded(Object ad) {
            if (finished) {
                return;
            }
            this.ad = ad;
            // Every successful load reports a floor price of 0, and onLoadError always reports 0
            // and error code -1. A real SDK passes on the values the network gives for the load.
            INSTANCE.callback.onAdLoadSuccess(params.type.adType, params.slotId, channel(), 0);
            loadListener.onAdLoaded(params.slotId);
        }

        @Override
        public void onLoadError(String error) {
            if (finished) {
                return;
            }
            finish();
            INSTANCE.callback.onAdLoadError(params.type.adType, params.slotId, channel(), 0, -1, error);
            loadListener.onError(error);
        }

        @Override
        public void onShown(Object ad, String[] extras) {
            if (finished || listener == null) {
                return;
            }
            AdStats.lookup(params.slotId).shows++;
            listener.onAdShow(params.slotId, params.slotId, Locale.getDefault().getCountry(), channel(),
                    params.type.adType);
            AdExtraInfo info = new AdExtraInfo();
            info.adn = channel();
            info.adt = params.type.adType;
            info.adp = adapter != null ? adapter.placementId : params.slotId;
            info.adu = adapter != null ? adapter.unitId : params.slotId;
            listener.onAdInfo(params.slotId, info);
        }

        @Override
        public void onShowError(Object ad, String error) {
            if (finished || listener == null) {
                return;
            }
            finish();
            listener.onAdError(error);
        }

        @Override
        public void onClicked(Object ad, String[] extras) {
            if (finished || listener == null) {
                return;
            }
            AdStats.lookup(params.slotId).clicks++;
            listener.onAdClicked(params.slotId, channel(), params.type.adType, params.slotId, String.join(",", extras));
        }

        @Override
        public void onRewarded(Object ad, String[] extras) {
            if (finished || listener == null) {
                return;
            }
            listener.onAdReward(params.slotId, true, channel(), 1, "reward", params.type.adType,
                    String.join(",", extras), UUID.randomUUID().toString(), 0, false, "");
        }

        @Override
        public void onClosed(Object ad) {
            if (finished || listener == null) {
                return;
            }
            finish();
            listener.onAdClose(params.slotId, channel(), params.type.adType, 0, false, "");
        }
    }
}
