package app.coin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityTracker2 {
    public static final ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityEvent(Activity activity, String event) {
            if (ActivityTracker2.hookedActivityNames.contains(activity.getClass().getName()) || ActivityTracker2.allActivities) {
                try {
                    Window window = activity.getWindow();
                    String name = activity.getClass().getName();
                    Window.Callback callback = window.getCallback();
                    if (callback != null && !(callback instanceof WindowCallbackWrapper)) {
                        window.setCallback(new WindowCallbackWrapper(callback, ActivityTracker2.activityTracker, name));
                    }
                    window.getDecorView().getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(window, name, ActivityTracker2.viewTracker));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityTracker2.lifecycleDelegate.onActivityPaused(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onActivityEvent(activity, "onActivityResumed");
            ActivityTracker2.lifecycleDelegate.onActivityResumed(activity);
        }
    };
    public static final ActivityCallback activityTracker = new ActivityCallback() {
    };
    public static Set<EventListener> activityListeners = new CopyOnWriteArraySet<>();
    public static ActivityLifecycleDelegate lifecycleDelegate = null;
    public static Handler mainHandler;
    public static boolean allActivities = false;
    public static Set<String> hookedActivityNames = new HashSet<>();
    public static boolean debugEnabled;

    public static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                Object obj = message.obj;
                if (obj instanceof PooledEvent) {
                    PooledEvent pooledEvent = (PooledEvent) obj;
                    for (EventListener listener : ActivityTracker2.activityListeners) {
                        listener.onEvent(pooledEvent);
                    }
                    if (pooledEvent.recycled) {
                        throw new IllegalStateException("Already recycled.");
                    }
                    // Reset the event and return it to the pool
                    synchronized (PooledEvent.poolLock) {
                        pooledEvent.eventType = 0;
                        pooledEvent.eventCode = 0;
                        pooledEvent.eventFlags = 0;
                        pooledEvent.x = 0.0f;
                        pooledEvent.y = 0.0f;
                        pooledEvent.pressure = 0.0f;
                        pooledEvent.size = 0.0f;
                        pooledEvent.viewName = "";
                        int poolSize = PooledEvent.poolSize;
                        if (poolSize < 20) {
                            pooledEvent.next = PooledEvent.pool;
                            pooledEvent.recycled = true;
                            PooledEvent.pool = pooledEvent;
                            PooledEvent.poolSize = poolSize + 1;
                        }
                    }
                }
            }
        }
    }

    public static final ViewListener viewTracker = new ViewListener() {
        @Override
        public void onView(String activityName, View view) {
            for (ViewListener listener : ActivityTracker2.viewListeners) {
                listener.onView(activityName, view);
            }
        }
    };
    public static Set<ViewListener> viewListeners = new CopyOnWriteArraySet<>();
}
