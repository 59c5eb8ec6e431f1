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
        fillVideo(listener, error);
    }

    @Override
    protected void onPlay(String error) {
        playVideo(listener, error);
    }
}
