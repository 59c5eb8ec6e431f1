package ads.mbridge.adapter;

import n0.AdSlot;
import r0.AdProvider;

/**
 * The MBridge network behind a slot served by MBridgeSplashAdapter.
 */
public class MBridgeSplashProvider extends AdProvider {

    public MBridgeSplashProvider(AdSlot.Params params) {
        super(params, "mb");
    }
}
