package app.coin.sdk;

import android.view.View;

/**
 * Runs once the web dialog's web view is laid out: sets its scale (in percent) and shows it.
 */
public class LayoutRunnable implements Runnable {
    public final WebDialog dialog;
    public final int scale;

    public LayoutRunnable(WebDialog dialog, int scale) {
        this.dialog = dialog;
        this.scale = scale;
    }

    @Override
    public void run() {
        AppWebView webView = dialog.webView;
        if (webView != null) {
            webView.setInitialScale(scale);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
