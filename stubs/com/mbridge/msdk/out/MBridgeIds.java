/*
 * Stand-in for the MBridge ad network SDK's ids of an ad: placement and unit, handed to each
 * listener call.
 */
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
