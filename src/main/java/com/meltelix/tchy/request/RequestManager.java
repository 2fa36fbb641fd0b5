/*
 * Runs Request objects on one shared thread pool created lazily by instance(). The pool keeps 16
 * core threads and queues up to 100 tasks before growing to 32 threads. When both the threads and
 * the queue are full, CallerRunsPolicy runs the request on the calling thread.
 * setAllRequestInvalid shuts the pool down, and the next addRequest builds a new one.
 */
package com.meltelix.tchy.request;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * 请求管理器模块
 */
public class RequestManager {
	private static RequestManager myInstance;

	private ThreadPoolExecutor threadPool;

	private static final int CORE_POOL_SIZE = 16;

	private static final int MAX_POOL_SIZE = 32;

	private static final int IDLE_THREADER_KEEP_ALIVE_TIME = 60;

	private static final int BOLOCK_QUEUE_SIZE = 100;

	private RequestManager() {
		this.init();
	}

	/**
	 * 创建有界队列的线程池
	 */
	public void init() {
		// Replacing threadPool does not stop the old pool; a shut-down pool is only swapped out
		// here.
		threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
				IDLE_THREADER_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(BOLOCK_QUEUE_SIZE),
				new CallerRunsPolicy());

	}

	/**
	 * The lazy creation is synchronized, so concurrent first calls still share a single instance.
	 */
	public static RequestManager instance() {
		synchronized (RequestManager.class) {
			if (myInstance == null) {
				myInstance = new RequestManager();
			}
		}
		return myInstance;
	}

	/**
	 * 添加新的请求
	 * 
	 * @param request
	 *            具体请求对象
	 */
	public void addRequest(Request request) {
		// Recreates the pool after shutdown so a request added after setAllRequestInvalid still
		// runs.
		if (threadPool.isShutdown() || threadPool.isTerminated()
				|| threadPool.isTerminating()) {
			init();
		}
		threadPool.execute(request);

	}

	/**
	 * 线程池拒绝处理任务时采用的策略，由调用线程直接执行该任务
	 */
	public class CallerRunsPolicy implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			// After shutdown the rejected request is dropped without running and without any
			// listener event.
			if (!e.isShutdown()) {
				r.run();
			}
		}
	}

	public void setAllRequestInvalid() {
		// Interrupts running requests and discards queued ones. The next addRequest call builds a
		// new pool.
		threadPool.shutdownNow();
	}

}
