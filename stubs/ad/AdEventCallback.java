/*
 * Stand-in for the ad SDK's app-wide callback: each load's outcome with its ad type, slot id,
 * channel and floor price.
 */
package ad;

public class AdEventCallback {
    public void onAdLoadError(String adType, String posId, String channel, double lowEcpmPrice, int errorCode, String msg) {
    }

    public void onAdLoadSuccess(String adType, String posId, String channel, double lowEcpmPrice) {
    }
}
