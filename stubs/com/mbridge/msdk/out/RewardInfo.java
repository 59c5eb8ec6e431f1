/*
 * Stand-in for the MBridge ad network SDK's reward information given on close: whether the video
 * was watched to the end.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
    public final boolean complete;

    public RewardInfo(boolean complete) {
        this.complete = complete;
    }
}
