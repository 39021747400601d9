/*
 * Writes a bitmap as a JPEG at quality 90 under a name made from the current millisecond, by
 * default in StoragePaths.IMAGE_DIR.
 */
package com.sytatec.commemorationday.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /** Saves into the app's image folder. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmapTo(context, StoragePaths.IMAGE_DIR, bitmap);
    }

    /** Writes the bitmap as a JPEG file with a new name in dir; returns its path, null when it fails. */
    public static String saveBitmapTo(Context context, String dir, Bitmap bitmap) {
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // A taken name gets a counter: when 1000.jpg exists and the clock has not moved,
        // 1000_1.jpg is tried, then _2, and so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
        }
        // The folder is created first because the output stream cannot create missing directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
