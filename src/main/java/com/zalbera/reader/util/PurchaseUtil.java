/*
 * Runs an SMS-based purchase of one content item for one user. A dialog or a direct call posts
 * MSG_PURCHASE_START to mPurchaseHandler, which formats a price/user/content text and sends it
 * through SmsManager. Three receivers registered on the application context report the send
 * result, the delivery result and incoming SMS, and incoming SMS are routed back through the same
 * handler to praseMessage. When confirmation is needed, the first reply is shown in a dialog where
 * the user types a code that goes out as a second SMS, and the next reply decides success or
 * failure. Callers set the price and callbacks before starting and call unregistReceivers when
 * done.
 */
package com.zalbera.reader.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.read.R;
import com.zalbera.reader.TWActivityManager;
import com.zalbera.reader.view.ZalbeRaDialogForAlert;

/**
 * 用来实现短信支付的工具类
 */

public class PurchaseUtil {

	private Activity mContext=null;//当前页面的Context，在构造函数中传入
	private Context mAppContext=null;
	private String userId=null;//当前用户ID，在构造函数中传入
	private String contentId=null;//当前为了购买的内容ID，在构造函数中传入
	/**
	 * Must be above zero, or MSG_PURCHASE_START sends nothing. It is also used to build both the
	 * price text of the order and the success text expected in the reply.
	 */
	private int mPrice=0;//价格，单位为元
	
	private PurchaseCancelCallBack mPurchaseCancelCallBack;//当进入购买界面后，用户取消购买的回调
	private PurchaseSuccessCallBack mPurchaseSuccessCallBack;//当购买成功后会调用的回调
	private PurchaseFailedCallBack mPurchaseFailedCallBack;//当购买失败后会调用的回调
	
	/**
	 * Each of the three receivers is created and registered lazily in sendSmsToBuy and set back to
	 * null whenever it is unregistered, so null means not registered.
	 */
	private SmsSendSatausReceiver mSendReceiver=null;
	private SmsDeliverySatausReceiver mDeliveryReceiver=null;
	private SmsReceiver mSmsReceiver=null;
	
	/**
	 * Keeps showPurchaseDialog from opening a second dialog while one is up. The positive button,
	 * the negative button and the cancel listener all clear it.
	 */
	private boolean isPurchaseDialogShowing=false;//当前是否正在显示购买对话框
	
	private final int MSG_PURCHASE_START=0;//开始购买
	private final int MSG_RECEIVE_PURCHASE_MESSAGE=1;//有从服务商返回的短信需要处理
	/**
	 * Only incoming SMS whose sender address contains this text are read by praseMessage. Both the
	 * order text and the typed confirmation code are sent to msgReciver.
	 */
	final String senderPrefix="10658008";//服务商回复短信的发送者号码前缀
	final String msgReciver="1065800800000";
	/**
	 * A reply counts as success only if it contains this prefix directly followed by mPrice and 元,
	 * e.g. mPrice 2 expects the prefix plus "2元".
	 */
	final String TEXT_PURCHASE_SUCCESS_PREFIX="通信账户支付";
	private final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
	private final String ACTION_SMS_SEND_STATUS="com.zalbera.reader.purchaseutil.smssendstatus";//消息发送状态
	private final String ACTION_SMS_DELIVERY_STATUS="com.zalbera.reader.purchaseutil.smsdeliverystatus";//消息提交到对方的状态
	
	//用作判断是否需要确认
	private boolean needConfirm=true;	
	/**
	 * The one price at which MSG_PURCHASE_START turns needConfirm off, so the reply to the first
	 * SMS is judged at once instead of opening the confirmation dialog.
	 */
	private final int PRICE_NO_CONFIRM=2;
	
