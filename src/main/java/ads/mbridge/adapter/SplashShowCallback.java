/*
 * Forwards MBridge splash show events for one handler to its MBridgeSplashAdapter. Click, show,
 * show failure and dismiss become the adapter's reports, while countdown ticks and zoom-out start
 * and finish only call SplashEvents.notifySplashEvent(). showAd makes one instance per call, so
 * its flags cover a single display.
 */
package ads.mbridge.adapter;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import s0.SplashEvents;

public class SplashShowCallback implements MBSplashShowListener {

	public final MBridgeSplashAdapter adapter;
	public final MBSplashHandler handler;
	// set once the first show / click has been reported
	public boolean showReported, clickReported;

	public SplashShowCallback(MBridgeSplashAdapter adapter, MBSplashHandler handler) {
		this.adapter = adapter;
		this.handler = handler;
	}


	@Override
	public void onAdClicked(MBridgeIds ids) {
		// clickReported is false only for the first click of this display.
		adapter.onAdClicked(handler, clickReported, new String[0]);
		clickReported = true;
	}

	@Override
	public void onAdTick(MBridgeIds ids, long time) {
		SplashEvents.notifySplashEvent();
	}

	@Override
	public void onDismiss(MBridgeIds ids, int reason) {
		// The dismiss reason is not consulted; every dismissal reports a close.
		adapter.onAdClosed(handler);
	}

	@Override
	public void onShowFailed(MBridgeIds ids, String errorInfo) {
		adapter.onAdShowError(handler, errorInfo);
	}

	@Override
	public void onShowSuccessed(MBridgeIds ids) {
		adapter.onAdShown(handler, showReported, new String[0]);
		showReported = true;
	}

	@Override
	public void onZoomOutPlayFinish(MBridgeIds ids) {
		SplashEvents.notifySplashEvent();
	}

	@Override
	public void onZoomOutPlayStart(MBridgeIds ids) {
		SplashEvents.notifySplashEvent();
	}

}
