/*
 * Base class for the Robolectric tests: each test drives the real activities by clicking views,
 * starts the next screen from the intent the app sent (nextStarted, then start), and checks
 * results through the app's own database (rows) and the EventBus posts it recorded (events). Every
 * step that can post work to the main looper is followed by idle, so that work has run before the
 * next assertion. The @Before registration and the @After reset bracket every test, because both
 * ARouter and EventBus keep process-wide statics.
 */
package com.sytatec.commemorationday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sytatec.commemorationday.event.ImageEvent;
import com.sytatec.commemorationday.util.CommemorationDayDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Runs the app under Robolectric: screens are started from the intents the app itself sends. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** What the app posted on EventBus during the test. */
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void recordEvents() {
        // Registration needs the @Subscribe methods below, and posts made before it runs are not
        // recorded.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus picks a handler by the posted object's type, so only String and ImageEvent posts
     * end up in events.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ImageEvent event) {
        events.add(event);
    }

    /** ARouter and EventBus keep static state, which outlives a test's Application. */
    @After
    public void resetStatics() throws Exception {
        // ARouter's destroy only resets its init state in debug mode, so openDebug has to come
        // first.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        // Clearing the private static singleton makes the next EventBus.getDefault() build a fresh
        // bus, which drops this test's registration and any sticky events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // Each call takes the returned intent off Robolectric's queue, so a second call gives the
        // start after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as Android would, and lets it settle. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name a component: an implicit intent makes getComponent() null and this
        // line throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the layout exists before
        // idle drains the work it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Every view of that class below root, in layout order. */
    protected static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        // The walk is depth-first, parent before children, so the list follows tree order;
        // ReminderTest relies on this to map wheels to year, month, day, hour, minute and second.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The rows that the SQL selects, each a list of its values as text. */
    protected static List<List<String>> rows(String sql, String... args) {
        List<List<String>> rows = new ArrayList<>();
        // Each call opens a new helper on the app's database and closes it and the cursor
        // afterwards; args bind the ? placeholders in order.
        try (CommemorationDayDatabase database = new CommemorationDayDatabase(RuntimeEnvironment.getApplication());
             Cursor cursor = database.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString returns numbers as text, so a stored long date comes back as its
                    // decimal digits, and a null column comes back as null.
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
