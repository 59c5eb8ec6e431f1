/*
 * Stand-in for the ad SDK's listener of a shown ad: every show listener the SDK takes is one.
 */
package adkit;

import extra.AdExtraInfo;

public interface AdInteractionListener {
    void onAdShow(String sid, String adId, String country, String channel, String adType);

    void onAdClicked(String sid, String channel, String adType, String placementId, String params);

    void onAdClose(String sid, String channel, String adType, double ecpm, boolean bidding, String params);

    void onAdInfo(String sid, AdExtraInfo info);

    void onAdReward(String sid, boolean verified, String channel, int amount, String rewardName, String adType,
                    String extra, String transId, double ecpm, boolean bidding, String params);

    void onAdError(String message);
}
