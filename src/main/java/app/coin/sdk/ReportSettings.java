package app.coin.sdk;

/**
 * How the device report's answer comes back: 0 as is, 1 sealed by the device library, other values not read.
 */
public class ReportSettings {
    public static int mode;
}
