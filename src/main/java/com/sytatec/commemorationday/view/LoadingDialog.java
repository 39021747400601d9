/*
 * Shows only a ProgressBar and cannot be cancelled by back or by outside taps, so its owner must
 * dismiss it.
 */
package com.sytatec.commemorationday.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while a screen loads or saves. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
