/*
 * Single-method callback that receives a target object, such as the dialog passed back by
 * AdDialog.
 */
package com.ralbevik.sdk;

public interface Callback<T> {
    void call(T target);
}
