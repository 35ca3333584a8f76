/*
 * Keeps one shared stack of open activities so that screens can be closed from anywhere:
 * activities register and unregister themselves through the single instance, and the kill methods
 * finish those matching a class, or all of them. All state is static, so every caller sees the
 * same stack.
 */
package com.norbebex.cheyipeiuser;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中打开的 Activity 栈
 */
public class AppManager {
    /**
     * Static, so it is one stack for the whole process no matter how many references to the
     * manager exist; it is not synchronized beyond what Stack itself provides.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Finishes every open activity of the given class. */
    public void killActivity(Class<?> cls) {
        // Iterates over a copy because the loop removes from the stack; removing from the stack
        // while iterating it directly would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Matches the exact runtime class only; an activity of a subclass of cls is not
            // finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    public void killAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared after finishing, so the stack is empty even for activities that never call
        // removeActivity.
        activityStack.clear();
    }

    /** Closes every open activity; the process itself stays. */
    public void AppExit(Context context) {
        killAllActivity();
    }
}
