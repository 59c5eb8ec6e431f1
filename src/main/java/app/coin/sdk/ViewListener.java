/*
 * Receives a tracked window's decor view along with the name of its activity.
 */
package app.coin.sdk;

import android.view.View;

public interface ViewListener {
    void onView(String activityName, View view);
}
