/*
 * Exercises the report SDK against a local server. Events are stored in a database table and
 * uploaded in batches, ad show counters ride on each event, and a failed upload is retried. It
 * also covers the IBU config fetched with stepped backoff, the daily heartbeat, and reading a long
 * shell output. setUp starts the server, empties its recorded batches and failure count, and
 * resets the SDK's statics. Tests drive time by idling the main looper and the report handler's
 * looper together, since work lands on both.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import report.AdReporter;
import stubserver.ReportServer;
import stubserver.StubServer;

/** Events, ad counters, upload and retry, IBU config with backoff, daily heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ReportSdkTest {
    /**
     * Shared-preferences key holding how many IBU config loads have been tried; the backoff and
     * IBU tests read and seed it directly.
     */
    private static final String RETRY_KEY = "key_ibu_config_load_retry_count";
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean configReady;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ReportServer.batches.clear();
        ReportServer.failNext = 0;
        resetReportSdk();
    }

    /** Robolectric keeps the report SDK's statics from one test to the next: starts it afresh. */
    public static void resetReportSdk() {
        // Public and static so the game-level ad test can reset the same state before restarting
        // the app. The flags cleared here make init, the upload handler and the IBU loader begin
        // again.
        ReportManager.initialized = false;
        ReportManager2.handler = null;
        ReportManager2.uploading = false;
        ReportUtils.prefs = null;
        // The helper is closed before its static is dropped, so the old database connection is not
        // left open into the next test.
        if (ReportDbHelper.instance != null) {
            ReportDbHelper.instance.close();
            ReportDbHelper.instance = null;
        }
        IbuConfigLoader.INSTANCE.loading = false;
    }

    /**
     * The ibu flag goes to setAutoReport; when true, the IBU config fetch runs, and its success
     * sets configReady through the callback.
     */
    private void init(boolean ibu) {
        ReportSdk.getInstance().init(app, new ReportConfig.Builder(app)
                .setAutoReport(ibu)
                .setCallback(new ReportCallback() {
                    @Override
                    public void onSuccess() {
                        configReady = true;
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                })
                .build());
    }

    private long rows(String key) {
        // The report handler's queue is drained first so events already posted to it are written
        // before counting. A null key counts every row of report_event.
        shadowOf(ReportManager2.handler.getLooper()).idle();
        return DatabaseUtils.queryNumEntries(ReportDbHelper.getInstance(app).getReadableDatabase(),
                "report_event", key == null ? null : "event_key = ?", key == null ? null : new String[]{key});
    }

    private static void advance(int seconds) {
        // Moves fake time one second at a time and drains the report looper after each step.
        // Delayed main-thread posts and the work they hand to the report handler therefore run in
        // order; advance(32) gives 32 such rounds.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(ReportManager2.handler.getLooper()).idle();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 10 ms real sleep, about 5 s, because server replies arrive
        // outside the loopers. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(ReportManager2.handler.getLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eventsAreStoredSentInOneBatchWithCountersAndRetriedAfterAFailure() throws Exception {
        init(false);
        // Two shows of the same unit add no rows of their own. Three rows remain: the two events
        // plus the heartbeat written at init.
        AdReporter.getInstance().reportShow("u1", "slot", "CN", "mbridge");
        AdReporter.getInstance().reportShow("u1", "slot", "CN", "mbridge");
        ReportSdk.getInstance().reportEvent("app_launch");
        ReportSdk.getInstance().reportEvent("level_1");
        assertEquals(3, rows(null));

        // The server fails the next upload. Waiting for failNext to reach 0 and uploading to end
        // shows one attempt failed, leaving all three rows and no recorded batch.
        ReportServer.failNext = 1;
        advance(2);
        waitFor(() -> ReportServer.failNext == 0 && !ReportManager2.uploading);
        assertEquals(3, rows(null));
        assertTrue(ReportServer.batches.isEmpty());

        // Another 32 s of fake time brings the retry; all three events then go in a single batch
        // and the table empties.
        advance(32);
        waitFor(() -> rows(null) == 0);
        assertEquals(1, ReportServer.batches.size());
        JSONArray batch = new JSONArray(ReportServer.batches.get(0));
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < batch.length(); i++) {
            JSONObject event = batch.getJSONObject(i);
            keys.add(event.getString("key"));
            // Every event carries the counters: 2 shows for unit "slot" under "mbridge", and a
            // total of 2.
            assertEquals(2, event.getJSONObject("ad_s").getJSONObject("mbridge").getInt("slot"));
            assertEquals(2, event.getInt("ad_s_count"));
        }
        assertEquals(Set.of("xh_heartbeat", "app_launch", "level_1"), keys);
    }

    @Test
    public void ibuConfigIsFetchedUntilTheServerSaysYesThenStored() throws Exception {
        init(true);
        // The count reaching 2 while the SDK is still disabled means the first tries were refused.
        // Later tries wait 10 s each, per the backoff table below.
        waitFor(() -> ReportUtils.prefs.getInt(RETRY_KEY, 0) == 2);
        assertFalse(ReportSdk.getInstance().isEnabled());
        advance(10);
        waitFor(() -> ReportUtils.prefs.getInt(RETRY_KEY, 0) == 3);
        advance(10);
        waitFor(() -> ReportSdk.getInstance().isEnabled());
        // Success both enables reporting and fires onSuccess, and also records one xh_is_ibu
        // event.
        assertTrue(configReady);
        waitFor(() -> rows("xh_is_ibu") == 1);
    }

    @Test
    public void backoffStepsAndStopAtOneHundredTries() {
        init(false);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Pairs of stored retry count and expected delay in seconds: count 0 runs at once, 1-9
        // wait 10 s, 10-19 wait 15 s, 20-29 wait 60 s, 30-99 wait 120 s.
        int[][] steps = {{0, 0}, {1, 10}, {9, 10}, {10, 15}, {19, 15}, {20, 60}, {29, 60}, {30, 120}, {99, 120}};
        for (int[] step : steps) {
            ReportUtils.prefs.edit().putInt(RETRY_KEY, step[0]).commit();
            IbuConfigLoader.INSTANCE.scheduleRetry(false);
            // The delay is the last scheduled main-looper task time minus now. For count 10 that
            // is 15000 ms, and the stored count then reads 11.
            assertEquals(step[1] * 1000L, main.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            assertEquals(step[0] + 1, ReportUtils.prefs.getInt(RETRY_KEY, 0));
        }
        Duration last = main.getLastScheduledTaskTime();
        // At 100 tries scheduleRetry posts nothing and leaves the count at 100, so the last
        // scheduled time is unchanged.
        ReportUtils.prefs.edit().putInt(RETRY_KEY, 100).commit();
        IbuConfigLoader.INSTANCE.scheduleRetry(false);
        assertEquals(last, main.getLastScheduledTaskTime());
        assertEquals(100, ReportUtils.prefs.getInt(RETRY_KEY, 0));
    }

    @Test
    public void aShellOutputLargerThanThePipeIsReadWhole() throws Exception {
        // seq 1 30000 prints 9 x 2 + 90 x 3 + 900 x 4 + 9000 x 5 + 20001 x 6 = 168894 bytes, well
        // past a typical 64 KiB Linux pipe buffer. Running it async with a 20 s limit turns a
        // stall into a timeout instead of a hung test.
        String out = CompletableFuture.supplyAsync(() -> ReportUtils.execShell("seq 1 30000"))
                .get(20, TimeUnit.SECONDS);
        assertEquals(30000, out.split("\n").length);
        assertTrue(out.endsWith("\n30000\n"));
    }

    @Test
    public void oneHeartbeatADay() {
        // A second init on the same day adds no heartbeat. Moving the stored trigger time back 24
        // h makes the third init write another.
        init(false);
        init(false);
        assertEquals(1, rows("xh_heartbeat"));
        ReportUtils.prefs.edit().putLong("key_heartbeat_trigger_time",
                System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
        init(false);
        assertEquals(2, rows("xh_heartbeat"));
    }
}
