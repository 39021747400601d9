// Stand-in for the ad library's ToastUtils, which is not served: shows a real Toast with the
// application context that the app hands it in init.
package com.xinqidian.adcommon.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    public static void init(Context application) {
        context = application;
    }

    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
