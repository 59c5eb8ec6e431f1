/*
 * Stand-in for the MBridge ad network SDK's entry point: it keeps the activity its dialogs show on.
 */
package com.mbridge.msdk.out;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MBridgeSDKFactory {
    private static final MBridgeSDKFactory SDK = new MBridgeSDKFactory();
    private WeakReference<Activity> dialogActivity;

    public static MBridgeSDKFactory getMBridgeSDK() {
        return SDK;
    }

    public void updateDialogWeakActivity(WeakReference<Activity> activity) {
        dialogActivity = activity;
    }
}
