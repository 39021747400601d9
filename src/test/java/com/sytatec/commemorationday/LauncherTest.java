/*
 * Starts the app as a launcher would: it resolves the manifest's MAIN/LAUNCHER activity, checks
 * that the activity finishes at once, and opens the screen it started, which launch returns to the
 * other tests. The test here also draws that add screen into target/add-screen.png.
 */
package com.sytatec.commemorationday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sytatec.commemorationday.ui.activity.commemorationday.AddCommemorationDayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The start: also the README's start command, which leaves a picture of the first screen. */
public class LauncherTest extends AppTest {

    /** Opens the add screen from the manifest's launcher activity. */
    public static AddCommemorationDayActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity needs the package set on the query intent, and its activityInfo.name
        // gives the class that start loads.
        Intent resolved = new Intent(main).setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        // The launcher activity only forwards, so it must already be finishing after setup;
        // nextStarted then gives the add screen's intent.
        assertTrue(start(resolved).isFinishing());
        return start(nextStarted());
    }

    @Test
    public void launcherOpensTheAddScreen() throws Exception {
        AddCommemorationDayActivity activity = launch();
        assertEquals("添加", activity.getIntent().getStringExtra("type"));

        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only because start ran setup and made the activity visible; a
        // zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory of the test run.
        File file = new File("target/add-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The add screen is drawn in " + file);
    }
}
