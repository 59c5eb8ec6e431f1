package app.coin.sdk;

import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Hands a tracked window's decor view to the view listener before it is drawn.
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final Window window;
    public final String activityName;
    public final ViewListener listener;

    public PreDrawListener(Window window, String activityName, ViewListener listener) {
        this.window = window;
        this.activityName = activityName;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        listener.onView(activityName, window.getDecorView());
        return true;
    }
}
