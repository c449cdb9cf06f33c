/*
 * Shows one news item in detail and lets the user fling left or right through the list that
 * GeneralRecorder handed over, reusing three BookNewsDetailView pages inside a ViewFlipper.
 * loadData loads the requested infoId into the displayed page and finds its index in that list. A
 * fling moves currentPosition and flips the pages with a slide animation. When the incoming
 * animation ends, its listener loads the item at currentPosition into the newly displayed page.
 * isAnimationEnd blocks further flings until that happens.
 */
package com.zalbera.read.sns.view.v2;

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

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class BookNewsDetailAllView extends SNSBaseView {

	private ViewFlipper viewFlipper = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Maps flipper child indexes 0 to 2 to their pages, so getDisplayedChild() selects the page to
	 * load.
	 */
	HashMap<Integer, BookNewsDetailView> viewsMap = new HashMap<Integer, BookNewsDetailView>();
	
	public BookNewsDetailAllView(Context context) {
		super(context, R.layout.sns_v2_booldetail_all_view);
		initView();
	}
	
	/**
	 * Soft-reference caches exposed to the pages; bookMap is emptied on each loadData.
	 */
	public HashMap<String, SoftReference<BookInfo>> bookMap = new HashMap<String,SoftReference<BookInfo>>();
	public HashMap<String, SoftReference<ContentInfo>> ShiDubookMap = new HashMap<String,SoftReference<ContentInfo>>();

	@Override
	public void initView() {
		super.initView();
		isShowTopChannel = false;
		isShowTopBackButton = true;
		menuIndex = 1;
		grade = 2;
		viewFlipper = (ViewFlipper)contentView.findViewById(R.id.viewflipper);
		gestureDetector = new GestureDetector(gestureListener);
		// 创建
		for (int i = 0; i < 3; i++) {
			BookNewsDetailView v = new BookNewsDetailView(activity,this);
			viewsMap.put(i, v);
			// Each page's scroll view gets the shared detector, so flings made over scrolling
			// content still reach gestureListener.
			ScrollViewExt sv = (ScrollViewExt)v.getContentView();
			sv.setGestureDetector(gestureDetector);
			viewFlipper.addView(v.getContentView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		push_left_in = AnimationUtils.loadAnimation(activity,
				R.anim.sns_push_left_in);
		push_left_out = AnimationUtils.loadAnimation(activity,
				R.anim.sns_push_left_out);
		push_right_in = AnimationUtils.loadAnimation(activity,
				R.anim.sns_push_right_in);
		push_right_out = AnimationUtils.loadAnimation(activity,
				R.anim.sns_push_right_out);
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
            	// Runs after showNext: loads the item at currentPosition into the page now shown,
            	// reusing args with the new infoId.
            	if(currentPosition <= booknewslist.size()-1){
            		int p = viewFlipper.getDisplayedChild();
            		BookNewsDetailView v = viewsMap.get(p);
            		args.putString("infoId", booknewslist.get(currentPosition).infoId);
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
            	// Runs after showPrevious, loading the earlier item into the page that slid in
            	// from the left.
            	if(currentPosition >= 0 && currentPosition <= booknewslist.size()-1){
            		int p = viewFlipper.getDisplayedChild();
            		BookNewsDetailView v = viewsMap.get(p);
            		args.putString("infoId", booknewslist.get(currentPosition).infoId);
            		v.loadData(args);
            	}
            	isAnimationEnd = true;
            }
        });
	}

	Animation push_left_in;
	Animation push_left_out;
	Animation push_right_in;
	Animation push_right_out;
	/**
	 * Sequence being browsed; taken from GeneralRecorder on loadData and null when none was handed
	 * over, in which case onFling ignores every swipe.
	 */
	List<BookInfo> booknewslist;
	int currentPosition = 0;
	/**
	 * False from the start of an incoming slide until its end listener has loaded the page.
	 */
	boolean isAnimationEnd = true;
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event lets GestureDetector go on to report the fling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if(booknewslist == null){
				return true;
			}
			// Horizontal travel over 120 pixels counts as a swipe; a leftward one moves to the
			// next item, e.g. starting at x 400 and ending at 250 gives 150.
			if (e1.getX() - e2.getX() > 120) {// 向左划
				if(isAnimationEnd){
					if(currentPosition == booknewslist.size() -1){
						Toast.makeText(activity, "已经是最后一条", Toast.LENGTH_SHORT).show();
					}else{
						currentPosition ++;
						viewFlipper.setInAnimation(push_left_in);
						viewFlipper.setOutAnimation(push_left_out);
						viewFlipper.showNext();
					}
				}
			} else if (e1.getX() - e2.getX() < -120) {// 向右划
				if(isAnimationEnd){
					if(currentPosition == 0){
						Toast.makeText(activity, "已经是第一条", Toast.LENGTH_SHORT).show();
					}else{
						currentPosition--;
						viewFlipper.setInAnimation(push_right_in);
						viewFlipper.setOutAnimation(push_right_out);
						viewFlipper.showPrevious();
					}
				}
			}
			return true;
		}
	};

	
	@Override
	public void loadData() {
		// Stays hidden when args hold no usable infoId, including the literal text "null".
		contentView.setVisibility(View.INVISIBLE);
		bookMap.clear();
		if(args == null || args.getString("infoId") == null || "null".equals(args.getString("infoId"))){
			return ;
		}
		contentView.setVisibility(View.VISIBLE);
		int p = viewFlipper.getDisplayedChild();
		BookNewsDetailView v = viewsMap.get(p);
		v.loadData(args);
		booknewslist = GeneralRecorder.getInstance().getBooknewslist();
		if(booknewslist != null){
			String infoId = args.getString("infoId");// 当前加载的infoId
			int size = booknewslist.size();
			// If infoId is absent from the list, currentPosition keeps its previous value.
			for(int i=0;i<size;i++){
				BookInfo b = booknewslist.get(i);
				if(infoId.equals(b.infoId)){
					currentPosition = i;
					break;
				}
			}
			// Clearing the recorder means the list is consumed once; a later load without a new
			// list leaves booknewslist null.
			GeneralRecorder.getInstance().setBooknewslist(null);
		}
	}
	
	@Override
	public void resetView(){
		
	}

	@Override
	public void finishView() {
		
	}
}
