/*
 * Stand-in for an ad network's download listener type (the app's listener declares its methods).
 */
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
}
