package com.zalbera.android.api.threadpool;

/**
 * The handle of a task in a TaskQueue: its state and the thread that runs it.
 */
public class TaskHandleImpl implements TaskHandle {

	private final TaskQueue taskQueue;

	private final TaskObject taskObject;

	private volatile int state = TASK_STATE_INITIALIZE;

	private volatile Thread taskThread;

	TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	public TaskObject getTaskObject() {
		return taskObject;
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	public Thread getTaskThread() {
		return taskThread;
	}

	void setTaskThread(Thread taskThread) {
		this.taskThread = taskThread;
	}

	/**
	 * A waiting task leaves the queue; a running one is told to stop.
	 */
	public boolean cancel() {
		synchronized (taskQueue) {
			if (state == TASK_STATE_WAITING) {
				taskQueue.removeTask(this);
				taskObject.stopTimeoutTimer();
				return true;
			}
			if (state != TASK_STATE_RUNNING) {
				return false;
			}
			state = TASK_STATE_CANCELRUNNING;
		}
		taskObject.stopTimeoutTimer();
		taskObject.onCancelTask();
		return true;
	}
}
