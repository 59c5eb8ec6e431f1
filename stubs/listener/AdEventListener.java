/*
 * Stand-in for the ad SDK's event listener: a show listener that does nothing until overridden.
 */
package listener;

import adkit.AdInteractionListener;

import extra.AdExtraInfo;

public class AdEventListener implements AdInteractionListener {
    @Override
    public void onAdShow(String sid, String adId, String country, String channel, String adType) {
    }

    @Override
    public void onAdClicked(String sid, String channel, String adType, String placementId, String params) {
    }

    @Override
    public void onAdClose(String sid, String channel, String adType, double ecpm, boolean bidding, String params) {
    }

    @Override
    public void onAdInfo(String sid, AdExtraInfo info) {
    }

    @Override
    public void onAdReward(String sid, boolean verified, String channel, int amount, String rewardName, String adType,
                           String extra, String transId, double ecpm, boolean bidding, String params) {
    }

    @Override
    public void onAdError(String message) {
    }
}
