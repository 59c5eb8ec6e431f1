/*
 * Turns one touch on a tracked window into a PooledEvent holding its action, source, flags, screen
 * position, pressure and size, and posts it as message 1 to ActivityTracker2's shared main-looper
 * handler.
 */
package app.coin.sdk;

import android.os.Looper;
import android.view.MotionEvent;

/**
 * Takes the touches of tracked windows: each goes as a pooled event to ActivityTracker2's listeners on the main thread.
 */
public interface ActivityCallback {
    default void onTouch(String activityName, MotionEvent motionEvent) {
        // The handler is created lazily under the class lock, so two first touches on different
        // threads still make only one.
        synchronized (ActivityTracker2.class) {
            if (ActivityTracker2.mainHandler == null) {
                ActivityTracker2.mainHandler = new ActivityTracker2.MessageHandler(Looper.getMainLooper());
            }
        }
        PooledEvent event = PooledEvent.obtain();
        // The masked action drops the pointer index: a second finger going down gives 5 (pointer
        // down), not 261.
        event.eventType = motionEvent.getActionMasked();
        event.eventCode = motionEvent.getSource();
        event.eventFlags = motionEvent.getFlags();
        // Raw coordinates are relative to the screen, not to the view that got the touch.
        event.x = motionEvent.getRawX();
        event.y = motionEvent.getRawY();
        event.pressure = motionEvent.getPressure();
        event.size = motionEvent.getSize();
        event.viewName = activityName;
        ActivityTracker2.mainHandler.obtainMessage(1, event).sendToTarget();
    }
}
