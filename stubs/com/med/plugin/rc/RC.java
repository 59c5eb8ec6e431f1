/*
 * Stand-in for the risk control plugin: it finds nothing to warn about or forbid, so the callback
 * hears only that risk control is enabled.
 */
package com.med.plugin.rc;

public class RC {
    public static void d(RCCallback callback) {
        callback.onEnable();
    }
}
