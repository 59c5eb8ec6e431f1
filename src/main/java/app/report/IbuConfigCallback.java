/*
 * Handles the HTTP reply to an IbuConfigLoader request. Both onResponse and onError clear the
 * loader's loading flag. A reply with ret 200 and a data object whose result is 1 is saved to
 * shared preferences under key_ibu_config. After that, the configured ConfigCallback is notified
 * and the xh_is_ibu event is reported. Any other reply, and any error, asks the loader to schedule
 * another attempt using its retry count.
 */
package app.report;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IbuConfigCallback implements HttpTask.ResponseCallback {

    public final IbuConfigLoader owner;

    public IbuConfigCallback(IbuConfigLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ReportManager.config.isDebug()) {
            Log.e("FunReportSdk", "=========IbuConfigLoader onResponse response = " + response);
        }
        // Cleared first so that a later load call is not turned away as already in progress.
        owner.loading = false;

        int ret = response.optInt("ret");
        if (ret == 200) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                IbuConfig config = IbuConfig.parse(data);

                if (config != null && config.result == 1) {
                    //store config
                    if (ReportUtils.prefs == null) {
                        ReportUtils.prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
                    }

                    JSONObject json = null;
                    try {
                        // Only result and iss are written back, which is exactly what
                        // IbuConfig.parse reads when ReportUtils.getIbuConfig loads the stored
                        // value.
                        json = new JSONObject();
                        json.put("result", config.result);
                        json.put("iss", config.issue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        json = null;
                    }
                    if (json != null) {
                        ReportUtils.prefs.edit().putString("key_ibu_config", json.toString()).apply();
                    }

                    //notify event
                    ConfigCallback configCallback = ReportManager.config.getConfigCallback();
                    if (configCallback != null) {
                        configCallback.onConfigReady();
                    }

                    ReportManager.reportEvent("xh_is_ibu", null, false);
                    return;
                }
            }
        }

        // Reached on a non-200 ret, a missing data object or a result other than 1. force is
        // false, so the stored retry count decides the delay.
        owner.scheduleRetry(false);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        owner.loading = false;
        if (ReportManager.config.isDebug()) {
            Log.e("FunReportSdk", "=========IbuConfigLoader onError errorCode = " + errorCode + ", errorMessage = " + errorMessage);
        }

        owner.scheduleRetry(false);
    }
}
