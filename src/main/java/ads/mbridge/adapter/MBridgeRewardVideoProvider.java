package ads.mbridge.adapter;

import n0.AdSlot;
import r0.AdProvider;

/**
 * The MBridge network behind a slot served by MBridgeRewardVideoAdapter.
 */
public class MBridgeRewardVideoProvider extends AdProvider {

    public MBridgeRewardVideoProvider(AdSlot.Params params) {
        super(params, "mb");
    }
}
