/*
 * Runs tasks on one shared fixed-size thread pool and keeps a map from each task to its Future.
 * submit attaches the shared TaskCallback before handing the task to the executor. When the task
 * ends, the callback calls removeTask, which drops the task's entry. release cancels every
 * recorded future, clears the map, shuts the executor down and clears the singleton, so the next
 * getInstance builds a new pool.
 */
package com.autonavi.tbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {

	private static ThreadPoolManager instance = null;
	private ExecutorService executor;
	private ConcurrentHashMap<ManagedTask, Future<?>> futures = new ConcurrentHashMap<ManagedTask, Future<?>>();
	private ManagedTask.TaskListener taskListener = new TaskCallback(this);

	private ThreadPoolManager(int nThreadsInPool)
	{
		try {
			executor = Executors
					.newFixedThreadPool(nThreadsInPool);
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	}

	/**
	 * The pool size matters only on the first call after creation or release; later calls return
	 * the existing instance whatever size they pass.
	 */
	public synchronized static ThreadPoolManager getInstance(int nThreadsInPool) {
		if (instance == null) {
			instance = new ThreadPoolManager(nThreadsInPool);
		}
		return instance;
	}

	public synchronized void submit(ManagedTask task) throws PoolException
	{
		try {
			// A task still in the map is ignored, so it is not submitted again until its entry is
			// removed.
			if (!isSubmitted(task)) {
				task.listener = taskListener;
				Future<?> future = executor.submit(task);
				if (future != null) {
					recordFuture(task, future);
				}
			}								
		} catch (Throwable e) {
			// Any failure here surfaces as PoolException, including the executor being null
			// because pool creation failed.
			throw new PoolException("thread pool has exception");
		}
	}

	public synchronized static void release() {
		try {
			instance.shutdownAll();
			instance = null;
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	}

	private void shutdownAll()
	{
		try {
			for (Map.Entry<ManagedTask, Future<?>> entry : futures.entrySet()) {
				ManagedTask task = entry.getKey();
				Future<?> future = futures.get(task);
				if (future != null) {
					try {
						future.cancel(true);
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			}
			
			futures.clear();
			executor.shutdown();
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	}

	private synchronized boolean isSubmitted(ManagedTask task) {
		boolean bRet = false;
		try {
			bRet = futures.containsKey(task);
		} catch (Throwable e) {
		    e.printStackTrace();
		}
		return bRet;
	}

	private synchronized void recordFuture(ManagedTask task, Future<?> future)
	{
		try {
			futures.put(task, future);
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	}

	/**
	 * isTimeout true also cancels with interruption; TaskCallback passes false because the task
	 * has already ended.
	 */
	synchronized void removeTask(ManagedTask task, boolean isTimeout) {
		try {
			Future<?> future = futures.remove(task);
			if (isTimeout && future != null) {
				future.cancel(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
