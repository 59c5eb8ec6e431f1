/*
 * Stand-in for an ad network's native ad type, as far as the app binds its download state.
 */
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
    void setDownloadListener(TTAppDownloadListener listener);
}
