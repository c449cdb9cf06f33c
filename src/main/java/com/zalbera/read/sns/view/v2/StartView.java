/*
 * Plays a timed splash sequence and then hands control to the first working screen. loadData loads
 * four animations and chains them through listeners. First the front panel animates in; then the
 * back panel appears while the front one hides; after a pause the whole content animates out. When
 * that last animation ends, Read365Activity switches to recommended books if the network is up, or
 * shows a toast and switches to my books if it is not. initView only looks up the views and turns
 * the top menu off, and setTheme colors the top bar and the channel button.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;

public class StartView extends SNSBaseView {

	ImageView channelButton;
	private LinearLayout start_front_view;
	private LinearLayout start_back_view;
	private FrameLayout start_content_view;
	/**
	 * topMenuView and channelButton are used only by setTheme.
	 */
	private LinearLayout topMenuView;

	/**
	 * Front and back use separate instances loaded from the same resources, so each instance
	 * carries its own duration and listener.
	 */
	protected Animation startingFrontAnimation;
	protected Animation startingHideFrontAnimation;
	protected Animation startingBackAnimation;
	protected Animation startingHideBackAnimation;

	public StartView(Context context) {
		super(context, R.layout.sns_v2_start);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		isShowTopMenu = false;
		start_front_view = (LinearLayout) contentView
				.findViewById(R.id.start_front_view);
		start_back_view = (LinearLayout) contentView
				.findViewById(R.id.start_back_view);
		start_content_view = (FrameLayout) contentView
				.findViewById(R.id.start_content_view);

		topMenuView = (LinearLayout) contentView
				.findViewById(R.id.topMenuView);
		channelButton = (ImageView) contentView
				.findViewById(R.id.channelButton);

	}

	@Override
	public void resetView() {
	}

	@Override
	public void loadData() {
		startingFrontAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.alpha_rotate);
		startingHideFrontAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.alpha_rotate_3);

		startingBackAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.alpha_rotate);
		startingHideBackAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.alpha_rotate_3);

		startingFrontAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
				
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					// This fires about 3000 ms in: the back panel becomes visible with its 2000 ms
					// animation while the front panel runs its 2000 ms hide animation.
					@Override
					public void onAnimationEnd(Animation animation) {
						startingBackAnimation.setDuration(2000);
						start_back_view.setVisibility(View.VISIBLE);
						start_back_view.setAnimation(startingBackAnimation);

						startingHideFrontAnimation.setDuration(2000);
						start_front_view
								.setAnimation(startingHideFrontAnimation);

					}
				});
		// This overrides the resource's duration. The chain then adds 2000 ms, a 1000 ms pause and
		// another 1000 ms, so the view switches about 7000 ms after loadData.
		startingFrontAnimation.setDuration(3000);
		start_front_view.setVisibility(View.VISIBLE);
		start_front_view.setAnimation(startingFrontAnimation);

		// Attaching this listener after the front animation is set is enough, because the hide
		// animation only starts from the front animation's end callback.
		startingHideFrontAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Leaves the front panel invisible once its hide animation finishes, so
						// only the back panel remains.
						start_front_view.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
				});

		startingBackAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Waits 1000 ms after the back panel's animation ends before animating out
						// the whole content.
						start_content_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								startingHideBackAnimation.setDuration(1000);
								start_content_view
										.setAnimation(startingHideBackAnimation);
							}
						}, 1000);
					}
				});

		startingHideBackAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// This passes false to setMainContent, while the search and settings
						// navigation pass true.
						if (NetUtil.checkNet(activity)) {
							((Read365Activity) activity).setMainContent(
									SNSViewIndex.RECOMMENDED_BOOK, false,
									null);
						} else {
							Toast.makeText(activity,
									R.string.sns_v2_no_network, 0).show();
							((Read365Activity) activity).setMainContent(
									SNSViewIndex.MYBOOK_ALL, false, null);
						}

					}
				});
	}

	@Override
	public void setTheme() {
		// Only "blue" selects the blue assets; any other value, including null, uses the default
		// ones, because the literal is the receiver of equals.
		if ("blue".equals(Constants.THEME)) {
			topMenuView
					.setBackgroundResource(R.drawable.sns_v2_pub_top_bg_blue);
			channelButton
					.setImageResource(R.drawable.sns_v2_pub_list_icon_selector_blue);
		} else {
			topMenuView.setBackgroundResource(R.drawable.sns_v2_pub_top_bg);
			channelButton
					.setImageResource(R.drawable.sns_v2_pub_list_icon_selector);
		}
	}
}
