/*
 * Callback pair for a load that ends with either a string result or an HttpError.
 */
package com.ralbevik.sdk;

import app.report2.HttpError;

public interface AdLoadCallback {
    void onSuccess(String result);

    void onError(HttpError result);
}
