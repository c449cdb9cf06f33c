package com.zalbera.read.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbera.read.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A list that refreshes when pulled down from its top and loads more from its footer. Pulled past
 * the header's height and released, it shows "refreshing" and tells the OnRefreshListener, until
 * onRefreshComplete. The footer shows "load more" (a tap tells the loadMoreListerer), "no more"
 * or "load error" (a tap retries), or is hidden.
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface loadMoreListerer {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** the finger moves this many times as far as the header opens */
	private static final int RATIO = 3;
	private static final int NO_NETWORK_SHOWN_MS = 1500;

	private final View headView;
	private final View headArrow;
	private final View headProgress;
	private final View headNoNetWork;
	private final TextView headTips;
	private final TextView headLastUpdated;
	private final int headHeight;
	private final View footView;
	private final ProgressBar footProgress;
	private final TextView footTips;

	private int state = DONE;
	private boolean recording = false;
	private int startY;
	private boolean footerAdded = false;
	private int footerText = 0;
	private boolean loadingMore = false;
	private OnRefreshListener refreshListener;
	private loadMoreListerer loadMoreListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.sns_v2_blog_load_head, this, false);
		headArrow = headView.findViewById(R.id.head_arrowImageView);
		headProgress = headView.findViewById(R.id.head_progressBar);
		headNoNetWork = headView.findViewById(R.id.head_noNetWork);
		headTips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headLastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.sns_v2_blog_load_footer, this, false);
		footProgress = (ProgressBar) footView.findViewById(R.id.footer_progressBar);
		footTips = (TextView) footView.findViewById(R.id.footer_tipsTextView);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadMoreListener != null && !loadingMore
						&& (footerText == R.string.sns_v2_load_more || footerText == R.string.sns_v2_load_error)) {
					loadingMore = true;
					footProgress.setVisibility(View.VISIBLE);
					footTips.setText(R.string.sns_v2_loading);
					loadMoreListener.onLoadMore();
				}
			}
		});
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setLoadMoreListener(loadMoreListerer listener) {
		loadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null) {
			int y = (int) ev.getY();
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = y;
				}
				if (recording && state != REFRESHING) {
					int pull = (y - startY) / RATIO;
					if (pull <= 0) {
						setState(DONE);
					} else {
						setState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headView.setPadding(0, pull - headHeight, 0, 0);
						setSelection(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		headNoNetWork.setVisibility(View.GONE);
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case RELEASE_TO_REFRESH:
			headTips.setText(R.string.sns_release_to_refresh);
			break;
		case REFRESHING:
			headTips.setText(R.string.sns_refreshing);
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			// fall through: the hidden header is ready for the next pull
		default:
			headTips.setText(R.string.sns_pull_to_refresh);
		}
	}

	public void onRefreshComplete() {
		headLastUpdated.setText(getContext().getString(R.string.sns_lastUpdate)
				+ DateFormat.getDateTimeInstance().format(new Date()));
		setState(DONE);
	}

	/**
	 * A refresh failed for want of a network: the header says so a moment, then closes.
	 */
	public void noNetWork() {
		state = DONE;
		headView.setPadding(0, 0, 0, 0);
		headProgress.setVisibility(View.GONE);
		headArrow.setVisibility(View.GONE);
		headNoNetWork.setVisibility(View.VISIBLE);
		headTips.setText(R.string.sns_v2_no_network);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == DONE) {
					setState(DONE);
				}
			}
		}, NO_NETWORK_SHOWN_MS);
	}

	/**
	 * @param result 1: there is more to load; 0: nothing more (the footer goes); -1: loading
	 *            failed (a tap on the footer retries)
	 */
	public void onLoadMoreComplete(int result) {
		loadingMore = false;
		if (result == 1) {
			setFooterShow(R.string.sns_v2_load_more);
		} else if (result == -1) {
			setFooterShow(R.string.sns_v2_load_error);
		} else {
			setFooterHid();
		}
	}

	public void setFooterShow(int stringRes) {
		footerText = stringRes;
		footProgress.setVisibility(View.GONE);
		footTips.setText(stringRes);
		if (!footerAdded) {
			addFooterView(footView, null, false);
			footerAdded = true;
		}
	}

	public void setFooterHid() {
		if (footerAdded) {
			removeFooterView(footView);
			footerAdded = false;
		}
	}
}
