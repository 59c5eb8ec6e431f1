/*
 * Stand-in for the ad SDK's container that wraps a native ad's view.
 */
package adkit;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdContainerView extends FrameLayout {
    public AdContainerView(Context context) {
        super(context);
    }

    public static AdContainerView wrap(Context context, View view) {
        AdContainerView container = new AdContainerView(context);
        container.addView(view);
        return container;
    }
}
