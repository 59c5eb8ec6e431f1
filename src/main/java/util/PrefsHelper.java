package util;

import android.content.Context;

/**
 * The game's name for the SDK's store: the same file as SharedPrefs.getDefault.
 */
public class PrefsHelper {
    public static SharedPrefs getInstance(Context context) {
        return SharedPrefs.getDefault(context);
    }
}
