/*
 * Tracks open CLActivity instances in a stack, so the top one can be found and all of them can be
 * finished when the app exits.
 */
package com.pelsalio.qbox_ble;

import android.os.Process;

import com.pelsalio.qbox_ble.base.CLActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<CLActivity> activityStack = new Stack<CLActivity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(CLActivity activity) {
		activityStack.add(activity);
	}

	/** 当前（栈顶）Activity，没有时为 null */
	public CLActivity currentActivity() {
		// add appends, so the last element is the most recently added activity.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(CLActivity activity) {
		// Removed first; finish is skipped if the activity is already finishing.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// Loops over a copy, so the stack can change during the loop.
		for (CLActivity activity : new ArrayList<CLActivity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/** 退出应用 */
	public void exit() {
		finishAllActivity();
		// The process is killed right after finish is requested, without waiting for the
		// activities to be destroyed.
		Process.killProcess(Process.myPid());
	}
}
