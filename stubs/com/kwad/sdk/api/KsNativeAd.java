/*
 * Stand-in for an ad network's native ad type, as far as the app binds its download state.
 */
package com.kwad.sdk.api;

public interface KsNativeAd {
    String getActionDescription();

    void setDownloadListener(KsAppDownloadListener listener);
}
