package app.report;

import java.util.Map;

/**
 * The report SDK's shared state, set by ReportSdk.init.
 */
public class ReportManager {

    public static ReportConfig config;
    /** Until it is true, reported events are only stored. */
    public static boolean initialized = false;

    /** With once, an event name is reported only the first time. */
    public static void reportEvent(String key, Map<String, Object> extras, boolean once) {
        if (once) {
            if (ReportUtils.isEventHappened(key)) {
                return;
            }
            ReportUtils.markEventHappened(key);
        }
        ReportManager2.report(key, System.currentTimeMillis(), extras);
    }
}
