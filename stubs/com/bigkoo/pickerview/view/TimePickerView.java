// Stand-in for Android-PickerView, which is not served: a dialog with the given layout over a wheel
// for each field that setType selects; lunar mode uses the platform's ChineseCalendar. See README.md.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView {
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;
    private static final long DAY = 24 * 60 * 60 * 1000;

    private OnTimeSelectListener listener;
    private boolean[] type;
    private View customView;
    private Dialog dialog;
    /** Year, month, day, hour, minute, second. */
    private WheelView[] wheels = new WheelView[6];
    private Calendar date = Calendar.getInstance();
    private boolean lunar;
    /** For the lunar year last loaded: the first day of each month, then of the next year. */
    private List<Long> lunarStarts = new ArrayList<>();
    private List<String> lunarMonths = new ArrayList<>();

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean[] type, boolean cyclic, int dividerColor) {
        this.listener = listener;
        this.type = type;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        customView = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(customView);
        LinearLayout row = new LinearLayout(context);
        root.addView(row);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            wheels[i].setCyclic(cyclic);
            wheels[i].setDividerColor(dividerColor);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            // A new year or month changes the days (and in lunar mode the months) on offer.
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    date = readWheels();
                    showWheels();
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        customListener.customLayout(customView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showWheels();
    }

    public void setDate(Calendar date) {
        // A null date throws here, whereas the library's picker falls back to the current time.
        this.date = (Calendar) date.clone();
        showWheels();
    }

    public void setLunarCalendar(boolean lunar) {
        date = readWheels();
        this.lunar = lunar;
        showWheels();
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    /** Calls the listener with the date on the wheels. */
    public void returnData() {
        // A null listener throws here; the library's picker skips the call when no listener is
        // set.
        listener.onTimeSelect(readWheels().getTime(), customView);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void showWheels() {
        if (lunar) {
            ChineseCalendar chinese = new ChineseCalendar(date.getTime());
            // Lunar months 11 and 12 reach into January and February of the next Gregorian year.
            int year = date.get(Calendar.YEAR)
                    - (chinese.get(ChineseCalendar.MONTH) >= 10 && date.get(Calendar.MONTH) <= Calendar.FEBRUARY ? 1 : 0);
            loadLunarYear(year);
            int month = 0;
            while (lunarStarts.get(month + 1) <= date.getTimeInMillis()) {
                month++;
            }
            setWheel(0, numbers(FIRST_YEAR, LAST_YEAR, "年"), year - FIRST_YEAR);
            setWheel(1, lunarMonths, month);
            setWheel(2, numbers(1, lunarDays(month), "日"), chinese.get(ChineseCalendar.DAY_OF_MONTH) - 1);
        } else {
            setWheel(0, numbers(FIRST_YEAR, LAST_YEAR, "年"), date.get(Calendar.YEAR) - FIRST_YEAR);
            setWheel(1, numbers(1, 12, "月"), date.get(Calendar.MONTH));
            setWheel(2, numbers(1, date.getActualMaximum(Calendar.DAY_OF_MONTH), "日"), date.get(Calendar.DAY_OF_MONTH) - 1);
        }
        setWheel(3, numbers(0, 23, "时"), date.get(Calendar.HOUR_OF_DAY));
        setWheel(4, numbers(0, 59, "分"), date.get(Calendar.MINUTE));
        setWheel(5, numbers(0, 59, "秒"), date.get(Calendar.SECOND));
    }

    /** The Gregorian date on the wheels; a time field without a wheel is 0. */
    private Calendar readWheels() {
        Calendar result = (Calendar) date.clone();
        if (lunar) {
            loadLunarYear(FIRST_YEAR + wheels[0].getCurrentItem());
            int month = Math.min(wheels[1].getCurrentItem(), lunarMonths.size() - 1);
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(lunarStarts.get(month));
            day.add(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getCurrentItem(), lunarDays(month) - 1));
            result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else {
            result.set(Calendar.DAY_OF_MONTH, 1);
            result.set(Calendar.YEAR, FIRST_YEAR + wheels[0].getCurrentItem());
            result.set(Calendar.MONTH, wheels[1].getCurrentItem());
            result.set(Calendar.DAY_OF_MONTH,
                    Math.min(wheels[2].getCurrentItem() + 1, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        result.set(Calendar.HOUR_OF_DAY, type[3] ? wheels[3].getCurrentItem() : 0);
        result.set(Calendar.MINUTE, type[4] ? wheels[4].getCurrentItem() : 0);
        result.set(Calendar.SECOND, type[5] ? wheels[5].getCurrentItem() : 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /** The lunar year that starts in the Gregorian year given: its months' first days and names. */
    private void loadLunarYear(int year) {
        ChineseCalendar chinese = new ChineseCalendar();
        // 1 July always lies in the lunar year that began that winter or spring.
        chinese.setTimeInMillis(new GregorianCalendar(year, Calendar.JULY, 1).getTimeInMillis());
        int cycleYear = chinese.get(ChineseCalendar.YEAR);
        chinese.set(ChineseCalendar.MONTH, 0);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        lunarStarts.clear();
        lunarMonths.clear();
        while (chinese.get(ChineseCalendar.YEAR) == cycleYear) {
            lunarStarts.add(chinese.getTimeInMillis());
            // Months are labelled with numbers and 月 here, while the library's lunar wheel names
            // them in Chinese, as in 正月 and 二月.
            lunarMonths.add((chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                    + (chinese.get(ChineseCalendar.MONTH) + 1) + "月");
            chinese.add(ChineseCalendar.MONTH, 1);
        }
        lunarStarts.add(chinese.getTimeInMillis());
    }

    private int lunarDays(int month) {
        return (int) Math.round((lunarStarts.get(month + 1) - lunarStarts.get(month)) / (double) DAY);
    }

    private void setWheel(int wheel, List<String> items, int item) {
        wheels[wheel].setCurrentItem(item);
        wheels[wheel].setAdapter(new ArrayWheelAdapter<>(items));
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> numbers = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            numbers.add(i + unit);
        }
        return numbers;
    }
}
