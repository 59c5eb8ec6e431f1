/*
 * Holds a device's id, fixed once the profile is constructed.
 */
package app.coin.sdk;

public class DeviceProfile {
    public final String id;

    public DeviceProfile(String id) {
        this.id = id;
    }
}
