// Stand-in for the crash report SDK (a reporting service, not rebuilt): it keeps what it is set up with.
package cn.tongdun.android.bugly;

import android.content.Context;

public class Bugly {
    public static String host;
    public static String appKey;
    public static String buildId;

    public static void setCustomHost(String customHost) {
        host = customHost;
    }

    public static void initWithNative(Context context, String key, String build) {
        appKey = key;
        buildId = build;
    }
}
