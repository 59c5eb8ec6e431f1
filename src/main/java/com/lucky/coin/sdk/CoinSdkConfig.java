package com.lucky.coin.sdk;

import callback.CoinEventListener;
import callback.GlobalErrorListener;

/**
 * The coin SDK's settings. The app key is the app's WeChat app id, which the open SDK is
 * registered with and the reward server knows the app by.
 */
public class CoinSdkConfig {
    public String channel;
    public String userId;
    public String weChatAppId;
    public boolean logEnabled;
    public GlobalErrorListener globalErrorListener;
    public CoinEventListener eventListener;

    public static class Builder {
        private final CoinSdkConfig config = new CoinSdkConfig();

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.weChatAppId = appKey;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public Builder setGlobalErrorListener(GlobalErrorListener listener) {
            config.globalErrorListener = listener;
            return this;
        }

        public Builder setEventListener(CoinEventListener listener) {
            config.eventListener = listener;
            return this;
        }

        public CoinSdkConfig build() {
            return config;
        }
    }
}
