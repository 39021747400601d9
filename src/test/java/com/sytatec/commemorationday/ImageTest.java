/*
 * Tests the image grid and the crop screen against a media store backed by an in-memory SQLite
 * table. @Before writes two real PNGs, an empty file and a text file into the app's files dir,
 * lists them and one path with no file in the table, and registers MediaProvider under the "media"
 * authority, which MediaStore URIs use. The grid is loaded off the main thread, so the helpers
 * sleep and idle in a loop until the adapter appears or the activity finishes. Results arrive
 * either as ImageEvent posts recorded by AppTest or as started intents.
 */
package com.sytatec.commemorationday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sytatec.commemorationday.event.ImageEvent;
import com.sytatec.commemorationday.ui.activity.commemorationday.ImageClipActivity;
import com.sytatec.commemorationday.ui.activity.commemorationday.SelectImageActivity;
import com.sytatec.commemorationday.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** The device image grid, the camera tile and the crop screen, over images the test writes. */
public class ImageTest extends AppTest {
    private File dir;
    /**
     * Kept so that the camera test can recreate the same activity partway through.
     */
    private ActivityController<SelectImageActivity> screen;

    /** The media store: an SQLite table that answers the query as the platform's provider would. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; writeImages puts a fresh
         * in-memory database here before each test.
         */
        static SQLiteDatabase images;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, so every MediaStore query reads the same table; projection,
            // selection and sort order go straight into SQL, so each column the app asks for must
            // exist in the table made in writeImages.
            return images.query("images", projection, selection, args, null, null, sortOrder);
        }

        // Nothing else is asked of it here.
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String image(File file, int width, int height) throws IOException {
        // mkdirs lets the camera test write into a directory that the app named but has not
        // created.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough, because the tests check only that the file decodes and
            // what its width and height are.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void listed(String name, long dateAdded) {
        ContentValues values = new ContentValues();
        // _data holds the absolute path, which the assertions later compare against.
        values.put(MediaStore.Images.Media.DATA, new File(dir, name).getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        MediaProvider.images.insert("images", null, values);
    }

    @Before
    public void writeImages() throws IOException {
        dir = RuntimeEnvironment.getApplication().getFilesDir();
        MediaProvider.images = SQLiteDatabase.create(null);
        MediaProvider.images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " date_added INTEGER)");
        // Of the five listed rows, only old.png and new.png decode: empty.png has no bytes,
        // text.jpg holds text and missing.png has no file, so the grid shows the camera tile plus
        // two images.
        image(new File(dir, "old.png"), 20, 20);
        image(new File(dir, "new.png"), 20, 20);
        new File(dir, "empty.png").createNewFile();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "text.jpg"))) {
            out.write("no image".getBytes());
        }
        // date_added orders the rows, so newest-first puts new.png (300) before old.png (100):
        // grid position 1 is new.png and position 2 is old.png.
        listed("old.png", 100);
        listed("empty.png", 200);
        listed("text.jpg", 250);
        listed("new.png", 300);
        listed("missing.png", 400);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private RecyclerView grid(int type) throws Exception {
        // The "type" extra chooses what a tap does: 0 posts the path at once and 1 opens the crop
        // screen, as the first two tests show.
        screen = Robolectric.buildActivity(SelectImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectImageActivity.class).putExtra("type", type)).setup();
        return loaded(screen.get());
    }

    private static RecyclerView loaded(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.image_rv);
        int i = 0;
        do {
            // The grid is filled from a background thread, so real time has to pass before idle
            // can run the part on the main thread. 100 rounds of 20 ms cap the wait at about two
            // seconds; after that the adapter is still null and the caller's assertions fail.
            Thread.sleep(20);
            idle();
        } while (grid.getAdapter() == null && ++i < 100);
        return grid;
    }

    /** Lets the screen's saving thread finish and its result reach the main thread. */
    private static void settle(Activity activity) throws InterruptedException {
        // Stops as soon as the activity is finishing, which it does after posting its result.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void gridListsValidImagesNewestFirstAndSendsThePick() throws Exception {
        RecyclerView grid = grid(0);
        // 3 = camera tile + new.png + old.png, and only child 0 shows the camera view.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.camera).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.camera).getVisibility());

        click(grid.getChildAt(1));
        ImageEvent event = (ImageEvent) events.get(0);
        // The tap posts code 1 together with the picked file's path; the crop screen posts 0
        // instead.
        assertEquals(Arrays.asList(1, new File(dir, "new.png").getPath()), Arrays.asList(event.getCode(), event.getPath()));
        assertTrue(((Activity) grid.getContext()).isFinishing());
    }

    @Test
    public void cropTypeOpensTheCropScreen() throws Exception {
        RecyclerView grid = grid(1);
        // Child 2 is old.png; in crop mode its path goes on as the "path" extra instead of being
        // posted.
        click(grid.getChildAt(2));
        Intent intent = nextStarted();
        assertEquals(ImageClipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(dir, "old.png").getPath(), intent.getStringExtra("path"));
    }

    @Test
    public void cameraTileAsksPermissionAndSendsTheCapture() throws Exception {
        RecyclerView grid = grid(0);
        Activity activity = (Activity) grid.getContext();
        click(grid.getChildAt(0));
        // A tap on the camera tile requests the permission with code 1, and a denial (-1,
        // PERMISSION_DENIED) only shows a toast.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("请先打开权限", ShadowToast.getTextOfLatestToast());

        // Granting in the shadow and then reporting 0 (PERMISSION_GRANTED) lets the activity start
        // the capture intent for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Acts as the camera app: it writes a 30 × 20 PNG to the file whose URI the app put in
        // EXTRA_OUTPUT.
        image(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 20);
        // The result goes to a rebuilt instance, not to the one that started the capture; its grid
        // still counts 3 because the captured file was never added to the media table.
        activity = screen.recreate().get();
        assertEquals(3, loaded(activity).getAdapter().getItemCount());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle(activity);

        String saved = ((ImageEvent) events.get(0)).getPath();
        // The saved image lies under StoragePaths.IMAGE_DIR and still decodes 30 px wide, the
        // width of the capture.
        assertTrue(saved.startsWith(StoragePaths.IMAGE_DIR));
        assertEquals(30, BitmapFactory.decodeFile(saved).getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropSavesTheFramedPart() throws Exception {
        // A 200 × 100 image, whose crop frame the test drags below.
        String path = image(new File(dir, "photo.png"), 200, 100);
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), ImageClipActivity.class)
                .putExtra("path", path));
        ImageView crop = activity.findViewById(R.id.iv_crop);
        float[] corners = {0, 0, 40, 20};
        // Maps the image points (0,0) and (40,20) through the view's current matrix into view
        // coordinates, so the drag starts at the image's top-left corner and moves 40 × 20 image
        // pixels, whatever scale the view uses.
        crop.getImageMatrix().mapPoints(corners);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; the down, move, up sequence is what the crop view
        // receives as a drag.
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, corners[2], corners[3], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, corners[2], corners[3], 0));
        click(activity, R.id.conserve);

        ImageEvent event = (ImageEvent) events.get(0);
        // Code 0 marks a cropped image, against 1 for a plain pick from the grid.
        assertEquals(0, event.getCode());
        assertTrue(event.getPath().startsWith(StoragePaths.IMAGE_DIR));
        Bitmap saved = BitmapFactory.decodeFile(event.getPath());
        // 160 × 80 is 200 − 40 by 100 − 20: the drag moved the frame's top-left corner inward by
        // 40 × 20 image pixels.
        assertEquals(Arrays.asList(160, 80), Arrays.asList(saved.getWidth(), saved.getHeight()));
        assertTrue(activity.isFinishing());
    }
}
