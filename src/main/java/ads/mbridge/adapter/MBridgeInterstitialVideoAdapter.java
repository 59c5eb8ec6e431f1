/*
 * Loads and shows MBridge interstitial video ads. loadAd creates an MBInterstitialVideoHandler for
 * the placement and unit ids, registers a listener that maps SDK events onto the base adapter's
 * reporting calls, then starts loading. The handler reported as loaded is what isAdReady, showAd
 * and destroyAd later cast back. Readiness comes from the SDK's own isReady, and showAd first
 * passes the SDK a weak reference to the Activity.
 */
package ads.mbridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.AdFormat;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;

import j0.AdLoadConfig;
import n0.AdSlot;
import r0.AdProvider;

import java.lang.ref.WeakReference;

public class MBridgeInterstitialVideoAdapter extends AdAdapter {

	public MBridgeInterstitialVideoAdapter(AdSlot.Params params, String adnId, String posId) {
		super(AdFormat.of(params, AdFormat.Kind.INTERSTITIAL), params, adnId, posId);
	}

	@Override
	public AdProvider createProvider(AdSlot.Params params) {
		return new MBridgeInterstitialVideoProvider(params);
	}

	@Override
	public void loadAd(Context context, AdLoadConfig config) {
		onLoadStart(config);
		final MBInterstitialVideoHandler handler = new MBInterstitialVideoHandler(context.getApplicationContext(), placementId, unitId);
		handler.setInterstitialVideoListener(new InterstitialVideoListener() {
			// set once the first show / click has been reported
			boolean showReported, clickReported;
			@Override
			public void onLoadSuccess(MBridgeIds ids) { }

			@Override
			public void onVideoLoadSuccess(MBridgeIds ids) {
				onAdLoaded(handler);
			}

			@Override
			public void onVideoLoadFail(MBridgeIds ids, String error) {
				onAdLoadError(error);
			}

			@Override
			public void onAdShow(MBridgeIds ids) {
				// showReported is false on the first callback and true on any later one, so the
				// base adapter can tell a repeat impression apart.
				onAdShown(handler, showReported, new String[0]);
				showReported = true;
			}

			@Override
			public void onShowFail(MBridgeIds ids, String error) {
				onAdShowError(handler, error);
			}

			@Override
			public void onVideoAdClicked(MBridgeIds ids) {
				onAdClicked(handler, clickReported, new String[0]);
				clickReported = true;
			}

			@Override
			public void onVideoComplete(MBridgeIds ids) { }

			@Override
			public void onEndcardShow(MBridgeIds ids) { }

			@Override
			public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
				onAdClosed(handler);
			}

			@Override
			public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {

			}
		});
		handler.load();
	}

	@Override
	public void destroyAd(Object ad) {
		MBInterstitialVideoHandler handler = (MBInterstitialVideoHandler) ad;
		if (handler != null) {
			handler.setInterstitialVideoListener(null);
		}
	}

	@Override
	public boolean isAdReady(Object ad) {
		MBInterstitialVideoHandler handler = (MBInterstitialVideoHandler) ad;
		// A null ad, as when no load has succeeded yet, reads as not ready instead of throwing.
		return handler != null && handler.isReady();
	}

	@Override
	public boolean showAd(Activity activity, ViewGroup container, String request, Object ad) {
		MBInterstitialVideoHandler handler = (MBInterstitialVideoHandler) ad;
		beforeShow(handler, false);
		MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
		// Unlike isAdReady and destroyAd, this assumes a non-null handler.
		handler.show();
		return true;
	}
}
