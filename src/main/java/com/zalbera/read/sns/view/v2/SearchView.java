/*
 * Shows a search box and a grid of popular keywords, either for SNS content or for books,
 * depending on the "type" argument read in loadData. loadData fills the box with GeneralRecorder's
 * last keyword for that mode and requests page 1 of hot labels from BookStoreService.
 * hotLabelCallBack then builds or refreshes the grid adapter and records the total label count.
 * Tapping a grid cell or the search button trims the text, opens the matching result view through
 * Read365Activity with the text under "search_keywords", and stores it back in GeneralRecorder.
 * The refresh button steps through label pages using the count from the latest response.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.LabelInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.SearchKeyWordsAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;

import java.util.ArrayList;

public class SearchView extends SNSBaseView {

	public static final String TAG = "SearchView";

	/**
	 * Set only from the "type" argument in loadData; every search, refresh and label request below
	 * branches on it being 0 or 1.
	 */
	int searchType; // 0 表示SNS热门关键词，1表示Book热门关键词
	/**
	 * Obtained in loadData if still null; until then the refresh button does nothing.
	 */
	public BookStoreService bookStoreService;
	// 热门标签对应的页数
	public int hotLabelPageNum = 1;
	/**
	 * Labels per page; together with hot_label_count it decides where paging wraps back to page 1.
	 */
	public static final int hotLabelPageCount = 12;

	private SearchKeyWordsAdapter searchKeyWordsAdapter;

	private TextView refreshText;

	private EditText search_edit;
	private Button search_button;
	private Button refresh_button;
	private GridView hot_gridView;
	/**
	 * A third of the screen width, for example 720 px gives 240; handed to SearchKeyWordsAdapter
	 * as the grid cell width.
	 */
	public int cellWidth;
	boolean isSnsNeedLoad = true;

	/**
	 * Total label count from the most recent successful response; 0 until one arrives.
	 */
	private int hot_label_count;

	public SearchView(Context context) {
		super(context, R.layout.sns_v2_search);
		initView();

		// Computing this after initView is enough, because the adapter that reads cellWidth is
		// only built in hotLabelCallBack, after loadData's request returns.
		Display display = activity.getWindowManager().getDefaultDisplay();
		cellWidth = display.getWidth() / 3;

	}

	@Override
	public void initView() {
		super.initView();

		isShowTopBackButton = true;
		isShowTopChannel = false;

		hot_gridView = (GridView) contentView
				.findViewById(R.id.hot_gridview_v2);
		hot_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps that arrive before any label page has loaded.
				if (searchKeyWordsAdapter != null
						&& searchKeyWordsAdapter.getCount() > 0) {
					LabelInfo hotWordInfo = (LabelInfo) searchKeyWordsAdapter
							.getItem(position);

					if (hotWordInfo.name != null) {
						Bundle bundle = new Bundle();
						bundle.putString("search_keywords", hotWordInfo.name
								.trim());
						// SNS mode opens the SNS result view and book mode opens the book result
						// view; the trimmed keyword is also recorded so loadData can refill the
						// box next time.
						if (searchType == 0) {
							((Read365Activity) activity).setMainContent(
									SNSViewIndex.SEARCH_SNS,
									true, bundle);
							GeneralRecorder.getInstance().setSnsKeyWords(
									hotWordInfo.name.trim());
						} else if (searchType == 1) {
							((Read365Activity) activity).setMainContent(
									SNSViewIndex.SEARCH_BOOK,
									true, bundle);
							GeneralRecorder.getInstance().setBookKeyWords(
									hotWordInfo.name.trim());
						}
					}
				}
			}

		});

		search_edit = (EditText) contentView.findViewById(R.id.search_edit_v2);
		search_edit
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Swaps the hint out while editing: gaining focus stashes the hint in the
						// view's tag and clears it, and losing focus restores it from that tag, so
						// a focus gain must come first.
						EditText clickEditText = (EditText) v;
						if (!hasFocus) {
							clickEditText.setHint(clickEditText.getTag()
									.toString());
						} else {
							String hint = clickEditText.getHint().toString();
							clickEditText.setTag(hint);
							clickEditText.setHint("");
							Util.showInputMethod(activity);
						}
					}
				});

		search_button = (Button) contentView.findViewById(R.id.search_button_v2);
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = search_edit.getText().toString();
				// An empty box shows a toast instead of searching; any non-empty text is trimmed
				// before it is passed on and recorded.
				if (str != null && str.length() > 0) {
					// The keyboard is hidden before the main content is switched to the result
					// view.
					Util.hideInputMethod(activity);
					if (searchType == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("search_keywords", str.trim());
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.SEARCH_SNS,
								true, bundle);
						GeneralRecorder.getInstance().setSnsKeyWords(
								str.trim());
					} else if (searchType == 1) {

						Bundle bundle = new Bundle();
						bundle.putString("search_keywords", str.trim());
						((Read365Activity) activity).setMainContent(
								SNSViewIndex.SEARCH_BOOK,
								true, bundle);
						GeneralRecorder.getInstance().setBookKeyWords(
								str.trim());

					}
				} else {
					Toast.makeText(activity, R.string.input_null_str, 0).show();
				}

			}
		});

		refresh_button = (Button) contentView.findViewById(R.id.refresh_button_v2);
		refresh_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bookStoreService != null) {
					// Advances the page and wraps to 1 once the page would start past the total.
					// For example, with 30 labels and 12 per page, page 4 starts at 36, which is
					// at least 30, so pages cycle 1, 2, 3. With a count of 0 the request always
					// goes out for page 1.
					hotLabelPageNum++;
					if ((hotLabelPageNum - 1) * hotLabelPageCount >= hot_label_count) {
						hotLabelPageNum = 1;
					}
					// Label type 2 is requested for SNS mode and 1 for book mode, the same mapping
					// loadData uses.
					if (searchType == 0) {
						bookStoreService.getHotLabelRequest(hotLabelCallBack,
								hotLabelPageNum, hotLabelPageCount, 2);
					} else if (searchType == 1) {
						bookStoreService.getHotLabelRequest(hotLabelCallBack,
								hotLabelPageNum, hotLabelPageCount, 1);
					}
					// The loading dialog stays up until hotLabelCallBack hides it on either
					// success or error.
					showDialog();
				}

			}
		});

		refreshText = (TextView) contentView.findViewById(R.id.refresh_text_v2);
	}

	@Override
	public void resetView() {

	}

	@Override
	public void loadData() {
		// Without args the previous searchType is kept, which is 0 on the first load.
		if (args != null) {
			searchType = args.getInt("type");
		}
		if (searchType == 0) {
			search_edit.setHint(R.string.sns_v2_edit_sns_alert);
			search_edit.setText(GeneralRecorder.getInstance().getSnsKeyWords());
		} else if (searchType == 1) {
			search_edit.setHint(R.string.sns_v2_edit_book_alert);
			search_edit.setText(GeneralRecorder.getInstance()
					.getBookKeyWords());
		}
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity
					.getApplicationContext());
		}
		// Each load restarts paging at page 1, whatever page the refresh button had reached.
		hotLabelPageNum = 1;
		if (searchType == 0) {
			bookStoreService.getHotLabelRequest(hotLabelCallBack,
					hotLabelPageNum, hotLabelPageCount, 2);
		} else if (searchType == 1) {
			bookStoreService.getHotLabelRequest(hotLabelCallBack,
					hotLabelPageNum, hotLabelPageCount, 1);
		}
		showDialog();

	}

	@Override
	public void finishView() {

	}

	@Override
	public Bundle getArgs() {
		return super.getArgs();
	}

	IViewCallBack hotLabelCallBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int resultCode, String result) {
			hideDialog();
			// The toast is shown only while this search view is still the activity's main view, so
			// a failure that arrives after navigating away stays silent.
			if (((Read365Activity) activity).getMainView() instanceof com.zalbera.read.sns.view.v2.SearchView) {
				Toast.makeText(activity, R.string.sns_get_error, 0).show();

			}

		}

		@Override
		public void loadDataCallBack(Object[] result) {

			hideDialog();

			// result[0] holds the total count and result[1] the LabelInfo list for the page; the
			// count is parsed from its string form, so any value whose text is an integer is
			// accepted.
			hot_label_count = Integer.parseInt(result[0] + "");
			if (hot_label_count > 0) {
				ArrayList<LabelInfo> hotWordsList = (ArrayList<LabelInfo>) result[1];

				if (hotWordsList != null && hotWordsList.size() > 0) {
					// The adapter is created once and then given each new list, and setAdapter
					// runs every time so the grid redraws. A zero count or an empty list leaves
					// the grid showing the previous page.
					if (searchKeyWordsAdapter == null) {
						searchKeyWordsAdapter = new SearchKeyWordsAdapter(
								activity, hotWordsList, cellWidth);
					} else {
						searchKeyWordsAdapter.setArrayList(hotWordsList);
					}
					hot_gridView.setAdapter(searchKeyWordsAdapter);
				}
			}

		}
	};

}
