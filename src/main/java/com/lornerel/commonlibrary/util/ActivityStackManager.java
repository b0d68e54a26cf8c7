/*
 * Keeps one shared list of activities so they can be finished singly or all together. A lazily
 * created single manager owns the list, which is itself built on the first addActivity. exitApp
 * runs the finish-all step first and can then end the process.
 */
package com.lornerel.commonlibrary.util;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class ActivityStackManager {

    private static ActivityStackManager instance;

    private List<Activity> activities;

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 向Activity堆栈中添加一个Activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<>();
        }

        activities.add(activity);
    }

    /**
     * 从Activity堆栈中移除一个Activity
     */
    public void finishActivity(Activity activity) {
        // The activity is finished even when it was never added or the list does not exist yet.
        if (activity != null) {
            if (activities != null) {
                activities.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 结束Activity堆栈中的所有Activity
     */
    public void finishAllActivities() {
        if (activities != null && !activities.isEmpty()) {
            // The loop only reads by index and clears afterwards, so no element is removed while
            // iterating.
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }
    }

    /**
     * 结束整个应用程序
     */
    public void finishAll() {
        finishAllActivities();
    }

    public void exitApp(Context context, boolean killProcess) {
        finishAllActivities();

        if (killProcess) {
            // If onKillProcess throws, the catch prints the trace and System.exit is skipped,
            // leaving the process running.
            try {
                com.umeng.analytics.MobclickAgent.onKillProcess(context);
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
