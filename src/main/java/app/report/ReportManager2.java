/*
 * Stores report events in SQLite and uploads them in batches on a dedicated background thread.
 * report posts the insert to that thread's handler. Once ReportManager is initialized, it also
 * restarts a 2 s upload timer, so a burst of events shares one upload. uploadEvents reads the
 * stored rows, attaches the ad show and click counters from shared preferences to each, and sends
 * them as a JSON array. On success the sent rows are deleted and another upload is scheduled; on
 * error a new attempt follows after 30 s. The uploading flag blocks a second upload while one is
 * in flight.
 */
package app.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager2 {

    /**
     * True from just before the request is sent until one of its callbacks runs. uploadEvents
     * returns early while it is set.
     */
    public static boolean uploading = false;
    /**
     * Created lazily by ensureHandler on the xh_report thread. Saves, delayed uploads and error
     * retries all run through it.
     */
    public static Handler handler;

    /**
     * Kept as one instance so that removeCallbacks can cancel a pending upload before a new one is
     * posted.
     */
    public static final Runnable uploadRunnable = ReportManager2::uploadEvents;


    /**
     * Goes through scheduleUpload rather than uploading directly, so a retry still waits for
     * initialization and for the 2 s delay.
     */
    public static final Runnable retryRunnable = ReportManager2::scheduleUpload;

    public static void uploadEvents() {
        if (uploading) {
            if (ReportManager.config.isDebug()) {
                Log.e("FunReportSdk", "Pre report is requesting, will pending");
            }
            return;
        }

        ReportDbHelper dbHelper = ReportDbHelper.getInstance(ReportManager.config.getContext());
        final List<ReportEvent> events = new ArrayList<>();
        // Reads every row, with no limit or ordering. If one row's extras fail to parse, the
        // shared catch ends the loop, and the rows read before it are still uploaded.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("report_event",
                null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String key = cursor.getString(cursor.getColumnIndex("event_key"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("event_timestamp"));
                    String extrasStr = cursor.getString(cursor.getColumnIndex("event_extra_events"));

                    // Null or empty extras text gives an event with null extras, which later
                    // leaves the ext field out of the payload.
                    if (TextUtils.isEmpty(extrasStr)) {
                        events.add(new ReportEvent(id, key, timestamp, null));
                    } else {
                        JSONObject json = new JSONObject(extrasStr);
                        Map<String, Object> extras = new HashMap<>();
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String name = keys.next();
                            Object value = json.opt(name);
                            extras.put(name, value);
                        }
                        events.add(new ReportEvent(id, key, timestamp, extras));
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception ignored) {

        }

        // With nothing stored, no request is made and the uploading flag stays false.
        if (events.isEmpty()) {
            if (ReportManager.config.isDebug()) {
                Log.e("FunReportSdk", "The report data is empty");
            }
            return;
        }

        String requestUrl = UrlSigner.sign(ReportManager.config.getContext(), "https://events.report.example/adtrack");

        // idList records exactly the rows placed in this request. The success callback deletes
        // only those, so events saved while the upload is in flight stay for the next batch.
        final List<Long> idList = new ArrayList<>();
        JSONArray dataArray = new JSONArray();
        for (ReportEvent event : events) {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("key", event.key);
            eventData.put("ts", event.timestamp);
            if (event.extras != null) {
                eventData.put("ext", event.extras);
            }

            if (ReportUtils.prefs == null) {
                ReportUtils.prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
            }
            // The counters are read and parsed again for each event, so each event carries them as
            // stored at the moment it is built.
            String adShowStr = ReportUtils.prefs.getString("key_ad_show_counter_map", null);
            Map<String, Map<String, Integer>> adShowCounterMap = null;
            // The stored value is a JSON object whose values are objects of integers. Malformed
            // text is logged and leaves the map null, so ad_s and ad_s_count are left out.
            if (!TextUtils.isEmpty(adShowStr)) {
                try {
                    JSONObject json = new JSONObject(adShowStr);
                    Map<String, Map<String, Integer>> parsed = new HashMap<>();
                    Iterator<String> outerKeys = json.keys();
                    while (outerKeys.hasNext()) {
                        String outerKey = outerKeys.next();
                        Map<String, Integer> counts = new HashMap<>();
                        JSONObject inner = json.optJSONObject(outerKey);
                        if (inner != null) {
                            Iterator<String> innerKeys = inner.keys();
                            while (innerKeys.hasNext()) {
                                String innerKey = innerKeys.next();
                                counts.put(innerKey, inner.optInt(innerKey));
                            }
                        }
                        parsed.put(outerKey, counts);
                    }
                    adShowCounterMap = parsed;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (adShowCounterMap != null) {
                eventData.put("ad_s", adShowCounterMap);

                // ad_s_count sums every inner count. For example, {"a":{"x":2,"y":3},"b":{"z":1}}
                // gives 2+3+1 = 6.
                int totalCount = 0;
                Set<Map.Entry<String, Map<String, Integer>>> entrySet = adShowCounterMap.entrySet();
                for (Map.Entry<String, Map<String, Integer>> entry : entrySet) {
                    Map<String, Integer> value = entry.getValue();
                    Set<Map.Entry<String, Integer>> countEntries = value.entrySet();
                    for (Map.Entry<String, Integer> countEntry : countEntries) {
                        totalCount += countEntry.getValue();
                    }
                }
                eventData.put("ad_s_count", totalCount);
            }

            if (ReportUtils.prefs == null) {
                ReportUtils.prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
            }
            String adClickStr = ReportUtils.prefs.getString("key_ad_click_counter_map", null);
            Map<String, Map<String, Integer>> adClickCounterMap = null;
            // Parsed the same way as the show counters, but from key_ad_click_counter_map.
            if (!TextUtils.isEmpty(adClickStr)) {
                try {
                    JSONObject json = new JSONObject(adClickStr);
                    Map<String, Map<String, Integer>> parsed = new HashMap<>();
                    Iterator<String> outerKeys = json.keys();
                    while (outerKeys.hasNext()) {
                        String outerKey = outerKeys.next();
                        Map<String, Integer> counts = new HashMap<>();
                        JSONObject inner = json.optJSONObject(outerKey);
                        if (inner != null) {
                            Iterator<String> innerKeys = inner.keys();
                            while (innerKeys.hasNext()) {
                                String innerKey = innerKeys.next();
                                counts.put(innerKey, inner.optInt(innerKey));
                            }
                        }
                        parsed.put(outerKey, counts);
                    }
                    adClickCounterMap = parsed;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (adClickCounterMap != null) {
                eventData.put("ad_c", adClickCounterMap);

                // Summed the same way as ad_s_count, giving the total number of clicks across
                // every inner map.
                int totalCount = 0;
                Set<Map.Entry<String, Map<String, Integer>>> entrySet = adClickCounterMap.entrySet();
                for (Map.Entry<String, Map<String, Integer>> entry : entrySet) {
                    Map<String, Integer> value = entry.getValue();
                    Set<Map.Entry<String, Integer>> countEntries = value.entrySet();
                    for (Map.Entry<String, Integer> countEntry : countEntries) {
                        totalCount += countEntry.getValue();
                    }
                }
                eventData.put("ad_c_count", totalCount);
            }

            // JSONObject built from a Map also converts the nested maps, so ext, ad_s and ad_c
            // become nested JSON objects.
            dataArray.put(new JSONObject(eventData));
            idList.add(event.id);
        }

        HttpTask.ResponseCallback callback = new HttpTask.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is not inspected here: reaching onResponse is enough for the
                // sent rows to be deleted.
                uploading = false;

                ReportDbHelper dbHelper = ReportDbHelper.getInstance(ReportManager.config.getContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The deletes run in one transaction so that the whole batch is removed together.
                db.beginTransaction();

                for (Long id : idList) {
                    String where = "_id = ?";
                    String[] whereArgs = new String[]{String.valueOf(id)};
                    db.delete("report_event", where, whereArgs);
                }

                db.setTransactionSuccessful();
                db.endTransaction();

                //延时立刻上报一次
                scheduleUpload();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Unlike the success path, nothing is deleted here, so the same rows are sent
                // again, along with any newer ones, on the retry.
                uploading = false;

                //延时重试上报一次
                handler.postDelayed(retryRunnable, 30 * 1000);
            }
        };

        HttpTask httpTask = new HttpTask(requestUrl, dataArray, callback);
        // Set only after the batch is built, so every early return above leaves it false.
        uploading = true;
        httpTask.execute();
    }

    /**
     * Runs on the handler thread when called through report. Extras are stored as JSON text, and a
     * null map leaves the column null.
     */
    public static void saveEvent(final String key, final long timestamp, final Map<String, Object> extras) {
        ReportDbHelper dbHelper = ReportDbHelper.getInstance(ReportManager.config.getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event_key", key);
        values.put("event_timestamp", timestamp);
        if (extras != null) {
            JSONObject extrasJson = new JSONObject(extras);
            values.put("event_extra_events", extrasJson.toString());
        }
        db.insert("report_event", null, values);
    }

    public static void report(final String key, final long timestamp, final Map<String, Object> extras) {
        ensureHandler();
        // The save is posted before the upload timer is restarted. The handler runs messages in
        // order, so the upload 2 s later sees this event. Before ReportManager.initialized is
        // true, events are only stored.
        handler.post(() -> saveEvent(key, timestamp, extras));

        if (ReportManager.initialized) {
            handler.removeCallbacks(uploadRunnable);
            handler.postDelayed(uploadRunnable, 2000);
        }
    }

    /**
     * Synchronized so that concurrent first callers start only one HandlerThread.
     */
    public static synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("xh_report");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * Uses the same debounce as report but saves nothing: any pending upload is cancelled and a
     * new one is due in 2 s.
     */
    public static void scheduleUpload() {
        ensureHandler();
        if (ReportManager.initialized) {
            handler.removeCallbacks(uploadRunnable);
            handler.postDelayed(uploadRunnable, 2000);
        }
    }

}
