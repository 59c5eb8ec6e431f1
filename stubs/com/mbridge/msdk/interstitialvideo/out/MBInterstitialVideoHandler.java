/*
 * Stand-in for the MBridge ad network SDK's interstitial video handler: loads, then on show tells
 * its listener shown, video complete, closed.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.FullScreenAd;

public class MBInterstitialVideoHandler extends FullScreenAd {
    public InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill();
    }

    @Override
    protected void onFill(String error) {
        fillVideo(listener, error);
    }

    @Override
    protected void onPlay(String error) {
        playVideo(listener, error);
    }
}