	/**
	 * 消息处理
	 */
	Handler mPurchaseHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Both messages run on the thread whose looper this no-argument Handler was bound to
			// when PurchaseUtil was built, so praseMessage and the dialogs it opens run there too.
			switch(msg.what){
			case MSG_PURCHASE_START:
				// Returns silently when the price, user ID or content ID is missing; no callback
				// is fired.
				if (mPrice>0&&!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(contentId)) {
					// needConfirm is reset on every start, so a value set earlier through
					// setNeedConfirm does not survive here. Only mPrice equal to PRICE_NO_CONFIRM
					// leaves it false.
					needConfirm=true;
					if(mPrice==PRICE_NO_CONFIRM){
						Log.e(getClass().getSimpleName(), "本次购买过程将不需要确认！");
						needConfirm=false;
					}
					String priceStr;
					// The price text is the price with a 0 appended, padded to three digits for
					// one-digit prices: 5 gives "050" and 12 gives "120".
					if (mPrice>0&&mPrice<10) {
						priceStr="0"+mPrice+"0";
					}else{
						priceStr=""+mPrice+"0";
					}
					
					// The order text has the form price#user|content, e.g. "050#u1|c9" for price
					// 5, user u1 and content c9.
					String sendMsg=priceStr+"#"+userId+"|"+contentId;
					Log.e(getClass().getSimpleName(), "Msg to send="+sendMsg);
					sendSmsToBuy(msgReciver, sendMsg);
				}
				break;
			case MSG_RECEIVE_PURCHASE_MESSAGE:
				praseMessage((Intent)msg.obj);
				break;
			default:
				break;
			}
		}

		};
		
		/**
		 * Input field of the most recent confirmation dialog, read when that dialog's confirm
		 * button is pressed.
		 */
		private EditText verifyInput=null;
		/**
		 * 构造函数
		 * @param activity 当前的activity环境，不能为空
		 * @param uid 当前用户ID
		 * @param cid 当前需要购买的cid
		 */
		public PurchaseUtil(Activity activity,String uid,String cid){
			mContext=activity;
			userId=uid;
			contentId=cid;
			// Receivers are registered on the application context rather than the activity, so
			// they stay registered past the activity until they unregister themselves or
			// unregistReceivers runs.
			mAppContext=activity.getApplicationContext();
		}
		
		/**
		 * Replaces only the activity used for the null check in showPurchaseDialog and for string
		 * lookup in the status receivers. Dialogs themselves are built on TWActivityManager's
		 * current activity.
		 */
		public void setContext(Activity activity){
			mContext=activity;
		}
		
		/**
		 * 获取当前购买价格
		 * @return 价格，单位为元
		 */
		public int getPrice(){
			return mPrice;
		}
		
		/**
		 * 设置当前购买价格，单位为元
		 * @param price 价格，单位为元
		 */
		public void setPrice(int price){
			mPrice=price;
		}
		/**
		 * 设置当前购买取消的回调
		 * @param callback 回调接口
		 */
		public void setPurchaseCancelCallBack(PurchaseCancelCallBack callback){
			mPurchaseCancelCallBack=callback;
		}
		
		/**
		 * 设置当前购买成功后的回调
		 * @param callback 回调接口
		 */
		public void setPurchaseSuccessCallBack(PurchaseSuccessCallBack callback){
			mPurchaseSuccessCallBack=callback;
		}
		
		/**
		 * 设置当前购买失败后的回调
		 * @param callback 回调接口
		 */
		public void setPurchaseFailedCallBack(PurchaseFailedCallBack callback){
			mPurchaseFailedCallBack=callback;
		}
		
		/**
		 * 设置该次购买是否需要进行二次确认
		 * @param need true：该购买过程先发送第一条短信，收到回复后进行二次确认；false：直接发送第二条短信，接收到短信后默认为成功
		 */
		public void setNeedConfirm(boolean need){
			// MSG_PURCHASE_START overwrites needConfirm, so this changes the flow only when called
			// after the purchase has started.
			needConfirm=need;
		}
		
		/**
		 * 显示当前购买对话框
		 * @param msg 对话显示内容，为空则不设置
		 * @param customView 如果需要自定义对话框显示，则需要输入一个View，此参数为空则按默认直接显示
		 */
		public void showPurchaseDialog(String msg,View customView){
			
			if (!isPurchaseDialogShowing&&mContext!=null) {
				
				// Built on the activity TWActivityManager reports as current, not on mContext.
				ZalbeRaDialogForAlert.Builder builder = new ZalbeRaDialogForAlert.Builder(TWActivityManager.getInstance().currentActivity());
				builder.setTitle(R.string.title_purchase_dialog);
				
				if (msg!=null) {
					builder.setMessage(msg);
				}
				
				if (customView!=null) {
					builder.setView(customView);
				}
				
				builder.setPositiveButton(R.string.label_purchase, new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isPurchaseDialogShowing=false;
						// Posting to the handler instead of calling sendSmsToBuy directly makes
						// the send run after this click callback has returned.
						mPurchaseHandler.sendEmptyMessage(MSG_PURCHASE_START);
					}
				});
						
				builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (mPurchaseCancelCallBack!=null) {
									mPurchaseCancelCallBack.onPurchaseCancel();
								}
								isPurchaseDialogShowing=false;
							}
						});
					
				// Back or outside-touch cancellation only clears the flag and, unlike the negative
				// button, does not call the cancel callback.
				builder.setCancelListener(new DialogInterface.OnCancelListener() {						
						@Override
						public void onCancel(DialogInterface dialog) {
							isPurchaseDialogShowing=false;
						}
					});
				
					builder.create().show();
					isPurchaseDialogShowing=true;
				}
			
			}
		
		/**
		 * 直接开始发送购买短信，不显示购买对话框
		 */
		public void purchaseDirectly(){
			// Skips the dialog, but the same price and ID checks in MSG_PURCHASE_START still
			// apply.
			mPurchaseHandler.sendEmptyMessage(MSG_PURCHASE_START);
		}
		
		/**
		 * 显示购买二次确认对话框
		 * @param msg 对话框的显示内容，一般是对话的验证码或者直接是该条消息
		 */
		private void showPurchaseConfirmDialog(String msg){
			
			// msg is the provider's full reply text, shown above an input field where the user
			// types the code to send back.
			Activity activity=TWActivityManager.getInstance().currentActivity();
			View verifyCodeView=LayoutInflater.from(activity).inflate(R.layout.reader_purchase_layout, null);
			((TextView) verifyCodeView.findViewById(R.id.verify_msg)).setText(msg);
			verifyInput=(EditText) verifyCodeView.findViewById(R.id.verify_code_input);
			ZalbeRaDialogForAlert.Builder builder = 
					new ZalbeRaDialogForAlert.Builder(activity);
			
			builder.setTitle(R.string.title_purchase_confirm_dialog);
			builder.setTitleGravity(Gravity.CENTER);
			builder.setView(verifyCodeView);
			
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (verifyInput!=null) {
						String verfCode=verifyInput.getText().toString();
						if (!TextUtils.isEmpty(verfCode)) {
							// The typed code goes as a second SMS to the same number, and an empty
							// field sends nothing and fires no callback. needConfirm is already
							// false at this point, so the next reply is judged as success or
							// failure.
							sendSmsToBuy(msgReciver, verfCode);
						}
					}
				}
			});
		
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling here fires no callback and leaves mSmsReceiver registered.
				dialog.dismiss();
			}
			});
		
		//如果验证码太长，扩大Dialog，使之能够容纳！
		int textWidth = (int)(Util.getStringWidthByTextSize
				(msg, Util.dip2px(activity, 14)) + Util.dip2px(activity, 32));			
		// The text width is measured at 14dp plus 32dp of padding. If it exceeds 80% of the
		// screen, the dialog is widened to 75%: on a 1080px screen, anything over 864px gives an
		// 810px dialog.
		int screenWidth=activity.getResources().getDisplayMetrics().widthPixels;
		if (textWidth>screenWidth*0.8) {
			int newDialogWidth=(int)(screenWidth*0.75);
			builder.setDialogWidth(newDialogWidth);
		}
		
		builder.create().show();

	}
		
		/**
		 * 申请发送一条短信，如果此过程之前遇到异常，则结束所有流程，并在onPurchaseFailed回调中进行通知
		 * @param dest 目标号码
		 * @param msg 要发送的消息，为空则不发送
		 */
		private void sendSmsToBuy(String dest,String msg){
			
			// An empty message returns before any receiver is registered.
			if (!TextUtils.isEmpty(msg)) {
				// The send and delivery receivers unregister themselves after their first result,
				// so each send registers them again. The SMS receiver stays registered until a
				// purchase ends.
				if (mSendReceiver==null) {
					mSendReceiver=new SmsSendSatausReceiver();
					mAppContext.registerReceiver(mSendReceiver, new IntentFilter(ACTION_SMS_SEND_STATUS));
				}
				
				if (mDeliveryReceiver==null) {
					mDeliveryReceiver=new SmsDeliverySatausReceiver();
					mAppContext.registerReceiver(mDeliveryReceiver, new IntentFilter(ACTION_SMS_DELIVERY_STATUS));
				}
				if (mSmsReceiver==null) {
					mSmsReceiver=new SmsReceiver();
					mAppContext.registerReceiver(mSmsReceiver, new IntentFilter(ACTION_SMS_RECEIVER));
				}
				try {
					Intent iSend=new Intent(ACTION_SMS_SEND_STATUS);
					Intent iDelivery=new Intent(ACTION_SMS_DELIVERY_STATUS);
					
					SmsManager sms=SmsManager.getDefault();
					// The results of sending and delivery come back as broadcasts carrying the two
					// status actions, which reach the receivers registered above.
					sms.sendTextMessage(dest, null, msg, 
							PendingIntent.getBroadcast(mAppContext, 0, iSend, 0),
							PendingIntent.getBroadcast(mAppContext, 0, iDelivery, 0));
								
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "catch exception msg="+e.getMessage());	
					e.printStackTrace();
					// Only exceptions thrown while handing the SMS to SmsManager land here; send
					// failures reported by the radio arrive later through SmsSendSatausReceiver.
					if (mPurchaseFailedCallBack!=null) {
						mPurchaseFailedCallBack.onPurchaseFailed(e.getMessage());
					}
				}
				
			}
		}
		
		/**
		 * 解析接收到的短信，在这里进行验证码与购买成功两种短信的判断
		 * @param intent
		 */
		private void praseMessage(Intent intent){	
			
			String content=null;
			
			// The incoming SMS broadcast carries its raw PDUs under "pdus". Each one is decoded,
			// and the first whose sender contains senderPrefix supplies the content.
			Bundle bundle=intent.getExtras();
			if (bundle!=null) {
				Object[] pdus=(Object[]) bundle.get("pdus");
				SmsMessage[] msg=new SmsMessage[pdus.length];
				
				for (int i = 0; i < pdus.length; i++) {
					msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				for (SmsMessage currMsg : msg) {
					String sender = currMsg.getDisplayOriginatingAddress();
					Log.e(getClass().getSimpleName(), "Sender="+sender);
					if (sender.contains(senderPrefix)) {
						content = currMsg.getMessageBody();
						Log.e(getClass().getSimpleName(), "content="+content);
						break;
					}
				}
				
				// Messages from other senders end the method here without changing any state.
				if (TextUtils.isEmpty(content)) {
					return;
				}
				
				String successStr=TEXT_PURCHASE_SUCCESS_PREFIX+String.valueOf(mPrice)+"元";
				// The decision order matters. A matching success text counts only when no
				// confirmation is pending. Otherwise a pending confirmation takes this reply as
				// the code prompt and flips needConfirm to false, and anything else is a failure.
				// With needConfirm true, even a success text opens the dialog.
				if (content.indexOf(successStr)!=-1&&!needConfirm) {
					if (mPurchaseSuccessCallBack!=null) {
						Log.e(getClass().getSimpleName(), "购买成功！");
						mPurchaseSuccessCallBack.onPurchaseSuccess(content);
					}
					//直接购买成功后，我们卸载掉广播
					if (mSmsReceiver!=null) {
						// Unregistering stops later replies from reaching praseMessage; the next
						// sendSmsToBuy registers it again.
						mAppContext.unregisterReceiver(mSmsReceiver);
						mSmsReceiver=null;
					}
				}else if(needConfirm){
					needConfirm=!needConfirm;
					Log.e(getClass().getSimpleName(), "购买需要确认！");
					showPurchaseConfirmDialog(content);
				}else{
					if (mPurchaseFailedCallBack!=null) {
						Log.e(getClass().getSimpleName(), "购买失败！");
						mPurchaseFailedCallBack.onPurchaseFailed(content);
					}
					//购买失败后，我们卸载掉广播,以免购买失败过程中再次发送短信来避免连续收到多次失败
					if (mSmsReceiver!=null) {
						mAppContext.unregisterReceiver(mSmsReceiver);
						mSmsReceiver=null;
					}
				}	
			}
		}
		
		/**
		 * 解除所有Receiver广播，如果该类不再使用则一定要调用此方法以释放资源
		 */
		public void unregistReceivers(){
			
			// Each receiver is unregistered only if still registered and then nulled, so a
			// repeated call does nothing further.
			if (mSmsReceiver!=null) {
				mAppContext.unregisterReceiver(mSmsReceiver);
				mSmsReceiver=null;
			}
			
			if (mSendReceiver!=null) {
				mAppContext.unregisterReceiver(mSendReceiver);
				mSendReceiver=null;
			}
			
			if (mDeliveryReceiver!=null) {
				mAppContext.unregisterReceiver(mDeliveryReceiver);
				mDeliveryReceiver=null;
			}
		}
		
		/**
		 * 接收短信后需要进行下一步处理的内部类
		 */
		class SmsReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// Checks the action and hands the whole intent to the handler, which decodes it in
				// praseMessage.
				if (intent.getAction().equals(ACTION_SMS_RECEIVER)) {	
					Message msg=new Message();
					msg.obj=intent;
					msg.what=MSG_RECEIVE_PURCHASE_MESSAGE;
					mPurchaseHandler.sendMessage(msg);
				}
			}
			
		}
		
		/**
		 * 接收消息送达对方后的状态
		 */
		class SmsDeliverySatausReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// Any result other than RESULT_OK is reported as a failure, using the same
				// resource string as the send receiver.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.e(getClass().getSimpleName(), "对方已经成功收到您的图书购买消息，请耐心等待回复！");
					break;
				default:
					Log.e(getClass().getSimpleName(), "从服务器传送图书购买信息给对方失败！！！");
					if (mPurchaseFailedCallBack!=null) {
						mPurchaseFailedCallBack.onPurchaseFailed(mContext.getString(R.string.msg_sms_purchase_failed));
					}
					break;
				}
				// Unregisters itself after the first result, so it handles one message per
				// registration.
				if (mDeliveryReceiver!=null) {
					mAppContext.unregisterReceiver(mDeliveryReceiver);
					mDeliveryReceiver=null;
				}
				
			}
		}
		
		/**
		 * 发送购买请求消息的结果
		 */
		class SmsSendSatausReceiver extends BroadcastReceiver{
			
			@Override
			public void onReceive(Context context, Intent intent) {
			
				// The result code is the SmsManager send result; RESULT_OK means the message left
				// the device, and anything else fires the failure callback.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.e(getClass().getSimpleName(), "您的图书购买消息已经成功发送到服务器，请耐心等待回复!");
					break;
				default:
					Log.e(getClass().getSimpleName(), "您的图书购买消息未能成功发送到服务器！！！");
					if (mPurchaseFailedCallBack!=null) {
						mPurchaseFailedCallBack.onPurchaseFailed(mContext.getString(R.string.msg_sms_purchase_failed));
					}
					break;
				}
				if (mSendReceiver!=null) {
					mAppContext.unregisterReceiver(mSendReceiver);
					mSendReceiver=null;
				}
				
			}			
		}
		
		/**
		 * 用户取消购买的回调接口
		 */
		public interface PurchaseCancelCallBack{
			public void onPurchaseCancel();
		}
		
		/**
		 * 购买失败回调接口
		 */
		public interface PurchaseFailedCallBack{
			public void onPurchaseFailed(String msg);
		}
		
		/**
		 * 购买成功回调接口
		 */
		public interface PurchaseSuccessCallBack{
			public void onPurchaseSuccess(String msg);
		}
}
