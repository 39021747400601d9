/*
 * Two helpers every screen shares: the status bar look and routing by path.
 */
package com.sytatec.commemorationday.util;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.alibaba.android.arouter.launcher.ARouter;

public class UiUtils {

    /** A white status bar with dark icons, as every screen has its own white title row. */
    public static void setStatusBar(Window window) {
        window.setStatusBarColor(Color.WHITE);
        // This call replaces all other system UI flags with the light status bar flag alone.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Opens the activity whose @Route has this path. */
    public static void navigateTo(String path) {
        ARouter.getInstance().build(path).navigation();
    }
}
