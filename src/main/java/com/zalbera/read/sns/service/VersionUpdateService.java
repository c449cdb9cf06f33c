/*
 * Checks a server for a newer app version, asks the user to upgrade, downloads the APK to external
 * storage and opens the system installer. A manual or silent check goes through
 * VersionService.checkVersion to checkVersionCallBack, which stores the version fields and posts a
 * dialog message to the handler. The upgrade button leads to loadDownLoadUrl, whose callback
 * starts a background thread running downFile; that thread reports progress and then calls install
 * and update. The handler carries work from worker and timer threads back to its own thread, and
 * isForceUpdate decides whether declining or cancelling ends the activity and kills the process.
 */
package com.zalbera.read.sns.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.VersionService;
import com.zalbera.android.api.vo.VersionInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.SNSActivity;
import com.zalbera.reader.view.ZalbeRaDialogForAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 系统更新
 */
public class VersionUpdateService {
	
	/**
	 * Values for Message.what, dispatched by the handler below; PROGRESS carries the cumulative
	 * percent as an Integer in msg.obj.
	 */
	private static final int UPDATE_DIALOG=1;
	private static final int MUST_UPDATE_DIALOG=2;
	private static final int ERROR=3;
	private static final int DOWNLOADURL=4;
	private static final int EXIT=5;
	
	private static final int PROGRESS=6;
	
	private VersionInfo mVersionInfo;
	
	private VersionService versionService;

    /**
     * Installed version code, read once in the constructor and compared with the server's client
     * version id.
     */
    private int versionCode;
    
    /**
     * URL from the version check, passed to getUpdateUrl to resolve the actual APK address stored
     * in downLoadUrl.
     */
    private String updateUrl="";
    
    /**
     * When true the check runs silently: no wait dialog and no toasts for errors or "already
     * newest".
     */
    public boolean isAutoUpdate;
    
    private String versionName;
    private String versionDescription;
    
    private static VersionUpdateService instance;
    
    private Context context;
    private String updateInfo="";
    
    private String downLoadUrl="";

    private VersionUpdateService(Context context) {
        this.versionCode = getVersionCode(context);
        this.context=context;
    }
    
    /**
     * Reuses the cached instance only for the identical Context object; any other context gets a
     * fresh instance, so dialogs and fields from the old one are not carried over.
     */
    public static VersionUpdateService getInstance(Context context){
        if(instance==null||instance.context!=context){
            instance=new VersionUpdateService(context);
        }
        return instance;
    }

