package app.coin.sdk;

/**
 * The report SDK's hosts, channels and build id by secret; their values are not given.
 */
public class Constants2 {
    public static String hostPrimary;
    public static String hostOverseas;
    public static String hostGlobal;
    public static String hostCn;
    public static String buildId;
    public static String alternateKey;
    public static String channelPrimary;
    public static String channelOverseas;
    public static String channelBeta;
    public static String channelAlternate;
    public static String channelDefault;
}
