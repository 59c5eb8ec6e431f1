package app.coin.sdk;

/**
 * Settings of the SDK's web pages: their script bridge needs JavaScript.
 */
public class SdkSettings {
    public static final SdkSettings INSTANCE = new SdkSettings();
    public boolean javaScriptEnabled = true;

    public static SdkSettings get() {
        return INSTANCE;
    }
}
