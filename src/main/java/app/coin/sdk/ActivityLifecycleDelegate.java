/*
 * Is told when an activity pauses and when it resumes.
 */
package app.coin.sdk;

import android.app.Activity;

public interface ActivityLifecycleDelegate {
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
