/*
 * Task listener that, when a task ends, makes the pool manager forget that task's recorded future
 * without cancelling it.
 */
package com.autonavi.tbt;

class TaskCallback implements ManagedTask.TaskListener
{
	final ThreadPoolManager manager;
	TaskCallback(ThreadPoolManager manager) {
		this.manager = manager;
	}

	@Override
	public void onTaskStarted(ManagedTask task) {
	}

	@Override
	public void onTaskEnded(ManagedTask task) {
		manager.removeTask(task, false);
	}
}
