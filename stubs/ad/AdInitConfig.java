/*
 * Stand-in for the ad SDK's start settings: the app and user it serves and its switches.
 */
package ad;

import android.content.Context;

public class AdInitConfig {
    public Context context;
    public String appName;
    public String appId;
    public String userId;
    public boolean useTextureView;
    public boolean testMode;
    public boolean logEnabled;
    public boolean autoPreload;

    public static class Builder {
        private final AdInitConfig config = new AdInitConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            config.testMode = testMode;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public Builder setAutoPreload(boolean autoPreload) {
            config.autoPreload = autoPreload;
            return this;
        }

        public AdInitConfig build() {
            return config;
        }
    }
}
