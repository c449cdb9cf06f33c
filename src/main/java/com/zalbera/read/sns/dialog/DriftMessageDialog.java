/*
 * Builds a full-screen dialog that lists the replies to a drift message and lets the user post a
 * reply. create inflates the layout, themes the top bar and wires the listeners. When the dialog
 * shows, it loads the reply list through DriftService and pauses the play view's sound; the back
 * button and cancel both bring the play view back. Loads and replies report through two
 * IViewCallBack fields, and a reply with status 200 triggers a reload. A wait dialog owned by the
 * builder is shown for each list load and dismissed by both list callbacks.
 */
package com.zalbera.read.sns.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.DriftService;
import com.zalbera.android.api.vo.DriftMessage;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.DriftActivity;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.DriftReplyAdapter;
import com.zalbera.read.sns.view.v2.DriftPlayView;

import java.util.List;

/**
 * Plain Dialog subclass; all content and behaviour are set up by Builder.create.
 */
public class DriftMessageDialog extends Dialog {

	   public DriftMessageDialog(Context context) {
	        super(context);
	    }

	    public DriftMessageDialog(Context context, int theme) {
	        super(context, theme);
	    }

	 
	/**
	 * 创建DriftMessageDialog
	 */
	public static class Builder {

        private Context context;
        private String title;
		/**
		 * Chooses the activity type used for keyboard show/hide: true casts context to
		 * Read365Activity, false to DriftActivity.
		 */
		Boolean isMessage = false;
        private ImageView backImg;
        private TextView mainTitle;
        /**
         * pageNum is reset to 0 on every load, so each request fetches from the first page;
         * pageCount is passed through unchanged.
         */
        private int pageNum = 0;
        private int pageCount = 0;
        public int flag = 0;
        EditText reply_edit;
        LinearLayout top_Menu;
        private View contentView;
        private Button reply_button;
        ListView contentlist;
    	String shareHistoryId;
    	/**
    	 * Created lazily from the application context, either on the first load or on the first
    	 * reply.
    	 */
    	DriftService driftService;
    	protected Dialog waitDialog;
    	DriftReplyAdapter driftReplyAdapter;
    	DriftPlayView driftPlayView;
        /**
         * Constructor for use with a play view; isMessage stays false, so context must be a
         * DriftActivity.
         */
        public Builder(Context context,String shareHistoryId,String mainTitle,DriftPlayView driftPlayview) {
            this.context = context;
            this.shareHistoryId = shareHistoryId;
            this.title= mainTitle;
            this.driftPlayView = driftPlayview;
        }
        /**
         * Constructor with no play view, so the show, back and cancel handlers skip their
         * play-view steps.
         */
        public Builder(Context context,String shareHistoryId,String mainTitle,Boolean isMessage) {
            this.context = context;
            this.shareHistoryId = shareHistoryId;
            this.title= mainTitle;
            this.isMessage = isMessage;
        }
        
        
        /**
         * data[0] must be a List of DriftMessage. The first load creates the adapter and binds it
         * to the list view; later loads swap the adapter's replyUserInfos contents in place and
         * notify it.
         */
        IViewCallBack driftMessageListCallBack = new IViewCallBack(){

			@SuppressWarnings("unchecked")
			@Override
			public void loadDataCallBack(Object[] data) {
				List<DriftMessage> drfitMsg = (List<DriftMessage>) data[0];
	    			if(driftReplyAdapter==null){
	        			driftReplyAdapter = new DriftReplyAdapter(context,drfitMsg,contentlist);
	        			contentlist.setAdapter(driftReplyAdapter);
	    			}else{
	    				driftReplyAdapter.replyUserInfos.clear();
	    				driftReplyAdapter.replyUserInfos.addAll(drfitMsg);
	    				driftReplyAdapter.notifyDataSetChanged();
	    			}
	    			// Closes the wait dialog that loadMsgListData opened; the error path below
	    			// closes it as well.
	    			hideDialog();
			}

			@Override
			public void loadDataErrorCallback(int CODE, String error) {
				hideDialog();
				Toast.makeText(context, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
			}
        	
        };
        
        /**
         * Both outcomes clear the reply box and drop its focus, which also hides the keyboard
         * through the focus listener.
         */
        IViewCallBack replyMessageCallBack = new IViewCallBack(){

			@Override
			public void loadDataCallBack(Object[] data) {
				reply_edit.setText("");
		        reply_edit.clearFocus();
				// data[0] is turned into text and parsed, so it must print as an integer; only 200
				// reloads the list.
				if(Integer.parseInt(data[0]+"")==200){
					loadMsgListData();
				}
			}

			@Override
			public void loadDataErrorCallback(int CODE, String error) {
				reply_edit.setText("");
		        reply_edit.clearFocus();
		        // An error that still carries code 200 shows no toast.
		        if(CODE!=200){
		        	 Toast.makeText(context,error, Toast.LENGTH_SHORT).show();
		        }
			}
        	
        };
        /**
         * Runs on every show and after each successful reply; needs create to have run, because
         * the callback writes into contentlist.
         */
        public void loadMsgListData() {
			if(driftService==null){
				driftService = DriftService.getInstance(context.getApplicationContext());
			}
			showDialog();
			pageNum=0;
        	driftService.getDriftBookMessageListRequest(driftMessageListCallBack, shareHistoryId, pageNum, pageCount);
        }
        
        /**
         * Inflates the layout and stores the views that the callbacks and listeners use later, so
         * it must run before any load or reply.
         */
        public DriftMessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DriftMessageDialog dialog = new DriftMessageDialog(context, android.R.style.Theme_NoTitleBar);
            contentView = inflater.inflate(R.layout.sns_v2_drift_message, null);
            dialog.setContentView(contentView);
            contentlist = ((ListView) contentView.findViewById(R.id.drift_reply_listview_v2));
            reply_edit = ((EditText) contentView.findViewById(R.id.drift_reply_edit_v2));
            top_Menu = ((LinearLayout) contentView.findViewById(R.id.topMenuView));
            reply_button = ((Button) contentView.findViewById(R.id.drift_reply_button_v2));
            backImg = (ImageView) contentView.findViewById(R.id.top_back_button);
            // Constants.THEME equal to "blue" selects the blue top-bar and back-icon drawables;
            // any other value, including null, selects the defaults.
            if("blue".equals(Constants.THEME)){
            	top_Menu.setBackgroundResource(R.drawable.sns_v2_pub_top_bg_blue);
            	backImg.setBackgroundResource(R.drawable.sns_v2_pub_return_icon_selector_blue);
            }else{
            	top_Menu.setBackgroundResource(R.drawable.sns_v2_pub_top_bg);         	
    			backImg.setBackgroundResource(R.drawable.sns_v2_pub_return_icon_selector);
            }
 			
            // dismiss does not fire the cancel listener, so the play view is restored here as well
            // as in onCancel.
            backImg.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(driftPlayView!=null){
    					driftPlayView.isShowDriftPlayer = true;
    					driftPlayView.showDriftPlayer();
    				}
    				dialog.dismiss();
    			}
    		});
            mainTitle = ((TextView) contentView.findViewById(R.id.main_title));
            mainTitle.setText(title);
            // The load runs on each show, so reopening the same dialog always refreshes the list
            // from page 0.
            dialog.setOnShowListener(new OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					loadMsgListData();
					if(driftPlayView!=null){
						driftPlayView.mSoundManager.pauseBack();
					}
				}
			});
            dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(driftPlayView!=null){
						driftPlayView.isShowDriftPlayer = true;
						driftPlayView.showDriftPlayer();
					}
				}
			});
            // On focus, the current hint is stored in the view's tag and cleared; on blur, it is
            // restored from the tag. The keyboard cast follows isMessage.
            reply_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText clickEditText = (EditText) v;
					 if (!hasFocus) {
						  clickEditText.setHint(clickEditText.getTag().toString());
						  if(isMessage){
							  Util.hideInputMethod((Read365Activity)context);
						  }else{
							  Util.hideInputMethod((DriftActivity)context);
						  }
						 } else {
							 String hint = clickEditText.getHint().toString();
							 clickEditText.setTag(hint);
							 clickEditText.setHint("");
							 if(isMessage){
								  Util.showInputMethod((Read365Activity)context);
							  }else{
								  Util.showInputMethod((DriftActivity)context);
							  }
						 }
				}
			});
            // Moving the cursor to the selection end collapses any selected range to its end
            // point.
            reply_edit.setOnClickListener(new View.OnClickListener() {
	            private int selectionEnd;
				@Override
				public void onClick(View arg0) {
					selectionEnd = reply_edit.getSelectionEnd();
					reply_edit.setSelection(selectionEnd);
				}
			});
            reply_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trimming means whitespace-only input counts as empty and shows the alert
					// toast instead of sending.
					String content = reply_edit.getText().toString().trim();
					if(content!=null&&content.length()>0){
						if(driftService==null){
							driftService = DriftService.getInstance(context.getApplicationContext());
						}
						driftService.replyDriftMessageRequest(replyMessageCallBack, shareHistoryId, content);
					}else{
						Toast.makeText(context, R.string.sns_v2_drift_alert, Toast.LENGTH_SHORT).show();
					}
				}
            	
            });
            return dialog;
        }

    	
    	
    	
    	/**
    	 * The wait dialog is built once per builder and reused for later loads.
    	 */
    	public void showDialog(){
        	if(waitDialog==null){
        		waitDialog = new Dialog(context, R.style.waiting_dialog);
        	waitDialog.setContentView(R.layout.sns_v2_progress_wait_view);
            	waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            	waitDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
				}
			});
    	}
    		waitDialog.show();
    }
    
    /**
     * Does nothing if no load has created the wait dialog yet.
     */
    public void hideDialog(){
    	if(waitDialog!=null){
    		waitDialog.dismiss();
    	}
    }
	}
}
