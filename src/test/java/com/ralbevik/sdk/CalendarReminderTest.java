package com.ralbevik.sdk;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.ralbevik.balls.api.UnityRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderTest {
    /** The device's calendar: keeps each inserted row; has no calendars until one is inserted. */
    public static class RecordingCalendar extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();
        final List<ContentValues> reminders = new ArrayList<>();
        int rows;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().equals(Events.CONTENT_URI.getPath())) events.add(values);
            if (uri.getPath().equals(Reminders.CONTENT_URI.getPath())) reminders.add(values);
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the permission request the game's call started and answers it with the system's grants. */
    private void answerCalendarRequest() {
        Intent start = shadowOf(app).getNextStartedActivity();
        Activity asker = Robolectric.buildActivity(PermissionActivity.SimplePermissionActivity.class, start).setup().get();
        Intent request = shadowOf(asker).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        assertTrue(asker.isFinishing());
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void asksForCalendarThenAddsReminderTodayAtTheHourOrToastsOnDenial() {
        RecordingCalendar calendar = Robolectric.setupContentProvider(RecordingCalendar.class, "com.android.calendar");
        UnityRequest game = new UnityRequest();

        game.addCalendar("Daily reward", 20, 10);
        answerCalendarRequest();
        assertEquals(app.getString(R.string.F), ShadowToast.getTextOfLatestToast());
        assertEquals(0, calendar.events.size());

        game.addCalendar("Daily reward", 20, 10);
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        answerCalendarRequest();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 20);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ContentValues event = calendar.events.get(0);
        assertEquals("Daily reward", event.getAsString(Events.TITLE));
        assertEquals(at.getTimeInMillis(), (long) event.getAsLong(Events.DTSTART));
        assertEquals(10, (int) calendar.reminders.get(0).getAsInteger(Reminders.MINUTES));
        assertEquals(calendar.rows - 1, (long) calendar.reminders.get(0).getAsLong(Reminders.EVENT_ID));

        // granted now: added without asking
        game.addCalendar("Daily reward", 20, 10);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, calendar.events.size());
    }
}
