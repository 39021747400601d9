// Stand-in for Android-PickerView, which is not served: see README.md.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the picker's own layout once it is inflated, to bind its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
