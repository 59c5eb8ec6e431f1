/*
 * Tests the report SDK's startup argument checks and the event table in its database, using
 * Robolectric's application.
 */
package app.coin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportInitializerTest {
    final Application app = RuntimeEnvironment.getApplication();

    static SessionInfo session(String secret, String token) {
        SessionInfo info = new SessionInfo();
        info.secret = secret;
        info.token = token;
        return info;
    }

    @Test
    public void refusesAMissingAppSecretOrToken() {
        // Case 0 has valid keys but a null application, case 1 an empty secret, and case 2 a null
        // token. Each must throw IllegalArgumentException before the valid call below succeeds.
        SessionInfo[] sessions = {session("s", "t"), session("", "t"), session("s", null)};
        for (int i = 0; i < sessions.length; i++) {
            try {
                ReportInitializer.init(i == 0 ? null : app, sessions[i]);
                // Reached only if init accepted a bad case; the index in the message names that
                // case.
                fail("started with case " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
        ReportInitializer.init(app, session("s", "t"));
        // A valid init keeps the application in a static field.
        assertEquals(app, ReportInitializer.application);
    }

    @Test
    public void reportDatabaseHoldsTheEventTable() {
        // Writing one row and reading it back shows that report_event exists with event_key and
        // event_timestamp columns.
        SQLiteDatabase db = ReportDatabase.getInstance(app).openDatabase();
        ContentValues values = new ContentValues();
        values.put("event_key", "app_launch");
        values.put("event_timestamp", 42L);
        db.insert("report_event", null, values);
        try (Cursor cursor = db.rawQuery("SELECT event_key, event_timestamp FROM report_event", null)) {
            cursor.moveToFirst();
            assertEquals("app_launch", cursor.getString(0));
            assertEquals(42L, cursor.getLong(1));
        }
    }
}
