package ads.mbridge.adapter;

import n0.AdSlot;
import r0.AdProvider;

/**
 * The MBridge network behind a slot served by MBridgeInterstitialAdapter.
 */
public class MBridgeInterstitialProvider extends AdProvider {

    public MBridgeInterstitialProvider(AdSlot.Params params) {
        super(params, "mb");
    }
}
