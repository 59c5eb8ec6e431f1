package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, always posted (never run in place), now or after a delay.
 */
public class TaskScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUi(Runnable task) {
        MAIN.post(task);
    }

    public static void runOnUiDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        runOnUiDelayed(task, delayMillis);
    }

    public static void schedule(Runnable task, long delayMillis) {
        runOnUiDelayed(task, delayMillis);
    }
}
