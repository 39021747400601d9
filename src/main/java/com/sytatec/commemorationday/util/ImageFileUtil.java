/*
 * Reads only the image bounds, without allocating pixels; a file that is missing or not an image
 * leaves non-positive sizes, giving -1.
 */
package com.sytatec.commemorationday.util;

import android.graphics.BitmapFactory;

public class ImageFileUtil {

    /** 0 when the file decodes as an image, -1 when it does not. */
    public static int checkImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? 0 : -1;
    }
}
