package ads.mbridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.AdFormat;

import j0.AdLoadConfig;
import n0.AdSlot;
import r0.AdProvider;

/**
 * Base of the MBridge channel adapters. The ad SDK makes one adapter per load: loadAd, then
 * isAdReady, showAd and destroyAd with the ad the adapter reported loaded. Events go to the
 * load's AdLoadConfig; only the first show and the first click of an ad are passed on, so a
 * repeat is not counted twice.
 */
public abstract class AdAdapter {
    public final AdFormat format;
    public final AdSlot.Params params;
    public final String placementId;
    public final String unitId;
    public final AdProvider provider;
    /** For a network without a ready check of its own: a loaded ad is ready until it is shown. */
    private final boolean readyOnLoad;
    private AdLoadConfig.Events events;
    private Object shownAd;

    public AdAdapter(AdFormat format, AdSlot.Params params, String adnId, String posId) {
        this(format, params, adnId, posId, false);
    }

    public AdAdapter(AdFormat format, AdSlot.Params params, String adnId, String posId, boolean readyOnLoad) {
        this.format = format;
        this.params = params;
        this.placementId = adnId;
        this.unitId = posId;
        this.readyOnLoad = readyOnLoad;
        this.provider = createProvider(params);
    }

    public abstract AdProvider createProvider(AdSlot.Params params);

    public abstract void loadAd(Context context, AdLoadConfig config);

    public abstract boolean showAd(Activity activity, ViewGroup container, String request, Object ad);

    public abstract void destroyAd(Object ad);

    public boolean isAdReady(Object ad) {
        return readyOnLoad && ad != null && ad != shownAd;
    }

    protected void onLoadStart(AdLoadConfig config) {
        events = config.events;
    }

    /** Unless the ad can be shown again, it stops being ready as its show starts. */
    protected void beforeShow(Object ad, boolean reusable) {
        if (!reusable) {
            shownAd = ad;
        }
    }

    protected void onAdLoaded(Object ad) {
        events.onLoaded(ad);
    }

    protected void onAdLoadError(String error) {
        events.onLoadError(error);
    }

    protected void onAdShown(Object ad, boolean repeated, String[] extras) {
        if (!repeated) {
            events.onShown(ad, extras);
        }
    }

    protected void onAdShowError(Object ad, String error) {
        events.onShowError(ad, error);
    }

    protected void onAdClicked(Object ad, boolean repeated, String[] extras) {
        if (!repeated) {
            events.onClicked(ad, extras);
        }
    }

    protected void onAdRewarded(Object ad, String[] extras) {
        events.onRewarded(ad, extras);
    }

    protected void onAdClosed(Object ad) {
        events.onClosed(ad);
    }
}
