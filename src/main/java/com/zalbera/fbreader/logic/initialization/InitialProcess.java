/*
 * Runs the startup sequence. It opens the books database if none exists, loads books for the saved
 * category on a worker thread, and plays a two-frame animation from a second thread. The loader
 * clears isAnimationRun when it finishes. The animation thread keeps posting frame messages to
 * LoadHandler until loading is done and MAXTIME ms have passed. Then it posts the end message, and
 * the handler passes it to StartingActivity.
 */
package com.zalbera.fbreader.logic.initialization;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.reader.activity.StartingActivity;
import com.zalbera.zlibrary.core.config.ZLConfig;

public class InitialProcess {
	/**
	 * Minimum animation length in milliseconds.
	 */
	public static final int MAXTIME=3100;
	
	private static final int LOADING_FIRST=260;
	
	private static final int LOADING_SECOND=261;
	
	private static final int LOADING_END=262;
	
	private LoadHandler handler;
	
	/**
	 * Written by the loader thread and read by the animation loop.
	 */
	private boolean isAnimationRun=true;
	private Thread thread_Background;
	
	private long startTime;
	
	private int screenWidth;
	private int screenHeight;

	
	private Context context;
	private StartingActivity startingActivity;
	
	public InitialProcess(Context context,int screenWidth,int screenHeight)
	{
		this.context=context;
		// The context must be a StartingActivity, otherwise this cast throws ClassCastException.
		this.startingActivity=(StartingActivity)context;
		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;
	}
	
	//初始化数据
	public void startInitialData()
	{
		// Created before either thread starts because the animation loop posts to it. It binds to
		// the calling thread's Looper.
		handler=new LoadHandler();
		
		if(SQLiteBooksDatabase.Instance()==null)
		{
			new SQLiteBooksDatabase(context, "Starting");
		}
		
		isAnimationRun=true;
		// 后台按保存的分类加载书籍
		new Thread(){
			public void run()
			{
				// The saved id is parsed as a float and then truncated, so "3.0" gives 3. The
				// default "1" selects category 1.
				String tempStr=ZLConfig.Instance().getValue("categoryGroup", "category_id", "1");
				float index=Float.valueOf(tempStr);
				Library.Instance().loadBooksByCategroyId((int)index);
				isAnimationRun=false;
			}
		}.start();
		
		if(startingActivity!=null)
		{
			startingActivity.initAnimationImage();//初始化动画
		}		
		
		// the start time is set before the loop first reads it, so the animation runs MAXTIME
		startTime=System.currentTimeMillis();
		thread_Background=new Thread_backgroup();
		thread_Background.start();
	}
	
	//用于刷新UI显示
	class LoadHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case LOADING_FIRST:
				if(startingActivity!=null)
				{
					startingActivity.animationFirst();
				}
				break;
			case LOADING_SECOND:
				if(startingActivity!=null)
				{
					startingActivity.animationSecond();
				}
				break;
			case LOADING_END:
				if(startingActivity!=null)
				{
					startingActivity.loadingFinish();
				}
				break;
			}
		}
	}
	
	class Thread_backgroup extends Thread
	{
		@Override
		public void run()
		{
			// 动画至少持续 MAXTIME 毫秒; 被中断时不发送结束消息
			while(isAnimationRun ||((System.currentTimeMillis()-startTime)<MAXTIME))
			{
				handler.sendEmptyMessage(LOADING_FIRST);
				try { 
					sleep(300);
				} catch (InterruptedException e) { 
					return;
				}
				
				handler.sendEmptyMessage(LOADING_SECOND);
				try { 
					sleep(300);
				} catch (InterruptedException e) { 
					return;
				}
			}
			handler.sendEmptyMessage(LOADING_END);
		}
	}
}
