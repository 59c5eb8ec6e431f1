/*
 * Stand-in for the ad SDK's interaction types of a native ad.
 */
package com.milavia.ad.sdk;

public class c_2 {
    public static final int TYPE_BROWSER = 2;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int TYPE_DIAL = 5;
}
