/*
 * Fetches the Ibu config from the network only when none is stored yet, and paces attempts with a
 * retry counter kept in shared preferences. load checks the feature switch and the loading flag.
 * It then stops if a stored config exists, or calls scheduleRetry. scheduleRetry posts
 * requestIbuConfig to the main thread. IbuConfigCallback then clears loading and, on failure,
 * calls scheduleRetry again.
 */
package app.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class IbuConfigLoader {

    public static final IbuConfigLoader INSTANCE = new IbuConfigLoader();

    /**
     * Set by load and cleared by IbuConfigCallback, or by load itself when a stored config exists.
     * While it is true, further load calls return at once.
     */
    public boolean loading = false;

    private void requestIbuConfig(int retryCount) {
        // The attempt number is sent as a query parameter, so the first request carries
        // retryCount=0.
        String requestUrl = "https://config.report.example/ibu?retryCount=" + retryCount;
        requestUrl = UrlSigner.sign(ReportManager.config.getContext(), requestUrl);

        HttpTask httpTask = new HttpTask(requestUrl, new JSONObject(), new IbuConfigCallback(this));
        httpTask.execute();
    }


    public void load(boolean force) {
        if (!ReportManager.config.isIbuEnabled()) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        IbuConfig ibuConfig = ReportUtils.getIbuConfig();
        if (ibuConfig == null) {
            if (ReportManager.config.isDebug()) {
                Log.e("FunReportSdk", "=========Ibu Config 数据为空，需尝试拉取");
            }

            scheduleRetry(force);
        } else {
            loading = false;
        }
    }

    public final void scheduleRetry(boolean force) {
        if (ReportUtils.prefs == null) {
            ReportUtils.prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }

        int currentRetry = ReportUtils.prefs.getInt("key_ibu_config_load_retry_count", 0);

        long retryInterval;
        // The count lives in shared preferences, so it carries over between launches, and attempts
        // stop once it reaches 100. Delays: 0 ms for the first attempt or a forced one, 10 s for
        // counts 1 to 9, 15 s for 10 to 19, 60 s for 20 to 29, and 120 s for 30 to 99. For
        // example, a stored count of 12 without force waits 15 s.
        if (currentRetry < 100) {
            if (currentRetry != 0 && !force) {
                if (currentRetry < 10) {
                    retryInterval = 10000;
                } else if (currentRetry < 20) {
                    retryInterval = 15000;
                } else if (currentRetry < 30) {
                    retryInterval = 60000;
                } else {
                    retryInterval = 120000;
                }
            } else {
                retryInterval = 0;
            }

            // Captures the count as read before the increment below, so the posted request reports
            // the number of earlier attempts.
            final int finalCurrentRetry = currentRetry;

            if (ReportManager.config.isDebug()) {
                Log.e("FunReportSdk", "=========Ibu Config retry load：已重试 " + finalCurrentRetry + " 次，"
                        + retryInterval / 1000 + " 秒后重试");
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> requestIbuConfig(finalCurrentRetry), retryInterval);

            currentRetry++;
            if (ReportUtils.prefs == null) {
                ReportUtils.prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
            }
            // The count goes up when an attempt is scheduled, not when it finishes, so a forced
            // attempt also uses one of the 100.
            ReportUtils.prefs.edit().putInt("key_ibu_config_load_retry_count", currentRetry).apply();
        } else {
            if (ReportManager.config.isDebug()) {
                Log.e("FunReportSdk", "=========Ibu Config retry load：重试次数已经用尽，后续不会再重试");
            }
        }
    }
}
