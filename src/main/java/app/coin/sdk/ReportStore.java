package app.coin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device report's small store (its last report time under "501"), kept in shared preferences.
 */
public class ReportStore {
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("coin_sdk_report", Context.MODE_PRIVATE);
    }

    public long getLong(Context context, String key) {
        try {
            return Long.parseLong(prefs(context).getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // now: write before returning, else in the background
    public void putString(Context context, String key, String value, boolean now) {
        SharedPreferences.Editor editor = prefs(context).edit().putString(key, value);
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
