package app.coin.sdk;

/**
 * What the device report is made for: the account, and where the device model is taken from.
 */
public class DeviceRequest {
    public String accountId;
    public String modelSource;
}
