package com.zalbera.android.api.threadpool;

import java.util.TimerTask;

/**
 * onTaskResponse gets one of the RESPONSE_ constants below. RESPONSE_TIMEOUT_ONRUN (1) means the
 * task timed out while still waiting in the queue, and RESPONSE_TIMEOUT_RUNNING (2) means it timed
 * out while executing.
 */
public interface TaskObject {
    /**
     * run the task.<br>
     */
    public void runTask() throws InterruptedException;

    /**
     * Call back while the response returns.<br> 
     * It can be success, failure or timeout.<br>
     * @param  returnFlag   if success, its state is 0.<br>
     *                      if timeout on queue, its state is 1.<br>
     *                      if timeout running, its state is 2.<br>
     */
    public void onTaskResponse(int returnFlag);
    
    /**
     * start the timeout timer
     */
    public void startTimeoutTimer();
    
    /**
     * stop the timeout timer
     */
    public void stopTimeoutTimer();
    
    public void onCancelTask();

    /**
     * response success<br>
     */
    int RESPONSE_SUCCESS = 0;
    
    /**
     * response fail because of timeout on queue
     */
    int RESPONSE_TIMEOUT_ONRUN = 1;
    
    /**
     * response fail because of timeout in running
     */
    int RESPONSE_TIMEOUT_RUNNING = 2;

    void setTimeoutTask(TimerTask timeout);

}
