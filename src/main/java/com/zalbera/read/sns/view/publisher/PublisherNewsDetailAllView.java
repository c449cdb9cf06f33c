/*
 * Shows one publisher news item at a time and lets the user fling sideways through the list that
 * GeneralRecorder hands over. Three PublisherNewsDetailView pages are reused inside a ViewFlipper.
 * A fling moves currentPosition and flips to the neighbouring page, and when the incoming
 * animation ends that page loads the item at currentPosition. loadData fills the displayed page
 * from args, finds the item's index in the list, and clears the list from GeneralRecorder so it is
 * taken only once, while isAnimationEnd blocks new flings during an incoming animation.
 */
package com.zalbera.read.sns.view.publisher;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalbera.android.api.vo.BookInfo;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.ui.ScrollViewExt;
import com.zalbera.read.sns.view.v2.SNSBaseView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class PublisherNewsDetailAllView extends SNSBaseView {
	private ViewFlipper viewFlipper = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Keys 0 to 2 match the flipper's child indexes because the pages are added in that order, so
	 * getDisplayedChild() finds the visible page.
	 */
	HashMap<Integer, PublisherNewsDetailView> viewsMap = new HashMap<Integer, PublisherNewsDetailView>();
	/**
	 * Soft references let the garbage collector drop cached entries under memory pressure.
	 */
	public HashMap<String,SoftReference<BookInfo>> bookMap = new HashMap<String, SoftReference<BookInfo>>();
	public HashMap<String, SoftReference<ContentInfo>> ShiDubookMap = new HashMap<String, SoftReference<ContentInfo>>();
	int currentPosition = 0;
	boolean isAnimationEnd = true;
	List<BookInfo> booknewslist;
	Animation push_left_in;
	Animation push_left_out;
	Animation push_right_in;
	Animation push_right_out;
	
	public PublisherNewsDetailAllView(Context context) {
		super(context, R.layout.sns_v2_booldetail_all_view);
		initView();
		
	}
	

	@Override
	public void initView() {
		
		super.initView();
		this.isShowTopChannel = false;
		this.isShowTopBackButton = true;
		this.menuIndex = 1;
		this.grade = 2;

		
		viewFlipper = (ViewFlipper) contentView.findViewById(R.id.viewflipper);
		gestureDetector = new GestureDetector(gestureListener);
		
		// With three children, showNext and showPrevious wrap around, so each flip reuses a page
		// and reloads it with the new item.
		for(int i = 0; i < 3; i++){
			PublisherNewsDetailView view = new PublisherNewsDetailView(activity,this);
			viewsMap.put(i, view);
			((ScrollViewExt)view.getContentView()).setGestureDetector(gestureDetector);
			viewFlipper.addView(view.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		push_left_in = AnimationUtils.loadAnimation(activity, R.anim.sns_push_left_in);
		push_left_out = AnimationUtils.loadAnimation(activity, R.anim.sns_push_left_out);
		push_right_in = AnimationUtils.loadAnimation(activity, R.anim.sns_push_right_in);
		push_right_out = AnimationUtils.loadAnimation(activity, R.anim.sns_push_right_out);
		
		push_left_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationEnd = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The bound check guards the index after a forward move; the infoId in args is
				// replaced before the displayed page reloads.
				if(currentPosition <= booknewslist.size()-1){
					int p = viewFlipper.getDisplayedChild();
					PublisherNewsDetailView v = viewsMap.get(p);
					args.putString("infoId",booknewslist.get(currentPosition).infoId);
					v.loadData(args);
				}
				
				isAnimationEnd = true;
				
			}
		});
		
		push_right_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationEnd = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Mirrors the forward case for a backward move, reloading the displayed page with
				// the item at the new position.
				if(currentPosition >= 0){
					int p = viewFlipper.getDisplayedChild();
					PublisherNewsDetailView v = viewsMap.get(p);
					args.putString("infoId",booknewslist.get(currentPosition).infoId);
					v.loadData(args);
				}
				
				isAnimationEnd = true;
			}
		});
	}
	
	@Override
	public void loadData() {
		
		contentView.setVisibility(View.INVISIBLE);
		
		bookMap.clear();
		// Without an infoId, or with the string "null", the view stays hidden and nothing loads.
		if(args == null || args.getString("infoId") == null || "null".equals(args.getString("infoId"))){
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		
		int p = viewFlipper.getDisplayedChild();
		PublisherNewsDetailView v = viewsMap.get(p);
		v.loadData(args);
		
		// If the recorder holds no list, booknewslist becomes null and flings are ignored; if the
		// infoId is not found, currentPosition keeps its previous value.
		booknewslist = GeneralRecorder.getInstance().getBooknewslist();
		if (booknewslist != null) {
			String infoId=args.getString("infoId");
			int size=booknewslist.size();
			for(int i=0;i<size;i++){
				if(infoId.equals(booknewslist.get(i).infoId)){
					currentPosition=i;
					break;
				}
			}
			GeneralRecorder.getInstance().setBooknewslist(null);
		}
	}

	@Override
	public void resetView() {
		
	}

	@Override
	public void finishView() {

	}
	
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if(booknewslist != null){
				// Only horizontal distance counts, not velocity: a fling from x 400 to x 250 moves
				// 150 px left, past the 120 threshold, and shows the next item.
				if(e1.getX() - e2.getX() > 120) {                                                     //认为是从右向左滑                                
					if(isAnimationEnd){
						// Moves stop at either end of the list with a toast instead of wrapping.
						if(currentPosition == booknewslist.size() - 1){
							Toast.makeText(activity, "已经是最后一条", Toast.LENGTH_SHORT).show();
						} else {
							// currentPosition changes before the flip so the animation listener
							// loads the new item when the flip ends.
							++currentPosition;
						
							viewFlipper.setInAnimation(push_left_in);
							viewFlipper.setOutAnimation(push_left_out);
							viewFlipper.showNext();
						}
					}
				} else if(e1.getX() - e2.getX() < -120){//认为是从左向右滑          
					if(isAnimationEnd){
						if(currentPosition == 0){
							Toast.makeText(activity, "已经是第一条", Toast.LENGTH_SHORT).show();
						} else {
							--currentPosition;
							
							viewFlipper.setInAnimation(push_right_in);
							viewFlipper.setOutAnimation(push_right_out);
							viewFlipper.showPrevious();
						}
					}
				}
			}
			
			// The fling is reported as handled even when it was ignored.
			return true;
		}
		
	};
}
