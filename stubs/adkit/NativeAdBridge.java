/*
 * Stand-in for the ad SDK's binding of a native ad to the app's views: the views that click
 * through, and the container that wraps them.
 */
package adkit;

import android.view.View;

import com.milavia.ad.sdk.d_2;

import java.util.Collections;
import java.util.List;

public class NativeAdBridge {
    public final d_2 ad;
    public AdContainerView container;

    public NativeAdBridge(d_2 ad) {
        this.ad = ad;
    }

    public List<View> getClickViews() {
        return Collections.emptyList();
    }

    public List<View> getInteractiveViews() {
        return Collections.emptyList();
    }

    public void setContainer(AdContainerView container) {
        this.container = container;
    }
}
