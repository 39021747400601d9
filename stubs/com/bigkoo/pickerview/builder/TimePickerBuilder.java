// Stand-in for Android-PickerView, which is not served: see README.md.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private Context context;
    private OnTimeSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    /** Year, month, day, hour, minute, second. */
    private boolean[] type = {true, true, true, false, false, false};
    private boolean cyclic;
    private int dividerColor;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Each wheel item carries its unit (年, 月, ...), so there is no separate label to center. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** This picker always opens as a dialog at the bottom of the screen. */
    public TimePickerBuilder isDialog(boolean dialog) {
        // The library's picker opens as a dialog only when this is true; otherwise it is laid over
        // the activity's content view.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, layoutRes, customListener, type, cyclic, dividerColor);
    }
}
