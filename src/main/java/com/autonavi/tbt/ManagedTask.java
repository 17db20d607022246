package com.autonavi.tbt;

/**
 * A task run by ThreadPoolManager: tells its listener when it starts and when it ends.
 */
public abstract class ManagedTask implements Runnable {

	TaskListener listener;

	public interface TaskListener {
		void onTaskStarted(ManagedTask task);

		void onTaskEnded(ManagedTask task);
	}

	/**
	 * The task's work.
	 */
	protected abstract void runTask();

	@Override
	public final void run() {
		if (listener != null) {
			listener.onTaskStarted(this);
		}
		try {
			runTask();
		} finally {
			if (listener != null) {
				listener.onTaskEnded(this);
			}
		}
	}
}
