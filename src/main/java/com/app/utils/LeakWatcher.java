package com.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 调试用：对象（如已销毁的 Activity）在 5 秒并 GC 后仍未被回收时记录一条泄漏日志。
 */
public class LeakWatcher {
	private static LeakWatcher instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LeakWatcher() {
	}

	public static synchronized LeakWatcher getInstance(Context context) {
		if (instance == null) {
			instance = new LeakWatcher();
		}
		return instance;
	}

	public void watch(Object object) {
		// Only a weak reference is held, so watching does not keep the object alive.
		final WeakReference<Object> ref = new WeakReference<Object>(object);
		final String name = object.getClass().getName();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// gc() is only a request; an object still reachable after it marks a possible
				// leak, not a proven one.
				Runtime.getRuntime().gc();
				if (ref.get() != null) {
					Logger.warn("LeakWatcher", "可能泄漏: " + name);
				}
			}
		}, 5000);
	}
}
