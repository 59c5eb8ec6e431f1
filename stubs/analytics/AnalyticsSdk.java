/*
 * Stand-in for the analytics library: it is started with the application and sends nothing.
 */
package analytics;

import android.content.Context;

public class AnalyticsSdk {
    private static final AnalyticsSdk INSTANCE = new AnalyticsSdk();
    private Context context;

    public static AnalyticsSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
