/*
 * Writes warning messages to the Android log under the CoinSdk tag.
 */
package app.coin.sdk;

import android.util.Log;

/**
 * The coin SDK's log.
 */
public class Logger {
    public static final String TAG = "CoinSdk";

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }
}
