/*
 * Holds one process-wide pool for background tasks, created when the class loads and returned by
 * getInstance. The pool runs tasks on up to 5 core threads, then queues 5, then adds threads up to
 * 15. Further tasks are rejected, and the rejection is only printed.
 */
package com.dalrarix.pocketshop.utility;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
		private static int DEFAULT_COREPOOLSIZE = 5;// 核心线程数
		private static int DEFAULT_MAXIMUM_POOLSIZE = 15;// 最大线程数
		/**
		 * Threads above the 5 core threads end after 30 idle seconds.
		 */
		private static long DEFAULT_KEEP_ALIVE_TIME = 30;// 保活时间
		private static ThreadPoolManager manager = new ThreadPoolManager();
		// 1 创建线程池（参数1 核心线程数 参数2 最大线程数 参数3 保活时间 参数4时间单位）
		// 2默认最多存放5个任务 ArrayBlockingQueue
		private BlockingQueue<Runnable> bq = new ArrayBlockingQueue<Runnable>(
				DEFAULT_COREPOOLSIZE);
		private ExecutorService service = new ThreadPoolExecutor(
				DEFAULT_COREPOOLSIZE,
				DEFAULT_MAXIMUM_POOLSIZE,
				DEFAULT_KEEP_ALIVE_TIME,
				TimeUnit.SECONDS, bq);
		private ThreadPoolManager() {};
		public static ThreadPoolManager getInstance() {
			if (manager == null) {
				manager = new ThreadPoolManager();
			}
			return manager;
		}
		// 将任务添加进入到线程池中
		public void addTask(Runnable r) {
			try {
				service.execute(r);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		// 把线程池中所有的任务都停止
		public void shutdown() {
			if (service != null) {
				// Tasks already submitted still finish. Clearing manager makes the next
				// getInstance build a fresh pool.
				service.shutdown();
				service = null;
				manager = null;
			}
		}

}
