/*
 * Timer task that fires when a task's deadline passes. Depending on the handle's state at that
 * moment, it either stops the running task or removes it from the queue, then reports the matching
 * timeout code to the task object.
 */
package com.zalbera.android.api.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask
{
    private TaskQueue taskQueue = null;
    private TaskHandleImpl taskHandle = null;
    
    protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle){   
        this.taskQueue = taskQueue;
        this.taskHandle = taskHandle;
    }
    
    @Override
    public void run(){
        if(taskHandle!=null && taskQueue != null){
            // Any other state (initialize, finished, cancel, cancel-running) matches no case, so
            // the timer does nothing.
            switch(taskHandle.getState()){
            	//terminate task running
	            case  TaskHandle.TASK_STATE_RUNNING:
	                // The thread is terminated before onTaskResponse is called, so the callback
	                // runs after the task has been stopped.
	                taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
	                taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
	            	break;
	            //waiting timeout
	            case TaskHandle.TASK_STATE_WAITING:
	            	taskQueue.removeTask(taskHandle);
	            	taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
	            	break;
            }
        }
    }
}
