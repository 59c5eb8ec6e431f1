package ads.mbridge.adapter;

import n0.AdSlot;
import r0.AdProvider;

/**
 * The MBridge network behind a slot served by MBridgeInterstitialVideoAdapter.
 */
public class MBridgeInterstitialVideoProvider extends AdProvider {

    public MBridgeInterstitialVideoProvider(AdSlot.Params params) {
        super(params, "mb");
    }
}
