/*
 * Keeps one app-wide Toast with a custom layout and throttles it so a tip is shown only if none
 * was shown in the last 2000 ms. Each show sets isShow and schedules a Timer task. After 2000 ms
 * that task posts MSG_TOAST_SHOW to the handler, which clears isShow and discards the timer. Calls
 * made while isShow is set are dropped, not queued.
 */
package com.zalbera.reader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.read.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义Toast类  解决快速点击时弹出多个Toast的问题
 */
public class ToastTool{

    private static final int MSG_TOAST_SHOW = 20;
    private Context context;
    private Toast toast;
    private View view;
    private TextView textView;
    private float defaultTextSize;
    /**
     * Singleton built from the application context, so holding it does not keep an activity alive.
     */
    private static ToastTool instance;
    private boolean isShow = false;
    private Timer timer;
    private ToastTool(Context context){
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);  
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.reader_toastlayout, null);
        textView = (TextView) view.findViewById(R.id.toast_text);
        // Saved in pixels from the layout, so the two-argument showTip overloads can restore it
        // after the three-argument one changed the size.
        defaultTextSize = textView.getTextSize();
        toast.setView(view);
    }
/**
 * 获取自定义Toast类实例方法
 * @param context
 * @return
 */
    public static ToastTool getInstance(Context context){
        if(instance == null){
            instance = new ToastTool(context.getApplicationContext());
        }
        return instance;
    }
  
    /**
     * 显示Toast提示内容
     * @param text  提示内容
     * @param toastTime Toast显示时间
     * 
     */
    public void showTip(String text,int toastTime){
        if(!isShow){
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            // The 2000 ms throttle is fixed and does not depend on toastTime.
            toast.setDuration(toastTime);  
            toast.show();
            isShow = true;
            if(timer == null){
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_TOAST_SHOW);
                }
            }, 2000);
        }
    }
    
    /**
     * 显示Toast提示内容
     * @param textId  提示内容ID地址
     * @param toastTime Toast显示时间
     * 
     */
    public void showTip(int textId,int toastTime){
        if(!isShow){
            textView.setText(textId);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            toast.setDuration(toastTime);  
            toast.show();
            isShow = true;
            if(timer == null){
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_TOAST_SHOW);
                }
            }, 2000);
        }
    }

    /**
     * Bound to the looper of the thread that first created the instance. The TimerTask runs on the
     * timer's own thread and only posts here, so isShow changes on the handler's thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_TOAST_SHOW:
                    isShow = false;
                    if(timer != null){
                        // The timer is cancelled and nulled after its only task, so the next
                        // showTip creates a fresh Timer.
                        timer.cancel();
                        timer = null;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 隐藏Toast
     */
    public void closeTip(){
        // Hides the toast but leaves isShow set, so new tips stay blocked until the 2000 ms timer
        // fires.
        if(isShow){
            if(toast!=null){
                toast.cancel();
            }
        }
    }
    
    public void showTip(int textId,int toastTime,int toastTextSize){
    	 if(!isShow)
    	 {
    		 textView.setText(textId);
    		 // setTextSize(float) takes scaled pixels, unlike the pixel reset in the other
    		 // overloads. The size stays until one of those overloads runs.
    		 textView.setTextSize(toastTextSize);
    		 toast.setDuration(toastTime);
    		 toast.show();
    		 
    		 isShow = true;
    		 if(timer==null)
    		 {
    			 timer = new Timer();
    		 }
    		 timer.schedule(new TimerTask(){

				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_TOAST_SHOW);
				}
    			 
    		 }, 2000);
    	 }
    }
}
