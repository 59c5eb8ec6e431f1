/*
 * Loads MBridge splash ads and keeps track of shown splash handlers per Activity. Loading needs an
 * Activity context because the MBSplashHandler is built from it, and the loaded handler becomes
 * the ad. showAd attaches a fresh SplashShowCallback and records the handler under its Activity in
 * the shared SplashHandlerRegistry, which is created lazily and registered once for Application
 * activity lifecycle callbacks, then shows into the given container. destroyAd removes the handler
 * from that registry; both sides lock the registry's handler map.
 */
package ads.mbridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.AdFormat;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

import j0.AdLoadConfig;
import n0.AdSlot;
import r0.AdProvider;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MBridgeSplashAdapter extends AdAdapter {

	public MBridgeSplashAdapter(AdSlot.Params params, String adnId, String posId) {
		super(AdFormat.of(params, AdFormat.Kind.SPLASH), params, adnId, posId, false);
	}

	@Override
	public AdProvider createProvider(AdSlot.Params params) {
		return new MBridgeSplashProvider(params);
	}

	@Override
	public void loadAd(Context context, AdLoadConfig config) {
		onLoadStart(config);
		// A non-Activity context fails the load with the code "NoA" and returns before any handler
		// is made.
		if (!(context instanceof Activity)) {
			onAdLoadError("NoA");
			return;
		}
		Activity activity = (Activity) context;
		final MBSplashHandler splashHandler = new MBSplashHandler(activity, placementId, unitId);
		// Zoom-out is disabled, and the matching isSupportZoomOut callback below is left empty.
		splashHandler.setSupportZoomOut(false);
		splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
			@Override
			public void onLoadSuccessed(MBridgeIds ids, int reqType) {
				// reqType is not consulted; any successful load reports the handler.
				onAdLoaded(splashHandler);
			}

			@Override
			public void onLoadFailed(MBridgeIds ids, String errorInfo, int reqType) {
				onAdLoadError(errorInfo);
			}

			@Override
			public void isSupportZoomOut(MBridgeIds ids, boolean success) { }
		});
		splashHandler.preLoad();
	}

	@Override
	public boolean isAdReady(Object ad) {
		MBSplashHandler handler = (MBSplashHandler) ad;
		return handler != null && handler.isReady();
	}

	@Override
	public void destroyAd(Object ad) {
		MBSplashHandler handler = (MBSplashHandler) ad;
		if (handler != null) {
			SplashHandlerRegistry registry = SplashHandlerRegistry.instance;
			// The registry is null until the first splash is shown, and then there is nothing to
			// remove.
			if (registry != null) {
				// drop the handler from whichever activity holds it
				synchronized (registry.handlers) {
					Iterator<Map.Entry<Activity, HashSet<MBSplashHandler>>> iterator = registry.handlers.entrySet().iterator();
					while (iterator.hasNext()) {
						HashSet<MBSplashHandler> set = iterator.next().getValue();
						// Sets without this handler are skipped; the loop breaks after the first
						// removal, so at most one set changes.
						if (!set.remove(handler)) {
							continue;
						}
						// An Activity whose set becomes empty is dropped, e.g. removing the only
						// handler under Activity A deletes A's entry.
						if (set.isEmpty()) {
							iterator.remove();
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean showAd(Activity activity, ViewGroup container, String request, Object ad) {
		MBSplashHandler handler = (MBSplashHandler) ad;
		beforeShow(handler, false);
		// A new callback per show, so its show and click flags start false for each display.
		handler.setSplashShowListener(new SplashShowCallback(this, handler));
		// lazily create the registry and hook it into the activity lifecycle
		if (SplashHandlerRegistry.instance == null) {
			// The second check inside the class lock keeps two racing shows from each creating and
			// registering a registry.
			synchronized (SplashHandlerRegistry.class) {
				if (SplashHandlerRegistry.instance == null) {
					SplashHandlerRegistry.instance = new SplashHandlerRegistry();
					activity.getApplication().registerActivityLifecycleCallbacks(SplashHandlerRegistry.instance);
				}
			}
		}
		SplashHandlerRegistry registry = SplashHandlerRegistry.instance;
		// Same lock as destroyAd, so adding and removing never interleave on the map or its sets.
		synchronized (registry.handlers) {
			HashSet<MBSplashHandler> set = registry.handlers.get(activity);
			if (set == null) {
				set = new HashSet<>();
				registry.handlers.put(activity, set);
			}
			set.add(handler);
		}
		handler.show(container);
		return true;
	}
}
