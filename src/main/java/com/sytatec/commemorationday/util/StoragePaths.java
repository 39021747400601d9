/*
 * The path is built once, when the class loads, from the external storage root.
 */
package com.sytatec.commemorationday.util;

import android.os.Environment;

public class StoragePaths {
    /** The app's folder for the images it writes. */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/CommemorationDay/images";
}
