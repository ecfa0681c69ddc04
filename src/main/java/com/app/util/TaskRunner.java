package com.app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues runnables and dispatches them in insertion order, each to a single background thread or
 * the main thread. One instance runs once: execute() ends by shutting its executor down, which
 * still runs the tasks already handed to it.
 */
public class TaskRunner {

	/**
	 * 执行器
	 */
	private ExecutorService executor;

	/**
	 * 主线程Handler
	 */
	private Handler mainHandler;

	// 取消
	private boolean cancelled;

	private boolean executed = false;

	/**
	 * 待执行的任务
	 */
	private LinkedList<Task> taskQueue = new LinkedList<Task>();

	public TaskRunner() {
		mainHandler = new Handler(Looper.getMainLooper());
		executor = Executors.newSingleThreadExecutor();
	}

	public TaskRunner addTask(Runnable r) {
		return addTask(r, ThreadMode.CHILD_THREAD);
	}

	/**
	 * 添加任务
	 */
	public TaskRunner addTask(Runnable r, ThreadMode threadMode) {
		Task task = new Task();
		task.runnable = r;
		task.threadMode = threadMode;
		taskQueue.add(task);
		return this;
	}

	/**
	 * 运行，不可重复使用
	 */
	public void execute() {
		if (executed) {
			throw new IllegalStateException("This object cannot repeated use,please renew");
		}
		// Set before dispatching, so a second call throws even if the first one stopped early.
		executed = true;
		do {
			if (cancelled) {
				break;
			}
			Task task = taskQueue.pollFirst();
			if (task == null) {
				break;
			}
			if (task.threadMode == ThreadMode.CHILD_THREAD) {
				executor.execute(task.runnable);
			} else {
				mainHandler.post(task.runnable);
			}
		} while (true);

		// The executor takes no new tasks but finishes the queued ones; main-thread posts stay.
		executor.shutdown();
	}

	public void shutdown() {
		cancelled = true;

		executor.shutdownNow();
		executor = null;

		// Null token removes every pending callback on this handler, not just this runner's tasks.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler = null;
	}

	/**
	 * 一些基本属性
	 */
	public class Task {
		Runnable runnable;
		/**
		 * 运行在哪个线程
		 */
		ThreadMode threadMode;
	}

	/**
	 * 运行在哪个线程
	 */
	public enum ThreadMode {
		CHILD_THREAD, // 子线程
		MAIN_THREAD; // 主线程
	}
}
