/*
 * Stand-in for the ad SDK's binding of an express ad: the ad's own view, put into a parent.
 */
package adkit;

import android.view.View;
import android.view.ViewGroup;

import com.milavia.ad.sdk.d_2;

public class ExpressAdBridge {
    public final d_2 ad;
    public View view;

    public ExpressAdBridge(d_2 ad) {
        this.ad = ad;
    }

    public void attachView(ViewGroup parent) {
        view = ad.expressView(parent.getContext());
        parent.addView(view);
    }
}
