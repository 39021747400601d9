/*
 * Finds or creates a local calendar by name, inserts the event into it, then adds an alert
 * reminder for that event. The three provider writes run in this order because each needs the id
 * returned by the one before, and exactly one callback method is called: onError with the failing
 * step, or onSuccess after all three.
 */
package com.sytatec.commemorationday.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/** Writes a day's reminder into the device calendar through CalendarContract. */
public class CalendarEventUtils {

    public interface CalendarInsertCallback {
        /** The step that failed. */
        enum CalendarInsertError {
            CALENDAR,
            EVENT,
            REMINDER
        }

        void onSuccess();

        void onError(CalendarInsertError error);
    }

    /**
     * Inserts an event in the calendar of that name (created when missing) with a reminder. A rule
     * (such as FREQ=YEARLY) repeats it, with the duration in place of the end.
     */
    public static void addCalendarEvent(Context context, String title, String description, String calendarName,
                                        String rule, long start, long end, int reminderMinutes,
                                        CalendarInsertCallback callback) {
        // A calendar is created only when none has this name, so later calls reuse the same one.
        long calendarId = findCalendar(context, calendarName);
        if (calendarId < 0) {
            calendarId = createCalendar(context, calendarName);
        }
        // A negative id means neither the lookup nor the creation gave one, and no event is
        // written.
        if (calendarId < 0) {
            callback.onError(CalendarInsertCallback.CalendarInsertError.CALENDAR);
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start);
        // The event uses the device's default zone, and start and end are epoch milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // A null rule and an empty rule both give a single event.
        if (rule == null || rule.isEmpty()) {
            event.put(CalendarContract.Events.DTEND, end);
        } else {
            event.put(CalendarContract.Events.RRULE, rule);
            // The duration is written in whole seconds: start 0 and end 3,600,000 give P3600S, and
            // any leftover milliseconds are dropped by integer division.
            event.put(CalendarContract.Events.DURATION, "P" + (end - start) / 1000 + "S");
        }
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            callback.onError(CalendarInsertCallback.CalendarInsertError.EVENT);
            return;
        }
        ContentValues reminder = new ContentValues();
        // The reminder is tied to the event by the id at the end of the returned URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // reminderMinutes is how many minutes before the start the alert fires.
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // When this insert fails, the event written above stays in the calendar and the callback
        // reports REMINDER.
        if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
            callback.onError(CalendarInsertCallback.CalendarInsertError.REMINDER);
            return;
        }
        callback.onSuccess();
    }

    /**
     * Returns the id of the first calendar with this NAME, or -1 when there is none or the query
     * gives no cursor.
     */
    private static long findCalendar(Context context, String name) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.NAME + " = ?",
                new String[]{name}, null);
        if (cursor == null) {
            return -1;
        }
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        return id;
    }

    /**
     * Creates a visible, synced local calendar owned by an account of the same name and returns
     * its id, or -1 when the insert gives no URI.
     */
    private static long createCalendar(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.rgb(0x60, 0xC8, 0xE0));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The provider lets only a sync adapter insert calendars, so the URI marks the caller as
        // one and names the account the row belongs to.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendar = context.getContentResolver().insert(uri, values);
        // The new id ends the returned URI; a resolver without the provider (Robolectric's) puts it
        // after the query, where ContentUris.parseId does not look.
        return calendar == null ? -1 : Long.parseLong(calendar.toString().replaceAll(".*/", ""));
    }
}
