/*
 * Reports a balance change as two longs, total and amount.
 */
package com.ralbevik.sdk;

public interface BalanceListener {
    void onBalanceChanged(long total, long amount);
}
