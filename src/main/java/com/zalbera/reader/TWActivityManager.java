/*
 * Tracks the app's open activities in one static stack whose top is treated as the current
 * activity, so screens can be finished one at a time, down to a given class, or all at once.
 * getInstance creates both the instance and the stack, so it must be called before any other
 * method. Popping finishes the activity and removes it from the stack.
 */
package com.zalbera.reader;

import android.app.Activity;

import java.util.Stack;

public class TWActivityManager {
	private static TWActivityManager instance;
	private static Stack<Activity> activityStack = null;

	protected TWActivityManager() {
	}

	public static TWActivityManager getInstance() {
		if (instance == null) {
			instance = new TWActivityManager();
		}
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 移除最后一个Activity
	 */
	public void popLastActivity() {
		// Requires a non-empty stack, because Stack.lastElement throws on an empty one.
		synchronized (activityStack) {
			Activity activity = activityStack.lastElement();
			if (activity != null) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	/**
	 * pop出当前Activity
	 * 
	 * @param act
	 */
	public void popActivity(Activity act) {
		if (act != null) {
			synchronized (activityStack) {
				act.finish();
				activityStack.remove(act);
			}
		}
	}

	public Activity currentActivity() {
		return activityStack.empty() ? null : activityStack.lastElement();
	}

	public void moveActivityToLast(Activity activity) {
		if (activity == null) {
			return;
		}

		if (!activityStack.empty() && activityStack.lastElement() == activity) {
			return;
		}

		synchronized (activityStack) {
			// An activity is held at most once, so it is moved to the top rather than added again.
			if (activityStack.contains(activity)) {
				activityStack.remove(activity);
				activityStack.push(activity);
			} else {
				activityStack.push(activity);
			}
		}
	}

	public void pushActivity(Activity act) {
		if (!activityStack.contains(act)) {
			synchronized (activityStack) {
				activityStack.add(act);
			}
		}
	}

	/**
	 * Pops from the top until an activity of exactly class cls is on top or the stack is empty,
	 * and activities below it stay. For example, a stack [Main, A, B] with cls Main finishes B,
	 * then A.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		while (true) {
			Activity act = currentActivity();
			if (act == null)
				break;
			if (act.getClass().equals(cls))
				break;
			popActivity(act);
		}
	}

	public void popAndFinishAllActivities() {
		while (true) {
			Activity act = currentActivity();
			if (act == null)
				break;
			popActivity(act);
		}
	}
}
