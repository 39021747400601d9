/*
 * Drives the add screen's date, reminder and repeat pickers through their dialogs, then saves and
 * reads back the commemoration_day row and the ContentResolver inserts that Robolectric recorded.
 * pick finds the latest dialog's WheelViews in layout order (year, month, day, hour, minute,
 * second), sets the ones given and confirms. Saving with a reminder and a repeat first asks for
 * calendar permission with request code 200 and writes nothing until it is granted; after that,
 * saving inserts an event and a reminder into the calendar provider.
 */
package com.sytatec.commemorationday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.sytatec.commemorationday.ui.activity.commemorationday.AddCommemorationDayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The date picker, the reminder and repeat, and the calendar event. */
public class ReminderTest extends AppTest {

    /** Sets the shown picker's wheels (year, month, day, hour, minute, second; -1 leaves one) and confirms. */
    static void pick(int... values) {
        // Works on whichever dialog was shown last, so it must be called right after the click
        // that opens the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = find(dialog.getWindow().getDecorView(), WheelView.class, new ArrayList<WheelView>());
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 0) {
                // Values are wheel positions, not dates: year 0 is 1900, month 0 is January and
                // day 0 is the 1st, so pick(2026 - 1900, 11, 14) selects 15 December 2026.
                wheels.get(i).setValue(values[i]);
            }
        }
        click(dialog.findViewById(R.id.tv_finish));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The one event the app inserted through the ContentResolver, or null. */
    static ContentValues insertedEvent() {
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication()
                .getContentResolver()).getInsertStatements()) {
            // Matches by URI prefix and returns the first matching insert, so reminder inserts
            // under Reminders.CONTENT_URI are not returned.
            if (insert.getUri().toString().startsWith(CalendarContract.Events.CONTENT_URI.toString())) {
                return insert.getContentValues();
            }
        }
        return null;
    }

    @Test
    public void datePickerShowsGregorianAndLunarDatesAndAClearedReminderWritesNoEvent() throws Exception {
        AddCommemorationDayActivity activity = LauncherTest.launch();
        click(activity, R.id.date_rl);
        pick(2026 - 1900, 11, 14);
        assertEquals("2026年12月15日 星期二", text(activity, R.id.date));

        click(activity, R.id.date_rl);
        // Switching to lunar mode and confirming without moving a wheel keeps the same day, which
        // is now shown in lunar form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lunar_calendar));
        pick();
        assertEquals("丙午年冬月初七 星期二", text(activity, R.id.date));

        click(activity, R.id.remind);
        pick(-1, -1, -1, 8, 30);
        // image_shanchu clears the reminder just set, so the saved row has remind 0 and no
        // calendar event is written.
        click(activity, R.id.image_shanchu);
        ((EditText) activity.findViewById(R.id.title_et)).setText("冬至");
        click(activity, R.id.conserve);
        // lunar 1 records that the date was picked in lunar mode, while date holds that day's
        // local midnight in ms.
        assertEquals(Arrays.asList(Arrays.asList("1", "" + new GregorianCalendar(2026, Calendar.DECEMBER, 15).getTimeInMillis(),
                "0")), rows("SELECT lunar, date, remind FROM commemoration_day"));
        assertNull(insertedEvent());
    }

    @Test
    public void reminderWithRepeatWritesACalendarEvent() throws Exception {
        AddCommemorationDayActivity activity = LauncherTest.launch();
        click(activity, R.id.remind);
        pick(-1, -1, -1, 8, 30);
        click(activity, R.id.date_rl);
        // The date is set after the reminder time: the shown 08:30 stays, and the event below
        // starts at 08:30 on 20 January 2027 (wheel day 19).
        pick(2027 - 1900, 0, 19);
        assertEquals("08:30", text(activity, R.id.remind_tv1));
        click(activity, R.id.repeat);
        Dialog repeat = ShadowDialog.getLatestDialog();
        ((WheelView) repeat.findViewById(R.id.wheelview)).setValue(2);
        click(repeat.findViewById(R.id.determine));
        assertEquals("每年", text(activity, R.id.repeat_tv));
        ((EditText) activity.findViewById(R.id.title_et)).setText("生日");

        click(activity, R.id.conserve);
        // The first save stops at the calendar permission request, code 200, and writes no row.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, rows("SELECT * FROM commemoration_day").size());
        // An empty result, which Android gives when a request is cancelled, must neither fail nor
        // save, and denying both permissions only shows a toast.
        activity.onRequestPermissionsResult(200, new String[0], new int[0]);
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR}, new int[]{-1, -1});
        assertEquals("请打开相应权限", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // With both permissions granted in the shadow, the second save goes straight through.
        click(activity, R.id.conserve);
        // DTSTART is the picked date plus the reminder time in the default zone.
        long at = new GregorianCalendar(2027, Calendar.JANUARY, 20, 8, 30).getTimeInMillis();
        ContentValues event = insertedEvent();
        assertEquals(Arrays.asList(at, "FREQ=YEARLY", "生日"), Arrays.asList(event.getAsLong(CalendarContract.Events.DTSTART),
                event.getAsString(CalendarContract.Events.RRULE), event.getAsString(CalendarContract.Events.TITLE)));
        // A row is also inserted under CalendarContract.Reminders, so the event carries an alarm.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> insert.getUri().toString().startsWith(CalendarContract.Reminders.CONTENT_URI.toString())));
        // The row keeps remind 1, the same start in ms and repeat_index 2.
        assertEquals(Arrays.asList(Arrays.asList("1", "" + at, "2")),
                rows("SELECT remind, remind_time_millis, repeat_index FROM commemoration_day"));
    }
}
