/*
 * Stand-in for the MBridge ad network SDK's constants: the key of the placement id in a handler's
 * parameters.
 */
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final String PLACEMENT_ID = "placement_id";
}
