package ads.mbridge.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mbridge.msdk.out.MBSplashHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The splash handlers shown on each Activity. MBridgeSplashAdapter creates the one instance and
 * registers it for the activity lifecycle at the first show; an Activity's handlers are
 * forgotten when it is destroyed. The map is guarded by locking the map itself.
 */
public class SplashHandlerRegistry implements Application.ActivityLifecycleCallbacks {
    public static SplashHandlerRegistry instance;
    public final Map<Activity, HashSet<MBSplashHandler>> handlers = new HashMap<>();

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (handlers) {
            handlers.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
