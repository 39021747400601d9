// Stand-in for the WheelView of Android-PickerView, which is not served: the platform's NumberPicker
// showing an adapter's items. See README.md.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

public class WheelView extends NumberPicker {
    /** Kept for setAdapter, as the item may be set before the items are. */
    private int currentItem;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /** NumberPicker draws its dividers in the theme's colour; there is no colour to set. */
    public void setDividerColor(int color) {
    }

    /** The size in sp. */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Items are read once here as strings, so later changes to the adapter don't show, unlike the
     * real WheelView, which reads the adapter as it draws.
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setValue(currentItem);
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        setValue(item);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
