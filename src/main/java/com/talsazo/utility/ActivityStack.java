/*
 * Process-wide singleton, created once by the nested SingleApp holder, that tracks activities in
 * two untyped lists plus a current-activity slot. The add and remove methods ignore null.
 * recreateAll restarts every activity in the main list.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static class SingleApp {
        public static ActivityStack instance = new ActivityStack();

        public static ActivityStack getInstance() {
            return instance;
        }
    }

    public static ActivityStack getInstance() {
        return ActivityStack.SingleApp.getInstance();
    }

    /**
     * Only addActivity and removeActivity change this list in this class. recreateAll walks it.
     */
    public List activities = new ArrayList();
    /**
     * addCreatedActivity appends here, and nothing in this class removes entries.
     */
    public List createdActivities = new ArrayList();
    public Activity currentActivity = null;

    private ActivityStack() {
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void addCreatedActivity(Activity activity, Bundle bundle) {
        if (activity != null) {
            createdActivities.add(activity);
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void recreateAll() {
        if (activities.isEmpty()) {
            return;
        }
        // Each entry is cast to Activity, so the list must hold only activities.
        for (Object activity : activities) {
            ((Activity) activity).recreate();
        }
    }
}
