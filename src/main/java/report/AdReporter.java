/*
 * Counts ad shows per channel and ad id in a JSON string kept in SharedPreferences, adding one per
 * call. There is one shared instance, and reportShow is synchronized, so two calls on it cannot
 * interleave their read, increment and write and lose a count. Only channel and adId shape the
 * stored map.
 */
package report;

import android.content.Context;

import app.report.ReportManager;
import app.report.ReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts ad shows into the report SDK's ad show counter map, stored as {channel: {ad id: count}};
 * every uploaded event carries it as "ad_s".
 */
public class AdReporter {

    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reportShow(String userId, String adId, String country, String channel) {
        // If nothing has opened the report SDK's preferences yet, they are opened here under the
        // file report_ad_counter.
        if (ReportUtils.prefs == null) {
            ReportUtils.prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }
        try {
            JSONObject counters = new JSONObject(ReportUtils.prefs.getString("key_ad_show_counter_map", "{}"));
            JSONObject counts = counters.optJSONObject(channel);
            if (counts == null) {
                counts = new JSONObject();
                counters.put(channel, counts);
            }
            // optInt gives 0 for an ad id not seen before, so a first show stores 1; a stored 4
            // becomes 5.
            counts.put(adId, counts.optInt(adId) + 1);
            ReportUtils.prefs.edit().putString("key_ad_show_counter_map", counters.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
