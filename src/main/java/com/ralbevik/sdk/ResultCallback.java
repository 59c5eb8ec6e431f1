/*
 * Callback pair for an operation that yields a typed result or a failure message.
 */
package com.ralbevik.sdk;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
