/*
 * Stand-in for the MBridge ad network SDK's splash show listener.
 */
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onAdClicked(MBridgeIds ids);

    void onAdTick(MBridgeIds ids, long time);

    void onDismiss(MBridgeIds ids, int reason);

    void onShowFailed(MBridgeIds ids, String errorInfo);

    void onShowSuccessed(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);

    void onZoomOutPlayStart(MBridgeIds ids);
}
