// Stand-in for Android-PickerView, which is not served: see README.md.
package com.bigkoo.pickerview.adapter;

import java.util.List;

/** The items of a WheelView. */
public class ArrayWheelAdapter<T> {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * An index outside the list throws here, while the library's adapter returns an empty string
     * for it.
     */
    public T getItem(int index) {
        return items.get(index);
    }
}