    public void checkUpdate(boolean isAutoUpdate) {
    	TW.log("checkUpdate","checking network");
    	
    	this.isAutoUpdate=isAutoUpdate;
    	// Clears a cancel flag left by an earlier cancelled download so the next download loop can
    	// run.
    	isCancle=false;
    	
    	if(!isAutoUpdate){
    		showCheckDialog();
    	}
    	if (NetUtil.checkNet(context)) {
            try {
            	TW.log("checkUpdate","checking version");
            	if(versionService==null){
            		versionService=VersionService.getInstance(context);
            	}
            	// The result arrives in checkVersionCallBack; a thrown exception is only printed.
            	versionService.checkVersion(checkVersionCallBack, versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        	if(!isAutoUpdate){
        		hideCheckDialog();
        		Toast.makeText(context, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
        	}
        }
    }
    public void loadDownLoadUrl(String url){
    	
    	// The progress dialog is shown before the URL request so the user sees activity while it
    	// resolves.
    	showProgressDialog();
    	if(url!=null){
    		if(versionService==null){
    			versionService=VersionService.getInstance(context);
    		}
    		versionService.getUpdateUrl(loadDownLoadUrlCallBack, url);
    	}
    }
    
    public void showUpdateDialog(String str) {  
    	// Turns literal backslash-n pairs in the server text into real line breaks.
    	String string = str.replace("\\n", "\n");  
        ZalbeRaDialogForAlert.Builder builder=new ZalbeRaDialogForAlert.Builder(context);
        builder.setTitle(R.string.sns_update_alert);
        builder.setMessage(string);
        builder.setPositiveButton(R.string.sns_upgrade,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download is started through the handler message DOWNLOADURL, which
                        // calls loadDownLoadUrl(updateUrl).
                        hander.sendEmptyMessage(DOWNLOADURL);
                    }
                });
        builder.setNegativeButton(R.string.sns_cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With isForceUpdate 0 the dialog just closes; otherwise the activity is
                        // finished and the process killed with kill -9 on its own pid. The cast
                        // requires the context to be an SNSActivity.
                        if(isForceUpdate==0)
                        	dialog.dismiss();
                        else{
                        	((SNSActivity)context).finish();  
                            try {  
                                Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());  
                            } catch (IOException e) {  
                                e.printStackTrace();  
                            }  
                        }
                    }
                });
        Dialog  noticeDialog = builder.create();
        // Dismissing with the back key on a forced update exits the same way, so the user cannot
        // skip a required upgrade.
        noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				if(isForceUpdate==1){
                	((SNSActivity)context).finish();  
                    try {  
                        Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                }
			}        	
        });
        noticeDialog.show();
    }
    /**
     * Bound to the Looper of the thread that creates the instance; the download thread and Timer
     * thread post here so dialogs, toasts and the progress bar are touched only on that thread.
     */
    Handler hander = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE_DIALOG:
            	showUpdateDialog("发现新版本：\n"+versionDescription+"\n是否要升级?");
            	break;
            case MUST_UPDATE_DIALOG:
            	showUpdateDialog("发现新版本："+"\n"+versionDescription+"\n更新后才能继续使用。");
            	break;
            case EXIT:
            	((SNSActivity)context).finish();  
            	android.os.Process.killProcess(android.os.Process.myPid());
            	break;
            case ERROR:
    			Toast.makeText(context, R.string.sns_download_error, Toast.LENGTH_SHORT).show();
    			// For a forced update the app exits 3000 ms after the error toast, via a Timer
    			// that posts EXIT back to this handler.
    			if(isForceUpdate==1){
    				TimerTask task = new TimerTask(){  
    		            public void run(){  
    		            	hander.sendEmptyMessage(EXIT);
    		            }  
    		        };
    		        new Timer().schedule(task, 3000);  
    			}
    			break;
            case DOWNLOADURL:
            	loadDownLoadUrl(updateUrl);
            	break;
            case PROGRESS:
            	if(progressBar!=null){
	            	int p=(Integer)msg.obj;
	            	progressBar.setProgress(p);
            	}
            	break;
            }
        }
    };
    /**
     * A dialog is posted only when the server id is strictly greater than the local code, e.g.
     * local 12 and server 13 with force 0 posts UPDATE_DIALOG; equal or lower ids post nothing.
     */
    IViewCallBack checkVersionCallBack=new IViewCallBack(){
	public void loadDataCallBack(Object[] data) {
		if(data!=null&&data.length>0){
			mVersionInfo=(VersionInfo)data[0];
			if(mVersionInfo!=null){
				int serviceCode=mVersionInfo.getClientVersionId();
				versionName=mVersionInfo.getClientVersionName();
				versionDescription=mVersionInfo.getVersionDesc();
				updateUrl=mVersionInfo.getDownloadUrl();
				isForceUpdate=mVersionInfo.getForceUpdate();
				if(serviceCode>versionCode){
					if(isForceUpdate==0){
						hander.sendEmptyMessage(UPDATE_DIALOG);
					}else{
						hander.sendEmptyMessage(MUST_UPDATE_DIALOG);
					}
				}
			}
			if(!isAutoUpdate){
		    	hideCheckDialog();
		    }
		}
	}
	// Error code 433 is reported as "already the newest version"; any other code is reported as a
	// network failure. Both toasts appear only for manual checks.
	public void loadDataErrorCallback(int code, String msg) {
		if(!isAutoUpdate){
	    	hideCheckDialog();
	    }
		updateCode=code;
		if(code==433){
			if(!isAutoUpdate){
				Toast.makeText(context,  R.string.sns_newest_version, Toast.LENGTH_SHORT).show();
			}
		}else{
			if(!isAutoUpdate){
				Toast.makeText(context,  "网络好像出问题了，更新失败", Toast.LENGTH_SHORT).show();
			}
		}
	}           	
    };
    /**
     * Resolves the real APK URL; the download runs on a new thread because downFile does blocking
     * network and file I/O.
     */
    IViewCallBack loadDownLoadUrlCallBack=new IViewCallBack(){
	public void loadDataCallBack(Object[] data) {
		if(data!=null&&data.length>0){
			VersionInfo mVersionInfo=(VersionInfo)data[0];
			if(mVersionInfo!=null){
				if(mVersionInfo.getDownloadUrl()!=null){
					downLoadUrl=mVersionInfo.getDownloadUrl();
					new Thread(new Runnable(){
						public void run() {
							downFile();
						}
					}).start();
				}
			}
		}
	}
	// Closes the progress dialog and posts ERROR, which for a forced update also schedules the
	// exit.
	public void loadDataErrorCallback(int code, String msg) {
		hideProgressDialog();
		hander.sendEmptyMessage(ERROR);
	}           	
    };
    /**
     * Content-Length of the APK response, used as the denominator for the percentages.
     */
    long totalLength=0;
    /**
     * Set by the progress dialog's cancel listener and polled by the download loop between reads.
     */
    boolean isCancle=false;
    private void downFile(){
    	if(downLoadUrl.equals("")){
    		
    	}else{
    		TW.log("downFile","downloading apk");
    		TW.log("downLoadUrl",downLoadUrl);
    		try{
    			HttpClient client=new DefaultHttpClient();
    			HttpGet get=new HttpGet(downLoadUrl);
    			// Removes any earlier download at the fixed path that install and update later
    			// read.
    			File f=new File(Environment.getExternalStorageDirectory()+"/zalbera/Read365_for_android.apk");
    			if(f.exists()){
    				f.delete();
    			}
    			HttpResponse response=client.execute(get);
    			HttpEntity entity=response.getEntity();
    			InputStream is= entity.getContent();
    			if(is!=null){
    				FileOutputStream fileOutputStream = null;
    				try{
    				totalLength = entity.getContentLength();
    				File file = new File(Environment.getExternalStorageDirectory(),"/zalbera/Read365_for_android.apk");
    				fileOutputStream = new FileOutputStream(file);
    				byte[] buf = new byte[1024];
    				int ch = -1;
    				long currentLength=0;
    				long receivedLength=0;
    				// Stops at end of stream or as soon as the user cancels; each read writes up
    				// to 1024 bytes.
    				while ((ch = is.read(buf)) != -1&&!isCancle) {
    					fileOutputStream.write(buf, 0, ch);
    					currentLength += ch;
    					receivedLength +=ch;
    					fileOutputStream.flush();
    					// report progress roughly every 5 percent
    					if((receivedLength*100)/totalLength>=5){
    						Message msg=new Message();
    						msg.what=PROGRESS;
    						msg.obj=(int) (currentLength*100/totalLength);
        	            	hander.sendMessage(msg); 
        	            	receivedLength=0;
    					}
    				}
    				fileOutputStream.flush();
    				}finally{
    				if (fileOutputStream != null) {
    					fileOutputStream.close();
    				}
    				is.close();
    				}
    				// A cancelled download skips installation and leaves the partial file in
    				// place.
    				if(!isCancle){
	    				install();
    				}
    			}else{
    				hideProgressDialog();
    				hander.sendEmptyMessage(ERROR);
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    			hideProgressDialog();
    			hander.sendEmptyMessage(ERROR);
    		}
    	}
    }
    private void install(){
    	// Posted to the handler so that closing the dialog and starting the installer happen on
    	// the handler's thread.
    	hander.post(new Runnable(){
			public void run() {
				hideProgressDialog();
    			File f=new File(Environment.getExternalStorageDirectory()+"/zalbera/Read365_for_android.apk");
    			if(f.exists()){
					update();
    			}
			}
        });
    }
    private void update(){
    	TW.log("update","install new version");
    	Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
		Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zalbera/Read365_for_android.apk")),
		"application/vnd.android.package-archive");
		context.startActivity(intent);
    	
    }

    
    /**
     * Shows a plain AlertDialog whose title and message are string resource ids.
     */
    public void showNewestVersion(int title,int alert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(alert);
        Dialog dialog = builder.create();
        dialog.show();
    }

    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Looks up the fixed package name rather than the context's own; on
            // NameNotFoundException it returns 0, so any positive server id counts as newer.
            versionCode = context.getPackageManager().getPackageInfo("com.zalbera.read", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    
    //加载层；
  	ProgressBar progressBar;
  	protected Dialog waitProgressDialog;
  	/**
  	 * 显示Wait进度条
  	 * */
  	public void showProgressDialog(){
  		
  		// Built lazily and reused; progress is reset to 0 each time it is shown.
  		if(waitProgressDialog == null){
  			waitProgressDialog = new Dialog(context, R.style.waiting_dialog);
  			View view = LayoutInflater.from(context).inflate(R.layout.sns_update_progress_wait_view, null);
  			progressBar=(ProgressBar) view.findViewById(R.id.progressbar);
  			waitProgressDialog.setContentView(view);
  			//设置背景透明。
  			waitProgressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
  			waitProgressDialog.setCancelable(true);
  			// Cancelling sets isCancle so the download loop stops; for a forced update it also
  			// finishes the activity and kills the process.
  			waitProgressDialog.setOnCancelListener(
  		        new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						isCancle=true;
						 if(isForceUpdate==1){
		                	((SNSActivity)context).finish();  
		                    try {  
		                        Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());  
		                    } catch (IOException e) {  
		                        e.printStackTrace();  
		                    }  
		                }
					}
  		        }
          );
  		}
  		progressBar.setProgress(0);
  		waitProgressDialog.show();
  	}
  	public void hideProgressDialog(){
  		if(waitProgressDialog != null ){
  			waitProgressDialog.dismiss();
  		}
  	}
    
    
    //加载层；
	protected Dialog waitCheckDialog;
	/**
	 * 显示Wait进度条
	 * */
	public void showCheckDialog(){
		
		if(waitCheckDialog == null){
			waitCheckDialog = new Dialog(context, R.style.waiting_dialog);
			waitCheckDialog.setContentView(R.layout.sns_progress_wait_view);
			//设置背景透明。
			waitCheckDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			// Not cancelable; only hideCheckDialog, called from the check callbacks or the
			// no-network branch, closes it.
			waitCheckDialog.setCancelable(false);
		}
		waitCheckDialog.show();
	}
	public void hideCheckDialog(){
		if(waitCheckDialog != null ){
			waitCheckDialog.dismiss(); 
		}
	}
	
	/**
	 * Last error code from the version check, such as 433.
	 */
	public int updateCode;
    /**
     * Set from the server's force flag: 0 means optional, 1 means forced and makes declining or
     * cancelling exit the app.
     */
    public int isForceUpdate=0;
}
