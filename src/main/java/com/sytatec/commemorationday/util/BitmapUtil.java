/*
 * Reads the image size first, then decodes once with the smallest power-of-two sample that fits
 * the screen.
 */
package com.sytatec.commemorationday.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BitmapUtil {

    /** Decodes the image at path, scaled down by powers of two until it fits the screen. */
    public static Bitmap getBitmap(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Each side is compared with its own screen side: a 4000 by 3000 image on a 1080 by 1920
        // screen tries 1, then 2 (2000 is still too wide), and stops at 4 (1000 by 750).
        while (options.outWidth / options.inSampleSize > metrics.widthPixels
                || options.outHeight / options.inSampleSize > metrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
