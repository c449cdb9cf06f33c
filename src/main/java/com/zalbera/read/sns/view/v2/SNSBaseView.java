/*
 * Base for screen views that inflate one content layout inside an Activity, with empty hooks
 * (loadData, resetView, finishView) and initView for subclasses to override. Subclasses assign the
 * footer widgets (showmore, nomore, getmore) before calling showFooterInfo, which switches among
 * them. A waiting dialog is built on first use, and cancelling it navigates back.
 * animationLoadView returns an animation whose listener freezes every ListView in listViews while
 * it runs and restores them when it ends. Public flags such as menuIndex and isShowTopBackButton
 * are set by subclasses for other code to read.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.dialog.HelpDialog;

import java.util.ArrayList;

public class SNSBaseView
{
	public View contentView;
	public boolean isNeedLoad = true;
	public boolean isFromCache = false;
	protected Bundle args;
	protected boolean hasData = true;
	
	protected LayoutInflater inflater;
	protected Activity activity;
	protected LinearLayout showmore, getmore;
	protected TextView nomore;
	protected int lastItem = 0;
	protected int pageNum = 1;
	
	protected TextView footerInfo;
	
	protected static final int SHOWMORE = 0;
	protected static final int NOMORE = 1;
	protected static final int GETMORE = 2;
	protected static final int HIDE = 3;
	
	protected Dialog waitDialog;
	public int grade = 1;
	public boolean isShowTopMenu = true;
	
	public boolean isShowTopBackButton = false;
	public boolean isShowTopRightButton = false;
	public boolean isShowTopChannel = true;
	
	public int topRightButtonRes;
	
	public boolean isShow = false;
	public int menuIndex = -1;
	public View.OnClickListener topRightMenuListener = null;
	
	protected ArrayList<ListView> listViews = new ArrayList<ListView>();
	
	public SNSBaseView(Context context, int contentLayout)
	{
		// The context must be an Activity, since it is cast here and later cast to Read365Activity
		// for preferences and navigation. A contentLayout of zero or less leaves contentView null,
		// which initView and getContentView tolerate.
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		if (contentLayout > 0)
			contentView = inflater.inflate(contentLayout, null);
	}
	
	public View getContentView(boolean isNew)
	{
		// With isNew set and the view already attached, the parent's child at index 0 is removed.
		// Any exception is only logged, and contentView is returned either way.
		if (isNew && contentView != null && contentView.getParent() != null)
		{
			try
			{
				((ViewGroup) contentView.getParent())
					.removeViewAt(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return contentView;
	}
	
	public void setArgs(Bundle args)
	{
		this.args = args;
	}
	public Bundle getArgs()
	{
		return args;
	}
	
	public void loadData()
	{
		
	}
	
	public void initView()
	{
		// Makes the content fill its parent in both directions.
		if (contentView != null)
			contentView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void resetView()
	{
		
	}
	
	public void finishView()
	{

	}

	public void setTheme()
	{
		"blue".equals(Constants.THEME);
	}
	
	public void showHelpDialog(int viewIndex, int resid)
	{
		String value = ((Read365Activity)activity).getSharePreStr("help_" + viewIndex, "");
		// The preference help_<viewIndex> stays empty until the dialog has been shown, then holds
		// "true", so each viewIndex shows its help dialog only while that preference is empty.
		if (value == null || value.length() == 0)
		{
			HelpDialog.Builder builder = new HelpDialog.Builder(activity, resid);
			builder.create().show();
			((Read365Activity)activity).setSharePreStr("help_" + viewIndex, "true");
		}
	}
	
	public void showDialog(){
		// The dialog is created once and reused. Cancelling it, for example with the back key,
		// calls goBack on the activity instead of only closing.
		if(waitDialog==null){
			waitDialog = new Dialog(activity,R.style.waiting_dialog);
		    waitDialog.setContentView(R.layout.sns_v2_progress_wait_view);
		    waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		    waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface arg0)
				{
					((Read365Activity)activity).goBack(null);
				}
		    });
		}
	    waitDialog.show();
	}
	public void hideDialog(){
		if(waitDialog!=null)
			waitDialog.dismiss();
	}
	
	public void resetListViews(boolean isToHide)
	{
		// isToHide true hides scroll bars and false shows them; every adapter is invalidated
		// either way. A HeaderViewListAdapter is unwrapped first. An adapter that is not a
		// BaseAdapter throws ClassCastException, which is logged without stopping the loop.
		for (ListView list : listViews)
		{
			list.setVerticalScrollBarEnabled(!isToHide);
			try 
			{
				if (list.getAdapter() != null)
				{
					if (list.getAdapter() instanceof HeaderViewListAdapter)
					{
						((BaseAdapter)((HeaderViewListAdapter) list.getAdapter())
								.getWrappedAdapter()).notifyDataSetInvalidated();
					}
					else
					{
						((BaseAdapter)list.getAdapter())
							.notifyDataSetInvalidated();
					}
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public Animation animationLoadView(long duringMillions, int id)
	{
		Animation animation = AnimationUtils.loadAnimation(activity, id);
        animation.setDuration(duringMillions);
        // Scroll bars of listViews are hidden when the animation starts and shown again when it
        // ends.
        animation.setAnimationListener(new Animation.AnimationListener()
        {
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				resetListViews(false);
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
				
			}

			@Override
			public void onAnimationStart(Animation arg0)
			{
				resetListViews(true);
			}
        });
        return animation;
	}
	
	protected final int footerShowHeight = 20;
	protected boolean isFootVisibility = false;	
	protected void showFooterInfo(int index)
	{
		// The three footer widgets must be assigned first. Each known state shows at most one of
		// them, and HIDE shows none.
		switch (index)
		{
		case SHOWMORE:
			showmore.setVisibility(View.VISIBLE);
			nomore.setVisibility(View.GONE);
			getmore.setVisibility(View.GONE);
			break;
		case NOMORE:
			showmore.setVisibility(View.GONE);
			nomore.setVisibility(View.VISIBLE);
			getmore.setVisibility(View.GONE);
			break;
		case GETMORE:
			showmore.setVisibility(View.GONE);
			nomore.setVisibility(View.GONE);
			getmore.setVisibility(View.VISIBLE);
			break;
		case HIDE:
			showmore.setVisibility(View.GONE);
			nomore.setVisibility(View.GONE);
			getmore.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Any index other than HIDE, including an unknown one that changed no view, marks the
		// footer as visible.
		isFootVisibility = (HIDE != index);
	}
}
