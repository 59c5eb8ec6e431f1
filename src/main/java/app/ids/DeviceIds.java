package app.ids;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import util.SharedPrefs;

import java.util.UUID;

/**
 * The ids the SDKs report: the platform's device id, and an anonymous id made once per install.
 */
public class DeviceIds {
    /** The platform's id for this device and user, or null when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? null : id;
    }

    public static String getAnonymousId(Context context) {
        SharedPrefs prefs = SharedPrefs.getDefault(context);
        String id = prefs.getString("anonymous_id");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.putString("anonymous_id", id);
        }
        return id;
    }
}
