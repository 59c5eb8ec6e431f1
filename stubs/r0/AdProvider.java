/*
 * Stand-in for the ad SDK's provider: the network behind a slot, by its channel name, and the ad
 * the adapter handed it.
 */
package r0;

import n0.AdSlot;

public class AdProvider {
    public final AdSlot.Params params;
    public final String channel;
    private Object ad;

    public AdProvider(AdSlot.Params params, String channel) {
        this.params = params;
        this.channel = channel;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }
}
