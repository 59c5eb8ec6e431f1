/*
 * Stand-in for the ad SDK's short show listener: the events of a shown ad with the slot id,
 * channel and ad type only. It is an AdEventListener whose full events call the short ones.
 */
package ad;

import listener.AdEventListener;

public class AdShowListener extends AdEventListener {
    public void onAdShow(String adUnitId, String channel, String adType) {
    }

    public void onAdClicked(String adUnitId, String channel, String adType) {
    }

    public void onAdClose(String adUnitId) {
    }

    @Override
    public void onAdShow(String sid, String adId, String country, String channel, String adType) {
        onAdShow(adId, channel, adType);
    }

    @Override
    public void onAdClicked(String sid, String channel, String adType, String placementId, String params) {
        onAdClicked(sid, channel, adType);
    }

    @Override
    public void onAdClose(String sid, String channel, String adType, double ecpm, boolean bidding, String params) {
        onAdClose(sid);
    }
}
