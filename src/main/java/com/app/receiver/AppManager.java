package com.app.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开中的 Activity 栈。Application 启动时注册：registerActivityLifecycleCallbacks(AppManager.getInstance())。
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
	/**
	 * Static, so it does not depend on the singleton. The top is the most recently created
	 * activity not yet destroyed.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static Stack<Activity> getActivityStack() {
		return activityStack;
	}

	/** 关闭所有 Activity */
	public void AppExit() {
		// Iterates over a copy, so removals from the stack during finishing cannot break the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared at once; the destroy callbacks that follow find nothing left to remove.
		activityStack.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityStack.push(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activityStack.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
