package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserMessage;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.dialog.DriftMessageDialog;
import com.zalbera.read.sns.view.v2.MyMessageView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;
import com.zalbera.reader.view.DialogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows user messages in two fixed groups. Group 0 holds messages whose isRead parses to 0, and
 * group 1 those whose isRead parses to 1. Messages with any other isRead value appear in neither
 * group.
 */
public class MyMessageAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private LayoutInflater mInflater;
	
	public List<UserMessage> messageList;
	
	public ExpandableListView messageListView;
	
	BooksDatabase database = BooksDatabase.Instance();
	
	PersonCenterService mPersonCenterService;
	
	private ImageManager imageManager;
	
	UserMessage userMessage;
	
	MyMessageView mMyMessageView;
	
	String content = "";
	
	DialogMgr dialogMgr;
	
	public MyMessageAdapter(Context context,MyMessageView mMyMessageView,List<UserMessage> messageView, ExpandableListView downloadListView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.messageList = messageView;
		this.messageListView = downloadListView;
		this.mMyMessageView = mMyMessageView;
		imageManager = ImageManager.getInstance();
	}
	
	/**
	 * Maps a position within a group back to an index in the flat messageList. It scans in list
	 * order and uses the same isRead filter as getChildrenCount. Example: isRead values
	 * ["1","0","0"] with group 0, child 1 return index 2.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(messageList != null){
			int p = -1;
			int pos = 0;
			for(int i = 0; i < messageList.size(); i++){
				if (groupPosition ==0 ) {
					// Because && short-circuits, p advances only on matching messages, so p tracks
					// the position inside the group. isRead must be numeric, or parseInt throws
					// NumberFormatException.
					if(Integer.parseInt(messageList.get(i).getIsRead()) == 0 && childPosition == ++p){
						pos = i;
						break;
					}
				} else {
					if(1 == Integer.parseInt(messageList.get(i).getIsRead())  && childPosition == ++p){
						pos = i;
						break;
					}	
				}
			}
			return messageList.get(pos);
		}
		return null;
	}
	
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		DownloadedViewHolder holder;
		// A recycled view tagged with a DownloadingViewHolder belongs to another layout, so it is
		// re-inflated rather than cast to DownloadedViewHolder.
		if (convertView == null || (convertView != null && (convertView.getTag() instanceof DownloadingViewHolder))) {
			
			convertView = mInflater.inflate(R.layout.sns_v2_mymessage_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder = new DownloadedViewHolder();
			holder.myMessageName = (TextView) convertView.findViewById(R.id.myMessageNameView);
			holder.myMessageContent = (TextView) convertView.findViewById(R.id.myMessageContentView);
			holder.message_view = (ImageView) convertView.findViewById(R.id.myMessageCoverView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadedViewHolder) convertView.getTag();
		}
		// userMessage is a shared field that every bind overwrites. The click handlers therefore
		// look the message up again by position instead of relying on it.
		userMessage = (UserMessage) getChild(groupPosition, childPosition);
		String messcontent = userMessage.getContent();  
		String nickname = "";
		if(messcontent != null) {
			// Splits at the first space and keeps the space in content. Example: "Tom hello" gives
			// nickname "Tom" and content " hello". Content without a space makes indexOf return
			// -1, and substring then throws.
			content = messcontent.substring(messcontent.indexOf(" "),messcontent.length());
			nickname = messcontent.substring(0, messcontent.indexOf(" "));
		}
		holder.myMessageName.setText(nickname);
		holder.myMessageContent.setText(content);
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks the network before doing anything, so no navigation or dialog opens while
				// offline.
				if( ! NetUtil.checkNet(context)){
					android.widget.Toast.makeText(context, "您的网络还没连接哦", 0).show();
				} else {
					userMessage = (UserMessage) getChild(groupPosition, childPosition);
					if(Integer.parseInt(userMessage.getIsRead()) == 0)
						notifyDataSetChanged();
					// Routing depends on contentType. For friendNotice and discussNotice, jumpDesc
					// must parse as an integer.
					if(userMessage.getContentType().equals("friendNotice")){
						Bundle bundle = new Bundle();
						bundle.putInt("userId", Integer.parseInt(userMessage.getJumpDesc()));
						((Read365Activity) context).setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
					}
					if(userMessage.getContentType().equals("discussNotice")){
						Bundle bundle = new Bundle();
						bundle.putInt("blog_Id", Integer.parseInt(userMessage.getJumpDesc()));
						bundle.putInt("userId", userMessage.getUserId());
						bundle.putInt("fromWhatView", SNSViewIndex.MY_MESSAGE);
						((Read365Activity) context).setMainContent(SNSViewIndex.BLOG_DETAIL, true, bundle);
					}
					if(userMessage.getContentType().equals("replayNotice")){
						// Takes the text between the first "<<" and the last ">>". Example: "x
						// <<Book>> y" gives "Book".
						String bookName = userMessage.getContent().substring(userMessage.getContent().indexOf("<<")+2, userMessage.getContent().lastIndexOf(">>"));
						DriftMessageDialog.Builder builder = new DriftMessageDialog.Builder(context,userMessage.getJumpDesc(),bookName, true);
						DriftMessageDialog d = builder.create();
						d.show();
						GeneralRecorder.getInstance().setDriftMessageDialog(d);
					}
					if(userMessage.getContentType().equals("systemNotice")){
						// Keeps everything from the first space onward, including that space, and
						// then adds six more leading spaces.
						String systemcontent = userMessage.getContent().substring(userMessage.getContent().indexOf(" "),userMessage.getContent().length());
						Bundle bundle = new Bundle();
						bundle.putString("Systemcontent", "      "+systemcontent);
						((Read365Activity) context).setMainContent(SNSViewIndex.MY_MESSAGE_SYSTEM_DETAIL, true, bundle);
					}
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				showDeleteDialog(groupPosition, childPosition);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// load the image
		String cacheKey = "head_big_"+userMessage.getUserId();
		// The tag combines the user id with the group and child position.
		String viewKey = cacheKey+"_"+groupPosition+"_"+childPosition;
		holder.message_view.setTag(viewKey);
		// System notices always use the bundled logo, and no download starts.
		if (userMessage.getContentType().equals("systemNotice")) {
			holder.message_view.setImageResource(R.drawable.sns_news_logo_56);
		} else {
			try {
					// The callback writes to the holder captured at bind time, not to a view
					// looked up by tag.
					final DownloadedViewHolder holderRef = holder;
					Drawable cacheImage = imageManager.loadDrawable(context, userMessage.getHeadImgUrl(),
							ImageManager.TYPE_HEAD, cacheKey,
							cacheKey, cacheKey, new ImageManager.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String viewKey) {
							if (imageDrawable != null) {
								holderRef.message_view.setImageDrawable(imageDrawable);
							} else {
								holderRef.message_view.setImageResource(R.drawable.sns_v2_content_user_default);
							}
						}

					});
					if (cacheImage != null) {
						holder.message_view.setImageDrawable(cacheImage);
					} else {
						holder.message_view.setImageResource(R.drawable.sns_v2_content_user_default);
					}
			} catch (Exception e) {
				holder.message_view.setImageResource(R.drawable.sns_v2_content_user_default);
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				holder.message_view.setImageResource(R.drawable.sns_v2_content_user_default);
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	/**
	 * Always hides the progress dialog. It reloads the list only when the first result is 200.
	 */
	IViewCallBack deleteMessageCallBack = new IViewCallBack() {

		@Override
		public void loadDataCallBack(Object[] object) {
			mMyMessageView.hideDialog();
			if((Integer) object[0]== 200){
				mMyMessageView.loadData();
			}
		}

		@Override
		public void loadDataErrorCallback(int errorCode, String errorMessage) {
		}
	};
	
	/**
	 * Each call replaces dialogMgr. The message is resolved by group and position when OK is
	 * pressed, not when the dialog opens.
	 */
	private void showDeleteDialog(final int groupPosition,final int position) {
		dialogMgr = new DialogMgr();
		dialogMgr.showCustomDialog(context,
				R.layout.sns_v2_person_deletebook_dialog, true);
		Button okButton = (Button) dialogMgr.dialog.findViewById(R.id.sns_v2_deleteBook_ok);
		Button cancleButton = (Button) dialogMgr.dialog
				.findViewById(R.id.sns_v2_deleteBook_cancle);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
				mMyMessageView.showDialog();
				// Creates the service lazily on the first delete, using the application context.
				if(mPersonCenterService == null )
					mPersonCenterService = PersonCenterService.getInstance(context.getApplicationContext());
				userMessage = (UserMessage) getChild(groupPosition, position);
				mPersonCenterService.deleteUserMessageRequest(deleteMessageCallBack, userMessage.getNoticeId());
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMgr.dismissDialog();
			}
		});
	}
	
	/**
	 * Inflates a new group header on every call, ignoring convertView. The label is empty for zero
	 * items and otherwise reads "（N条）". Example: 3 unread messages give "（3条）".
	 */
	@Override	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view;
		if (groupPosition == 0) {
			view = mInflater.inflate(R.layout.sns_v2_mymessage_p1_item, null);
			TextView downloading_parent = (TextView) view.findViewById(R.id.downloading_parent);
			int count = getChildrenCount(0);
			if(count == 0)
				downloading_parent.setText("");
			else
				downloading_parent.setText("（"+count+"条）");
			
		} else {
			view = mInflater.inflate(R.layout.sns_v2_mymessage_p2_item, null);
			TextView downloaded_parent = (TextView) view.findViewById(R.id.downloaded_parent);
			int count = getChildrenCount(1);
			if(count == 0)
				downloaded_parent.setText("");
			else
				downloaded_parent.setText("（"+count+"条）");
		}
		
		return view;
	}
	
	private void removeDownloadItems() {
		List<UserMessage> removeList = new ArrayList<UserMessage>();
		synchronized (messageList) {
			for (UserMessage d : messageList) {
				if(4 == Integer.parseInt(d.getIsRead())) {
					removeList.add(d);
				}
			}
			for (UserMessage d : removeList) {
				messageList.remove(d);
			}
		}
		
	}
	
	/**
	 * Must use the same isRead filter as getChild, or child positions and counts will disagree. A
	 * null list counts as 0.
	 */
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if(messageList == null) {
			count = 0;
		}
		else {
			for(int i = 0; i < messageList.size(); i++){
				if (groupPosition ==0 ) {
					if(Integer.parseInt(messageList.get(i).getIsRead()) == 0)
						count ++;
				} else {
					if(1 == Integer.parseInt(messageList.get(i).getIsRead()))
						count ++;					
				}
			}
		}
		return count;
	}
	public Object getGroup(int groupPosition) {
		return null;
	}
	public int getGroupCount() {
		// There are always exactly two groups, unread (0) and read (1).
		return 2;
	}
	public long getGroupId(int groupPosition) {
		return 0;
	}
	public boolean hasStableIds() {
		return false;
	}
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	static class DownloadingViewHolder {
		TextView bookname;
		TextView booksize;
		ImageView bookcover_view;
		ImageView download_btn;
		ProgressBar progressbar;
		ImageView pause_btn;
		ImageView deletedownloadingbook;
		ImageView listsplit;
	}
	
	static class DownloadedViewHolder {
		ImageView message_view;
		TextView myMessageName;
		TextView myMessageContent;
	}
}
