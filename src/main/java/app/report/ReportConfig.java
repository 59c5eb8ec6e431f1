/*
 * Holds the settings ReportSdk.init receives, filled in through the nested Builder's chained
 * setters. The Builder writes straight into one ReportConfig that it creates up front. As a
 * result, build returns that same object every time, and a setter called after build still changes
 * it. Only the context, the debug flag, the IBU switch and the config callback can be read back.
 */
package app.report;

import android.content.Context;

/**
 * The settings ReportSdk.init is given. Log output is the debug flag, auto report turns the IBU
 * config fetch on, and the callback is told when that config is stored.
 */
public class ReportConfig {

    private Context context;
    private String userId;
    private String extra;
    private long versionCode;
    private boolean ibuEnabled;
    private boolean deviceIdReady;
    private boolean debug;
    private ConfigCallback configCallback;

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isIbuEnabled() {
        return ibuEnabled;
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public static class Builder {
        /**
         * The single instance that every setter mutates and that build hands out.
         */
        private final ReportConfig config = new ReportConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setExtra(String extra) {
            config.extra = extra;
            return this;
        }

        public Builder setVersionCode(long versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        /**
         * Auto report is stored as the IBU switch that isIbuEnabled returns.
         */
        public Builder setAutoReport(boolean autoReport) {
            config.ibuEnabled = autoReport;
            return this;
        }

        public Builder setDeviceIdReady(boolean deviceIdReady) {
            config.deviceIdReady = deviceIdReady;
            return this;
        }

        /**
         * The callback is kept as a ConfigCallback, so a ready config reaches it through the
         * default onConfigReady, which calls onSuccess.
         */
        public Builder setCallback(ReportCallback callback) {
            config.configCallback = callback;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            config.debug = logEnabled;
            return this;
        }

        public ReportConfig build() {
            return config;
        }
    }
}
