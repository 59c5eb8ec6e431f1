package app.coin.sdk;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's profile, made once: its id is the Android id.
 */
public class DeviceInfoProvider {
    public static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();
    private DeviceProfile profile;

    public synchronized DeviceProfile get(Context context) {
        if (profile == null) {
            profile = new DeviceProfile(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return profile;
    }
}
