/*
 * Sets up the dialog's web view and holds a listener that has no methods of its own.
 */
package app.coin.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * The web view of the SDK's web dialog.
 */
public class AppWebView extends WebView {
    public Listener listener;

    public AppWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configure(SdkSettings settings) {
        // DOM storage follows the same flag as JavaScript, so turning scripts off turns storage
        // off too.
        getSettings().setJavaScriptEnabled(settings.javaScriptEnabled);
        getSettings().setDomStorageEnabled(settings.javaScriptEnabled);
        // Transparent, so whatever is behind the view shows through until the page paints.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
    }
}
