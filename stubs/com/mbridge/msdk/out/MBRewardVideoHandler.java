/*
 * Stand-in for the MBridge ad network SDK's reward video handler: loads, then on show tells its
 * listener shown, video complete, closed.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends FullScreenAd {
    public RewardVideoListener listener;
    private boolean rewardPlus;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill();
    }

    @Override
    protected void onFill(String error) {
        RewardVideoListener l = listener;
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
        RewardVideoListener l = listener;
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
