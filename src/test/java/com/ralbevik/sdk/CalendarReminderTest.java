/*
 * Checks that the game's addCalendar asks for calendar permission through PermissionActivity,
 * toasts when refused, and when granted writes the app's calendar, an event and its reminder. The
 * writes go to a recording provider registered at the "com.android.calendar" authority.
 * answerCalendarRequest opens the request the call started, answers both permissions and clears
 * the started-activity queue. The second test recreates the asking activity before answering, so
 * the request must survive a screen turn.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.ralbevik.balls.api.UnityRequest;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderTest {
    /** The device's calendar, which Robolectric lacks: it keeps each insert. */
    public static class RecordingCalendar extends ContentProvider {
        /**
         * Rows are kept in insert order; each row's index plus one is the ID its insert returned.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // IDs count from 1: the first insert gets 1, the second 2, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(projection);
            // One row appears once anything is stored, so a lookup after the first insert finds a
            // calendar and none is inserted again.
            if (!rows.isEmpty()) found.addRow(new Object[]{1}); // the calendar inserted first
            return found;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the request the game's call started and answers it as the system does. */
    private void answerCalendarRequest(int result) {
        Activity asker = Robolectric.buildActivity(PermissionActivity.SimplePermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The same result is given for both calendar permissions.
        PermissionActivityTest.answer(asker, result, result);
        assertTrue(asker.isFinishing());
        // Clearing keeps a later getNextStartedActivity from seeing this request.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void asksForCalendarThenAddsReminderTodayAtTheHourOrToastsOnDenial() {
        RecordingCalendar calendar = Robolectric.setupContentProvider(RecordingCalendar.class, "com.android.calendar");
        UnityRequest game = new UnityRequest();
        game.addCalendar("Daily reward", 20, 10);
        answerCalendarRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.F), ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.rows.isEmpty());

        game.addCalendar("Daily reward", 20, 10);
        // Granting before answering makes later permission checks agree with the answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        answerCalendarRequest(PackageManager.PERMISSION_GRANTED);
        Calendar at = Calendar.getInstance();
        // Today at 20:00:00.000 in the default time zone, the hour passed to addCalendar.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE), 20, 0, 0);
        at.set(Calendar.MILLISECOND, 0);
        ContentValues event = calendar.rows.get(1), reminder = calendar.rows.get(2); // after the app's calendar
        assertEquals("Daily reward", event.getAsString(Events.TITLE));
        assertEquals(at.getTimeInMillis(), (long) event.getAsLong(Events.DTSTART));
        assertEquals(10, (int) reminder.getAsInteger(Reminders.MINUTES));
        // The event was the second insert, so its returned ID was 2 and the reminder points to it.
        assertEquals(2, (long) reminder.getAsLong(Reminders.EVENT_ID));

        game.addCalendar("Daily reward", 20, 10); // granted now: added without asking
        assertNull(shadowOf(app).getNextStartedActivity());
        // Rows 3 and 4 are a new event and reminder; the app's calendar is found by the query and
        // not inserted again.
        assertEquals(5, calendar.rows.size());
    }

    @Test
    public void aRequestShownWhileTheScreenTurnsIsStillAnswered() {
        RecordingCalendar calendar = Robolectric.setupContentProvider(RecordingCalendar.class, "com.android.calendar");
        new UnityRequest().addCalendar("Daily reward", 20, 10);
        ActivityController<PermissionActivity.SimplePermissionActivity> asker = Robolectric.buildActivity(
                PermissionActivity.SimplePermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The request intent is taken before recreate, because the recreated activity is answered
        // with it.
        Intent request = shadowOf(asker.get()).getNextStartedActivityForResult().intent;
        asker.recreate();
        assertFalse(asker.get().isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PermissionActivityTest.answer(asker.get(), request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertTrue(asker.get().isFinishing());
        // The calendar, the event and its reminder.
        assertEquals(3, calendar.rows.size());
    }
}
