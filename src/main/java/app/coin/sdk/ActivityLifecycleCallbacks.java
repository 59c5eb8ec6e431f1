package app.coin.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application lifecycle callbacks of which the tracker uses resume and pause; onActivityEvent hooks a tracked activity.
 */
public abstract class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public abstract void onActivityEvent(Activity activity, String event);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
