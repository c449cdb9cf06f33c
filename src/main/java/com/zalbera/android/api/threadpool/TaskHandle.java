package com.zalbera.android.api.threadpool;

/**
 * This class is the task manage and request handle.<br>
 * It can cancel task and get task state.
 */
public interface TaskHandle{
    /**
     * initialize state 
     */
    int TASK_STATE_INITIALIZE = 0;
    
    /**
     * waiting for executing 
     */
    int TASK_STATE_WAITING = 1;
    
    /**
     * running
     */
    int TASK_STATE_RUNNING = 2;
    
    /**
     * finished
     */
    int TASK_STATE_FINISHED = 3;
    
    /**
     * cancel
     */
    int TASK_STATE_CANCEL = 4;
    
    /**
     * cancel running task
     */
    int TASK_STATE_CANCELRUNNING = 5;
    
    /**
     * @return   task object
     */
    public TaskObject getTaskObject();
    
    /**
     * @return   task state
     */
    public int getState();
    
    /**
     * cancel the task
     */
    public boolean cancel();
}
