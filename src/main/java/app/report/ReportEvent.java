/*
 * Holds one row read from report_event: its id, key, timestamp, and an extras map that is null
 * when no extras were stored.
 */
package app.report;

import java.util.Map;

public class ReportEvent {

    public long id;
    public String key;
    public long timestamp;
    public Map<String, Object> extras;

    public ReportEvent(long id, String key, long timestamp, Map<String, Object> extras) {
        this.id = id;
        this.key = key;
        this.timestamp = timestamp;
        this.extras = extras;
    }
}
