/*
 * Appends each activity passed to addActivity to one static list shared by the process, in call
 * order.
 */
package com.sytatec.commemorationday.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the screens that registered themselves. */
public class ActivityStack {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }
}
