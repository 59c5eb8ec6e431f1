package util;

import android.util.Log;

/**
 * The SDK's log: tagged debug lines, and untagged ones under the SDK's own tag.
 */
public class Logger {
    public static final String TAG = "RewardSdk";
    /** Whether the SDKs handed this flag log their own debug output. */
    public static boolean debug;

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String message) {
        d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
