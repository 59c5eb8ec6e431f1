/*
 * Loads and shows MBridge rewarded video ads. loadAd creates an MBRewardVideoHandler for the
 * placement and unit ids, turns reward-plus off, and attaches a listener that maps load, show,
 * click, completion and close events onto the base adapter's reports before starting the load. The
 * handler reported as loaded is the ad object that isAdReady, showAd and destroyAd cast back.
 * showAd gives the SDK a weak Activity reference before showing.
 */
package ads.mbridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.AdFormat;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import j0.AdLoadConfig;
import n0.AdSlot;
import r0.AdProvider;

import java.lang.ref.WeakReference;

public class MBridgeRewardVideoAdapter extends AdAdapter {

	public MBridgeRewardVideoAdapter(AdSlot.Params params, String adnId, String posId) {
		super(AdFormat.of(params, AdFormat.Kind.REWARD), params, adnId, posId);
	}

	@Override
	public AdProvider createProvider(AdSlot.Params params) {
		return new MBridgeRewardVideoProvider(params);
	}

	@Override
	public void loadAd(Context context, AdLoadConfig config) {
		onLoadStart(config);
		final MBRewardVideoHandler handler = new MBRewardVideoHandler(context.getApplicationContext(), placementId, unitId);
		// Reward-plus is switched off before the listener is set and loading begins.
		handler.setRewardPlus(false);
		handler.setRewardVideoListener(new RewardVideoListener() {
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
				// The flag is false only for the first impression of this load; a new listener per
				// loadAd resets it.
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
			public void onVideoComplete(MBridgeIds ids) {
				// The reward is reported when playback completes, not on close, so a video closed
				// before completion reports no reward; the RewardInfo passed to onAdClose is not
				// consulted.
				onAdRewarded(handler, new String[0]);
			}

			@Override
			public void onEndcardShow(MBridgeIds ids) { }

			@Override
			public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
				onAdClosed(handler);
			}
		});
		handler.load();
	}

	@Override
	public void destroyAd(Object ad) {
		MBRewardVideoHandler handler = (MBRewardVideoHandler) ad;
		if (handler != null) {
			handler.setRewardVideoListener(null);
		}
	}

	@Override
	public boolean isAdReady(Object ad) {
		MBRewardVideoHandler handler = (MBRewardVideoHandler) ad;
		// Null, as before any successful load, means not ready; otherwise the SDK decides.
		return handler != null && handler.isReady();
	}

	@Override
	public boolean showAd(Activity activity, ViewGroup container, String request, Object ad) {
		MBRewardVideoHandler handler = (MBRewardVideoHandler) ad;
		beforeShow(handler, false);
		MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
		// Assumes a non-null, loaded handler; there is no null check on this path.
		handler.show();
		return true;
	}

}
