/*
 * Stand-in for the MBridge ad network SDK's interstitial handler: built from a parameter map
 * (unit_id and the placement id), preloads, then on show tells its listener shown, closed.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;

import java.util.Map;

public class MBInterstitialHandler extends FullScreenAd {
    public InterstitialListener listener;

    public MBInterstitialHandler(Context context, Map<String, Object> params) {
        super((String) params.get(MBridgeConstans.PLACEMENT_ID), (String) params.get("unit_id"));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        fill();
    }

    @Override
    protected void onFill(String error) {
        InterstitialListener l = listener;
        if (l == null) {
            return;
        }
        if (error != null) {
            l.onInterstitialLoadFail(ids, error);
        } else {
            l.onInterstitialLoadSuccess(ids);
        }
    }

    @Override
    protected void onPlay(String error) {
        InterstitialListener l = listener;
        if (l == null) {
            return;
        }
        if (error != null) {
            l.onInterstitialShowFail(ids, error);
            return;
        }
        l.onInterstitialShowSuccess(ids);
        l.onInterstitialClosed(ids);
    }
}
