/*
 * Builds the pull-to-refresh list on a bare activity with three rows, and with listeners that
 * append "refresh" or "more" to calls, so each test can check how often and in what order the list
 * asked for data. Pulls are fed straight to onTouchEvent and the footer is driven by clicks. The
 * complete methods end a load the way the owner of the list would.
 */
package com.zalbera.read.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbera.read.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The blog lists refresh when pulled down and load more from their footer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshListViewTest {
    private Activity activity;
    private RefreshListView list;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RefreshListView(activity, null);
        activity.setContentView(list);
        list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            public void onRefresh() { calls.add("refresh"); }
        });
        list.setLoadMoreListener(new RefreshListView.loadMoreListerer() {
            public void onLoadMore() { calls.add("more"); }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        // Measures and lays the list out at 480 x 800 so its views have sizes before any touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down at y 100, two moves and a lift: pull(600) moves to 400 and then 700 and lifts
     * at 700, with times stepping by 50 ms.
     */
    private void pull(int distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + distance / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    @Test
    public void pullingFarEnoughRefreshes() {
        pull(30); // a short pull closes again
        assertTrue(calls.isEmpty());
        pull(600);
        // Only the long pull called the listener, and the header now shows the refreshing text.
        assertEquals("[refresh]", calls.toString());
        assertEquals(activity.getString(R.string.sns_refreshing), text(list, R.id.head_tipsTextView));
        // Ending the refresh puts back the pull hint and stamps the last-update line.
        list.onRefreshComplete();
        assertEquals(activity.getString(R.string.sns_pull_to_refresh), text(list, R.id.head_tipsTextView));
        assertTrue(text(list, R.id.head_lastUpdatedTextView).startsWith(activity.getString(R.string.sns_lastUpdate)));
    }

    @Test
    public void footerLoadsMoreUntilThereIsNoMore() {
        // Adds the footer with the load-more text, which makes one footer view.
        list.setFooterShow(R.string.sns_v2_load_more);
        assertEquals(1, list.getFooterViewsCount());
        View footer = list.findViewById(R.id.footer_linear);
        footer.performClick();
        footer.performClick(); // ignored while loading
        assertEquals("[more]", calls.toString());
        // -1 ends the load with the error text, after which a click loads again; 0 then removes
        // the footer.
        list.onLoadMoreComplete(-1);
        assertEquals(activity.getString(R.string.sns_v2_load_error), text(footer, R.id.footer_tipsTextView));
        footer.performClick(); // a failed load is tried again
        assertEquals("[more, more]", calls.toString());
        list.onLoadMoreComplete(0);
        assertEquals(0, list.getFooterViewsCount());
    }
}
