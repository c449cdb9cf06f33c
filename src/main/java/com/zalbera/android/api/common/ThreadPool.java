/*
 * Process-wide set of three executors, created together on the first getInstants call; doIt
 * chooses one by its id, and any id other than THREADPOOL_1 or THREADPOOL_2 goes to the local
 * pool. Each executor has an unbounded queue, so ThreadPoolExecutor never starts more than its
 * core size of one thread, and the tasks in each pool run one at a time in submission order.
 */
package com.zalbera.android.api.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	public static final int THREADPOOL_LOCAL = 2;
	public static final int THREADPOOL_1 = 0;
	public static final int THREADPOOL_2 = 1;
	private static ThreadPool instanse = null;
	
	private int corePoolSize=1;
	private int maximumPoolSize=5;
	private int keepAliveTime=2;
	
	private ThreadPoolExecutor threadPool_1;
	private ThreadPoolExecutor threadPool_2;
	private ThreadPoolExecutor threadPool_local;
	
	private ThreadPool(){
		if(threadPool_1 == null)threadPool_1 = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, 
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		if(threadPool_2 == null)threadPool_2 = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, 
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		if(threadPool_local == null)threadPool_local = new ThreadPoolExecutor(corePoolSize, THREADPOOL_LOCAL, 1, 
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	public static ThreadPool getInstants(){
		if(instanse == null) instanse = new ThreadPool();
		return instanse;
	}
	
	public void doIt(int pool, Runnable run){
		if(pool == THREADPOOL_1){
			threadPool_1.execute(run);
		}else if(pool == THREADPOOL_2){
			threadPool_2.execute(run);
		}else{
			threadPool_local.execute(run);
		}
	}
}
