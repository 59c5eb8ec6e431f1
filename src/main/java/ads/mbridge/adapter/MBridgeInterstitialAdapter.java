/*
 * Loads and shows MBridge interstitial ads through the shared AdAdapter lifecycle. loadAd builds
 * an MBInterstitialHandler from the unit and placement ids and attaches a listener that turns SDK
 * callbacks into the base class's load, show, click and close reports, then preloads. On success
 * that handler becomes the ad object that showAd and destroyAd later cast back. showAd hands the
 * SDK a weak reference to the current Activity before showing, while destroyAd only detaches the
 * listener.
 */
package ads.mbridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.AdFormat;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import j0.AdLoadConfig;
import n0.AdSlot;
import r0.AdProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MBridgeInterstitialAdapter extends AdAdapter {

	public MBridgeInterstitialAdapter(AdSlot.Params params, String adnId, String posId) {
		super(AdFormat.of(params, AdFormat.Kind.INTERSTITIAL), params, adnId, posId, true);
	}

	@Override
	public AdProvider createProvider(AdSlot.Params params) {
		return new MBridgeInterstitialProvider(params);
	}

	@Override
	public void loadAd(Context context, AdLoadConfig config) {
		onLoadStart(config);
		HashMap<String, Object> handlerParams = new HashMap<>();
		handlerParams.put("unit_id", unitId);
		handlerParams.put(MBridgeConstans.PLACEMENT_ID, placementId);
		// The handler gets only the application context; the showing Activity reaches the SDK
		// later, through the WeakReference in showAd.
		final MBInterstitialHandler handler = new MBInterstitialHandler(context.getApplicationContext(), handlerParams);
		handler.setInterstitialListener(new InterstitialListener() {
			// set once the first show / click has been reported
			boolean showReported, clickReported;

			@Override
			public void onInterstitialLoadSuccess(MBridgeIds ids) {
				onAdLoaded(handler);
				// Of the adapters here, only this one also stores the loaded handler in its
				// provider, right after onAdLoaded has been reported.
				provider.setAd(handler);
			}

			@Override
			public void onInterstitialLoadFail(MBridgeIds ids, String error) {
				onAdLoadError(error);
			}

			@Override
			public void onInterstitialShowSuccess(MBridgeIds ids) {
				// The first show passes false and each later one true; the flag lives in this
				// listener, so it starts over with every loadAd.
				onAdShown(handler, showReported, new String[0]);
				showReported = true;
			}

			@Override
			public void onInterstitialShowFail(MBridgeIds ids, String error) {
				onAdShowError(handler, error);
			}

			@Override
			public void onInterstitialClosed(MBridgeIds ids) {
				onAdClosed(handler);
			}

			@Override
			public void onInterstitialAdClick(MBridgeIds ids) {
				onAdClicked(handler, clickReported, new String[0]);
				clickReported = true;
			}
		});
		handler.preload();
	}

	@Override
	public void destroyAd(Object ad) {
		MBInterstitialHandler handler = (MBInterstitialHandler) ad;
		if (handler != null) {
			// Detaching the listener stops later SDK callbacks from reaching this adapter; a null
			// ad is skipped.
			handler.setInterstitialListener(null);
		}
	}

	@Override
	public boolean showAd(Activity activity, ViewGroup container, String request, Object ad) {
		MBInterstitialHandler handler = (MBInterstitialHandler) ad;
		beforeShow(handler, false);
		MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
		// There is no null check here, so ad must be the handler from a successful load.
		handler.show();
		return true;
	}


}
