/*
 * Wraps one SharedPreferences file and is built only through the two factories, since the
 * constructor is private. Reads without a default fall back to the empty string or false. Every
 * write uses apply(), which returns at once and writes to disk later, while later reads of the
 * same file already see the new value.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file. getDefault is the SDK's one store (also reached as
 * PrefsHelper.getInstance); getNamed opens a file of its own.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    private SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPrefs getDefault(Context context) {
        // <package>_preferences is the file name Android uses for the default preferences, so this
        // store shares its data with PreferenceManager.getDefaultSharedPreferences.
        return getNamed(context, context.getPackageName() + "_preferences");
    }

    public static SharedPrefs getNamed(Context context, String name) {
        // Each call builds a new wrapper, but the system hands back the same SharedPreferences
        // object for the same name, so wrappers of one file see each other's writes.
        return new SharedPrefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
