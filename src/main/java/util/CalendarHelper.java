/*
 * Adds a one-hour event with an alert reminder to a local calendar owned by the account
 * reward_sdk, through the CalendarContract provider. addReminder first looks that calendar up,
 * creating it as a sync adapter when the query finds none. It then inserts the event and, using
 * the new event's id, the reminder. Each failed step simply returns, so a failure can leave behind
 * a new calendar, or an event without a reminder.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.TimeZone;

/**
 * Writes events with a reminder into the SDK's own local calendar, which it creates on first use.
 * Needs the calendar permissions.
 */
public class CalendarHelper {
    private static final String ACCOUNT = "reward_sdk";

    /** An event of one hour at beginTime (ms) with an alert beforeMinute minutes ahead. */
    public static void addReminder(Context context, String title, long beginTime, int beforeMinute) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = findOrCreateCalendar(resolver);
        // A negative id means the calendar could not be created, so no event is written.
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, calendarId);
        event.put(Events.TITLE, title);
        event.put(Events.DTSTART, beginTime);
        // The end is one hour later: 60 * 60 * 1000 = 3,600,000 ms. The long suffix keeps the
        // product in long arithmetic.
        event.put(Events.DTEND, beginTime + 60 * 60 * 1000L);
        event.put(Events.HAS_ALARM, 1);
        // The provider requires a time zone when inserting an event that is not all-day; the
        // device default is used.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(Events.CONTENT_URI, event);
        // A null URI means the insert failed, so there is no event id for the reminder.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // parseId reads the new event's id from the last path segment of the returned URI.
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Minutes before DTSTART; for example, 10 raises the alert at beginTime minus 600,000 ms.
        reminder.put(Reminders.MINUTES, beforeMinute);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        resolver.insert(Reminders.CONTENT_URI, reminder);
    }

    private static long findOrCreateCalendar(ContentResolver resolver) {
        // Matching both the account name and the local account type selects only this helper's
        // calendar. try-with-resources closes the cursor and accepts a null one.
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT, CalendarContract.ACCOUNT_TYPE_LOCAL}, null)) {
            if (c != null && c.moveToFirst()) {
                // Column 0 is _ID, the only column projected.
                return c.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(Calendars.NAME, ACCOUNT);
        calendar.put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        calendar.put(Calendars.OWNER_ACCOUNT, ACCOUNT);
        calendar.put(Calendars.VISIBLE, 1);
        calendar.put(Calendars.SYNC_EVENTS, 1);
        calendar.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Only a sync adapter may create a calendar; a local account is its own adapter.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        // -1 marks a failed insert, which addReminder checks for.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
