/*
 * A lazily created singleton of worker_num low-priority threads that share one static task queue.
 * addTask appends a task and wakes the workers. Each worker removes the oldest task while holding
 * the queue lock, then runs it outside the lock, so several tasks can run at once. destroy stops
 * the workers, drops the queued tasks and clears the singleton, so the next getInstance builds a
 * fresh pool.
 */
package com.meltelix.tchy.net;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ThreadPool {

	public static final int SYSTEM_BUSY_TASK_COUNT = 150;
	// 线程池中默认线程的个数为5
	public static int worker_num = 5;
	public static boolean systemIsBusy = false;

	/**
	 * Guards creating and clearing the singleton instance.
	 */
	public static Object mLock = new Object();

	// 工作队列接受任务
	private static List<Task> taskQueue = Collections.synchronizedList(new LinkedList<Task>());
	/**
	 * volatile lets the unsynchronized fast path in getInstance see a fully constructed pool.
	 */
	private static volatile ThreadPool instance = null;

	public PoolWorker[] workers;

	private ThreadPool() {
		// Each PoolWorker starts its own thread in its constructor, so workers are live as soon as
		// the pool exists.
		workers = new PoolWorker[worker_num];
		for (int i = 0; i < workers.length; i++)
			workers[i] = new PoolWorker();
	}

	public static ThreadPool getInstance() {
		if (instance != null)
			return instance;
		// A second check inside the lock stops two threads racing past the first check from
		// building two pools.
		synchronized (mLock) {
			if (instance == null) {
				instance = new ThreadPool();
			}
		}
		return instance;
	}

	public void addTask(Task task) {
		synchronized (taskQueue) {
			taskQueue.add(task);
			// notifyAll wakes every idle worker; those that find the queue already emptied wait
			// again on their next loop pass.
			taskQueue.notifyAll();
		}
	}

	public void destroy() {

		// Flags are cleared and idle workers are woken so they can exit. A running task finishes.
		for (int i = 0; i < worker_num; i++) {
			workers[i].stopWorker();
		}
		// Tasks not yet started are discarded, and notifyAll wakes waiting workers so they
		// re-check isRunning and leave the loop.
		synchronized (taskQueue) {
			taskQueue.clear();
			taskQueue.notifyAll();
		}
		synchronized (mLock) {
			// Only the current instance is cleared, so destroying an old pool does not drop a
			// newer one.
			if (instance == this)
				instance = null;
		}
	}

	class PoolWorker extends Thread {

		private volatile boolean isRunning = true;
		/**
		 * true while idle or waiting and false while running a task; set only by the worker's own
		 * thread.
		 */
		private boolean isWaiting = true;

		public PoolWorker() {
			start();
		}

		public boolean isWaiting() {
			return isWaiting;
		}

		public void run() {
			this.setPriority(Thread.MIN_PRIORITY);
			while (isRunning) {
				Task task = null;
				try {
					synchronized (taskQueue) {
						if (taskQueue.isEmpty() == false) {
							task = taskQueue.remove(0);
							if (task != null) {
							} else {
								continue;
							}
						} else {
							try {
								isWaiting = true;
								// The flag check before waiting keeps a worker stopped just before
								// this point from blocking.
								if (isRunning)
									taskQueue.wait();
							} catch (InterruptedException e) {
								System.out.println(e);
							}
						}
					}
					// The task runs outside the queue lock, so other workers can take tasks
					// meanwhile.
					if (task != null) {
						isWaiting = false;
						task.run();
					}
				} catch (Exception e) {
					// A failing task is logged and the worker moves on to the next one.
					Log.e("ThreadPool", "Task Running Exception", e);
				}
			}
		}

		/**
		 * Clears the flag only; a worker blocked in wait stays there until the queue is notified,
		 * as destroy does.
		 */
		public void stopWorker() {
			this.isRunning = false;
		}
	}
}
