/*
 * Stand-in for the MBridge ad network SDK's splash load listener.
 */
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int reqType);

    void onLoadFailed(MBridgeIds ids, String errorInfo, int reqType);

    void isSupportZoomOut(MBridgeIds ids, boolean success);
}
