/*
 * Stand-in for the MBridge ad network SDK's interstitial video listener: the reward video
 * listener's calls and one more.
 */
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public interface InterstitialVideoListener extends RewardVideoListener {
    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo);
}
