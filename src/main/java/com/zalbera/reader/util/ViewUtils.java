/*
 * Static helpers for full-screen setup, screen size, toasts, dp/px conversion, network checks,
 * ending the app's own process via shell commands, and zeroing the selection padding of grid and
 * list views through reflection. The methods share no state; each works on the Context, activity
 * or view passed in.
 */
package com.zalbera.reader.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

public class ViewUtils {
    /**设置全屏显示
     * @param act
     */
    public static void setFullScreen(Activity act){
        // requestWindowFeature must run before the activity sets its content view, so this belongs
        // early in onCreate.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        act.getWindow().setFlags(flag, flag);
    }
    
    /**获取屏幕的宽和高，宽在[0]，高在[1]
     * @param act    对应的act
     * @return  返回的int数组，宽在【0】，高在【1】
     */
    public static int[] getScreenWidthAndHeight(Activity act){
        int[] result = new int[2];
        DisplayMetrics display = new DisplayMetrics();
        // The values are pixels of the default display as the window manager reports them.
        act.getWindowManager().getDefaultDisplay().getMetrics(display);
        result[0] = display.widthPixels;
        result[1] = display.heightPixels;
        return result;
    }
/**
 * 获取设备ID号
 * @param c            
 * @return        返回设备的ID号
 */
    public String getDeviceNumber(Context c){
        // An instance method, unlike the rest. getDeviceId needs the phone-state permission and
        // can return null on devices without telephony.
        TelephonyManager tm = (TelephonyManager) c
        .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();//取出IMEI
    }
    
    /**显示Toast信息
     * @param c
     * @param message   要显示的字符串
     */
    public static void showToast(Context c,String message){
        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
    }
    
    /**显示Toast信息
     * @param c 上下文环境
     * @param id   以资源的ID方式传入，形如R.string.id
     */
    public static void showToast(Context c,int id){
        Toast.makeText(c, id, Toast.LENGTH_LONG).show();
    }
    
    /**结束当前包名对应的进程
     * @param mAct
     */
    public static void killProcess(Context mAct){
        String  packageName=mAct.getPackageName();  
        try
        {
            // kill -15 sends SIGTERM, which asks the process to end instead of killing it
            // outright.
            String       commands    =     "kill -15 "; 
            String processId ="";
            Runtime r = Runtime.getRuntime();
            Process p = r.exec("ps");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String inline;
            // Reads ps output until the first line that contains the package name anywhere in it;
            // if no line matches, nothing is killed.
            do
            {
                inline = br.readLine();
            } while (inline != null && !inline.contains(packageName));
            br.close();
            if (inline == null)
            {
                return;
            }
            StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
            // The second whitespace-separated token is taken as the PID, e.g. a line "u0_a12 4321
            // ..." gives 4321. A line with only one token leaves that token in processId.
            int count = 0;
            //ps输出的第二列为进程号
            while (processInfoTokenizer.hasMoreTokens())
            {
                count++;
                processId = processInfoTokenizer.nextToken();
                if (count == 2)
                {
                    break;
                } 
            }
            // IOExceptions from either exec or from reading are swallowed, so a failure leaves the
            // process running and the caller gets no sign of it.
            r.exec(commands + processId);
        }catch (IOException ex){}
    }
    
    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5, which truncates to 3.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static void initGrid(GridView girdView) {
        try {
            // The fields are looked up on the immediate superclass of the view's runtime class, so
            // for a plain GridView they are found in AbsListView. A GridView subclass passed in
            // fails the lookup.
            Field mSelectionBottomPadding = girdView.getClass()
                    .getSuperclass().getDeclaredField(
                            "mSelectionBottomPadding");
            Field mSelectionTopPadding = girdView.getClass().getSuperclass()
                    .getDeclaredField("mSelectionTopPadding");
            Field mSelectionLeftPadding = girdView.getClass().getSuperclass()
                    .getDeclaredField("mSelectionLeftPadding");

            Field mSelectionRightPadding = girdView.getClass().getSuperclass()
                    .getDeclaredField("mSelectionRightPadding");

            // Each field is made accessible and set to 0. Any exception, including a missing
            // field, ends the method quietly and leaves the remaining fields unchanged.
            if (mSelectionBottomPadding != null) {
                if (!mSelectionBottomPadding.isAccessible()) {
                    mSelectionBottomPadding.setAccessible(true);
                }
                mSelectionBottomPadding.set(girdView, 0);
            }

            if (mSelectionTopPadding != null) {
                if (!mSelectionTopPadding.isAccessible()) {
                    mSelectionTopPadding.setAccessible(true);
                }
                mSelectionTopPadding.set(girdView, 0);
            }

            if (mSelectionLeftPadding != null) {
                if (!mSelectionLeftPadding.isAccessible()) {
                    mSelectionLeftPadding.setAccessible(true);
                }
                mSelectionLeftPadding.set(girdView, 0);
            }

            if (mSelectionRightPadding != null) {
                if (!mSelectionRightPadding.isAccessible()) {
                    mSelectionRightPadding.setAccessible(true);
                }
                mSelectionRightPadding.set(girdView, 0);
            }

        } catch (Exception e) {


        }

    }

    public static void initListView(ListView view)
    {
        try {

            // Only the left and right paddings are zeroed here, with the same superclass lookup
            // and silent failure as initGrid.
            Field mSelectionLeftPadding = view.getClass().getSuperclass()
                    .getDeclaredField("mSelectionLeftPadding");

            Field mSelectionRightPadding = view.getClass().getSuperclass()
                    .getDeclaredField("mSelectionRightPadding");

            if (mSelectionLeftPadding != null) {
                if (!mSelectionLeftPadding.isAccessible()) {
                    mSelectionLeftPadding.setAccessible(true);
                }
                mSelectionLeftPadding.set(view, 0);
            }

            if (mSelectionRightPadding != null) {
                if (!mSelectionRightPadding.isAccessible()) {
                    mSelectionRightPadding.setAccessible(true);
                }
                mSelectionRightPadding.set(view, 0);
            }

        } catch (Exception e) {


        }
    }
    
    /**检测网络
     * @return 当前有可用网络时返回true
     */
    public static boolean CheckNetwork(Context m_context)
    {
        boolean   flag      =   false;
    ConnectivityManager connectivity=(ConnectivityManager)m_context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        // Needs the network-state permission. Returns true only when an active network exists and
        // reports itself available; with no active network the result is false.
        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo(); 
        if(networkinfo != null && networkinfo.isAvailable())
            { 
            flag     =    true; 
            }
    return   flag; 
    }
}
