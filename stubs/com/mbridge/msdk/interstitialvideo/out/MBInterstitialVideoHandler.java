/*
 * Stand-in for the MBridge ad network SDK's interstitial video handler: loads, then on show tells
 * its listener shown, video complete, closed.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.FullScreenAd;
import com.mbridge.msdk.out.RewardInfo;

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
        InterstitialVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (error != null) {
            l.onVideoLoadFail(ids, error);
            return;
        }
        l.onLoadSuccess(ids);
        l.onVideoLoadSuccess(ids);
    }

    @Override
    protected void onPlay(String error) {
        InterstitialVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (error != null) {
            l.onShowFail(ids, error);
            return;
        }
        l.onAdShow(ids);
        l.onVideoComplete(ids);
        l.onAdClose(ids, new RewardInfo(true));
    }
}
