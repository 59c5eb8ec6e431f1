/*
 * Stand-in for the ad SDK's ad format of an adapter: the kind of ad the network serves and the
 * slot's ad type name.
 */
package com.milavia.ad.sdk;

import n0.AdSlot;

public class AdFormat {
    public enum Kind { REWARD, INTERSTITIAL, SPLASH }

    public final Kind kind;
    public final String adType;

    private AdFormat(Kind kind, String adType) {
        this.kind = kind;
        this.adType = adType;
    }

    public static AdFormat of(AdSlot.Params params, Kind kind) {
        return new AdFormat(kind, params.type.adType);
    }
}
