/*
 * Checks that ActivityTracker2 wraps the window callback of an activity whose class name is
 * registered, and wraps it only once across two resume events. It also checks that a touch becomes
 * one event for a registered listener once the main looper runs. The static listener list and name
 * set are restored in finally, so other tests start clean.
 */
package app.coin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTracker2Test {
    @Test
    public void wrapsATrackedWindowAndPassesTouchesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> received = new ArrayList<>();
        EventListener listener = event -> received.add(event.viewName + " " + event.eventType + " " + event.x);
        ActivityTracker2.activityListeners.add(listener);
        ActivityTracker2.hookedActivityNames.add(Activity.class.getName());
        try {
            ActivityTracker2.activityCallbacks.onActivityEvent(activity, "onActivityResumed");
            assertTrue(activity.getWindow().getCallback() instanceof WindowCallbackWrapper);
            // A second resume must not wrap the wrapper: the wrapped callback is still the
            // activity itself.
            ActivityTracker2.activityCallbacks.onActivityEvent(activity, "onActivityResumed");
            assertEquals(activity, ((WindowCallbackWrapper) activity.getWindow().getCallback()).wrapped);

            // ACTION_DOWN at x 12 is expected to arrive as event type 0 with x 12.0.
            activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
            // Delivery to listeners is posted, so nothing arrives until the looper idles.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received.size());
            assertEquals(Activity.class.getName() + " 0 12.0", received.get(0));
            // After delivery, the event object must have been returned to its pool.
            assertTrue(PooledEvent.pool.recycled);
        } finally {
            ActivityTracker2.activityListeners.remove(listener);
            ActivityTracker2.hookedActivityNames.clear();
        }
    }
}
