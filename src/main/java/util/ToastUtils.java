/*
 * Shows short toasts on the Application found by AppUtils.app(), so callers need no context; the
 * resource variant loads its text first.
 */
package util;

import android.widget.Toast;

/**
 * Short toasts on the application's context.
 */
public class ToastUtils {
    public static void show(int resId) {
        show(AppUtils.app().getText(resId));
    }

    public static void show(CharSequence text) {
        Toast.makeText(AppUtils.app(), text, Toast.LENGTH_SHORT).show();
    }
}
