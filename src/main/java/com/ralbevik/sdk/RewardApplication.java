package com.ralbevik.sdk;

import android.app.Application;

/**
 * Gives the manager its context at once; the SDKs start here only once consent is stored, since
 * SplashActivity starts them itself on the first consent.
 */
public class RewardApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RewardSdkManager.getInstance().setContext(this);
        if (RewardSdkManager.getInstance().isPrivacyAccepted(this)) {
            RewardSdkManager.getInstance().init(this);
        }
    }
}
