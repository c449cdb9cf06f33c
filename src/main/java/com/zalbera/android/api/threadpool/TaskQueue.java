package com.zalbera.android.api.threadpool;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Runs its tasks in the order they were added, at most maxThreadCount at once, each on a thread of
 * its own. A task's timeout (TimeoutTask) is armed when it is added, so it counts the wait too.
 */
public class TaskQueue {

	private int maxThreadCount;

	private final LinkedList<TaskHandleImpl> waiting = new LinkedList<TaskHandleImpl>();

	private final Set<TaskHandleImpl> running = new HashSet<TaskHandleImpl>();

	public TaskQueue(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}

	public TaskHandle addTask(TaskObject task) {
		TaskHandleImpl handle = new TaskHandleImpl(this, task);
		handle.setState(TaskHandle.TASK_STATE_WAITING);
		task.setTimeoutTask(new TimeoutTask(this, handle));
		task.startTimeoutTimer();
		synchronized (this) {
			waiting.add(handle);
		}
		startWaitingTasks();
		return handle;
	}

	public synchronized boolean isThreadFull() {
		return running.size() >= maxThreadCount;
	}

	public void updateMaxThreadCount(int threadCount) {
		synchronized (this) {
			maxThreadCount = threadCount;
		}
		startWaitingTasks();
	}

	/**
	 * Drops the waiting tasks and stops the running ones.
	 */
	public void terminateAllThread() {
		TaskHandleImpl[] toStop;
		synchronized (this) {
			for (TaskHandleImpl handle : waiting) {
				handle.setState(TaskHandle.TASK_STATE_CANCEL);
				handle.getTaskObject().stopTimeoutTimer();
			}
			waiting.clear();
			toStop = running.toArray(new TaskHandleImpl[running.size()]);
		}
		for (TaskHandleImpl handle : toStop) {
			handle.cancel();
		}
	}

	/**
	 * Takes a waiting task off the queue.
	 */
	public synchronized void removeTask(TaskHandleImpl handle) {
		if (waiting.remove(handle)) {
			handle.setState(TaskHandle.TASK_STATE_CANCEL);
		}
	}

	/**
	 * Gives up a running task (it stops through its onTaskResponse or onCancelTask) and lets the
	 * next waiting task have its place.
	 */
	public void terminateTaskRunning(Thread thread, TaskHandleImpl handle) {
		synchronized (this) {
			if (!running.remove(handle)) {
				return;
			}
			handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
		}
		startWaitingTasks();
	}

	private void startWaitingTasks() {
		synchronized (this) {
			while (running.size() < maxThreadCount && !waiting.isEmpty()) {
				final TaskHandleImpl handle = waiting.removeFirst();
				handle.setState(TaskHandle.TASK_STATE_RUNNING);
				running.add(handle);
				Thread thread = new Thread("TaskQueue") {
					@Override
					public void run() {
						try {
							handle.getTaskObject().runTask();
						} catch (InterruptedException e) {
							// stopped
						} finally {
							finished(handle);
						}
					}
				};
				handle.setTaskThread(thread);
				thread.start();
			}
		}
	}

	private void finished(TaskHandleImpl handle) {
		synchronized (this) {
			if (running.remove(handle) && handle.getState() == TaskHandle.TASK_STATE_RUNNING) {
				handle.setState(TaskHandle.TASK_STATE_FINISHED);
			}
		}
		startWaitingTasks();
	}
}
