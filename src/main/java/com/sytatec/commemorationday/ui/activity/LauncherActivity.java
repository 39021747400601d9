/*
 * Routes by path with the type extra 添加, then finishes.
 */
package com.sytatec.commemorationday.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/** The launcher: opens the add screen for a new day, as the main screen would, and closes. */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/qihe/AddCommemorationDayActivity").withString("type", "添加").navigation(this);
        // Finishing keeps this empty screen off the back stack, so back from the add screen does
        // not land here.
        finish();
    }
}
