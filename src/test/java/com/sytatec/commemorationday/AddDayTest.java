/*
 * Drives the add screen under Robolectric through AppTest's helpers and checks what lands in the
 * commemoration_day table. Adding starts from LauncherTest.launch, editing from an intent carrying
 * the stored day as Gson JSON, and each test ends by reading rows back.
 */
package com.sytatec.commemorationday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.commemorationday.bean.CommemorationDayEntity;
import com.sytatec.commemorationday.ui.activity.commemorationday.AddCommemorationDayActivity;
import com.sytatec.commemorationday.util.CommemorationDayRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AddDayTest extends AppTest {

    @Test
    public void addsADayWithTheTappedCategoryAndTheDefaultCover() throws Exception {
        AddCommemorationDayActivity activity = LauncherTest.launch();
        // The three default categories are expected in the sort table already when the add screen
        // opens.
        assertEquals(Arrays.asList(Arrays.asList("生活"), Arrays.asList("事件"), Arrays.asList("工作")),
                rows("SELECT name FROM sort ORDER BY id"));
        ((EditText) activity.findViewById(R.id.title_et)).setText("  生日 ");
        ((EditText) activity.findViewById(R.id.text_et)).setText("蛋糕");
        // Child 1 of the category bar is the second category, 事件, which the stored row must carry.
        click(((RecyclerView) activity.findViewById(R.id.add_rv)).getChildAt(1));
        click(activity, R.id.conserve);

        // The title is saved trimmed, the cover defaults to dahai/dahai2.png, and lunar and remind
        // read back as 0.
        assertEquals(Arrays.asList(Arrays.asList("生日", "蛋糕", "事件", "dahai/dahai2.png", "0", "0")),
                rows("SELECT title, text, sort, image_path, lunar, remind FROM commemoration_day"));
        assertEquals(Arrays.asList("事件"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyTitleStoresNothing() throws Exception {
        AddCommemorationDayActivity activity = LauncherTest.launch();
        ((EditText) activity.findViewById(R.id.title_et)).setText("   ");
        click(activity, R.id.conserve);

        // A title of only spaces counts as empty once trimmed, so the toast appears, no row is
        // written and the screen stays open.
        assertEquals("请输入纪念日名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT * FROM commemoration_day").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editsTheDayItWasGiven() throws Exception {
        Date date = new GregorianCalendar(2026, Calendar.JUNE, 15).getTime();
        CommemorationDayEntity stored = new CommemorationDayEntity(null, 1L, false, "结婚", "十周年", "工作", date,
                "dahai/dahai1.png", true, date.getTime() + 8 * 3600 * 1000, 2);
        // Inserting first gives stored its row id, which the JSON then carries into the edit
        // screen.
        new CommemorationDayRepository(RuntimeEnvironment.getApplication()).insert(stored);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommemorationDayActivity.class)
                .putExtra("type", "编辑").putExtra("dataKey", new Gson().toJson(stored));
        AddCommemorationDayActivity activity = start(intent);

        EditText title = activity.findViewById(R.id.title_et);
        assertEquals("结婚", title.getText().toString());
        assertEquals("十周年", ((EditText) activity.findViewById(R.id.text_et)).getText().toString());
        assertEquals("工作", ((TextView) activity.findViewById(R.id.sort_tv)).getText().toString());
        // The screen shows the stored fields: repeat index 2 as 每年, and the remind time, eight
        // hours after local midnight, as 08:00.
        assertEquals("2026年06月15日 星期一", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("每年", ((TextView) activity.findViewById(R.id.repeat_tv)).getText().toString());
        assertEquals("08:00", ((TextView) activity.findViewById(R.id.remind_tv1)).getText().toString());
        title.setText("结婚纪念");
        // Calendar permissions are granted only now, before saving, so the reminder can be written
        // to the calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        click(activity, R.id.conserve);

        // A single row with the same id shows the save updated the stored day instead of adding
        // another.
        assertEquals(Arrays.asList(Arrays.asList(stored.getId().toString(), "结婚纪念", "工作", "dahai/dahai1.png", "1")),
                rows("SELECT id, title, sort, image_path, remind FROM commemoration_day"));
        ContentValues event = ReminderTest.insertedEvent();
        // The repeat index maps to the yearly rule on the calendar event.
        assertEquals(Arrays.asList("结婚纪念", "FREQ=YEARLY"), Arrays.asList(event.getAsString(CalendarContract.Events.TITLE),
                event.getAsString(CalendarContract.Events.RRULE)));
        assertTrue(activity.isFinishing());
    }
}
