package app.coin.sdk;

import android.view.View;
import android.widget.ImageView;

/**
 * A view laid over the web dialog, and its animated image.
 */
public class OverlayHolder {
    public View view;
    public ImageView image;
}
