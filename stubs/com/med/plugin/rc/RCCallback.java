/*
 * Stand-in for the risk control plugin's callback.
 */
package com.med.plugin.rc;

public interface RCCallback {
    void onEnable();

    void onWarnCtr(String type, String key);

    void onForbiddenCtr(String type, String key);
}
