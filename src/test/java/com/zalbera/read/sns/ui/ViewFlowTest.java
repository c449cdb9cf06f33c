/*
 * Stacks a 480 x 40 title strip over a 480 x 600 pager of three list rows on a bare activity,
 * links them, and records each position the switch listener hears. Swipes go straight into
 * onTouchEventExt, and settle advances the looper and the scroll until flipping stops. Each test
 * can then check the selected position, the scroll offset in page widths and the listener's
 * record.
 */
package com.zalbera.read.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The network screen's pager: swipes and title taps turn pages and tell the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewFlowTest {
    private ViewFlow flow;
    private TitleFlowIndicator titles;
    private final List<Integer> switched = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titles = new TitleFlowIndicator(activity, null);
        flow = new ViewFlow(activity, null);
        root.addView(titles, new LinearLayout.LayoutParams(480, 40));
        root.addView(flow, new LinearLayout.LayoutParams(480, 600));
        activity.setContentView(root);
        flow.setFlowIndicator(titles);
        final String[] names = {"Recommend", "Ranking", "Category"};
        flow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        // The title provider names pages from the same array as the adapter; reOrderData does
        // nothing here.
        titles.setTitleProvider(new TitleProvider() {
            public String getTitle(int position) { return names[position]; }
            public void reOrderData(int orientation) { }
        });
        flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            public void onSwitched(View view, int position) {
                // Each switch must report the view that is now selected.
                assertSame(flow.getSelectedView(), view);
                switched.add(position);
            }
        });
        // The record is cleared after the first selection so each test starts with it empty.
        flow.setSelection(0);
        switched.clear();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 640);
    }

    private void touch(int action, float x, long time) {
        MotionEvent ev = MotionEvent.obtain(0, time, action, x, 300, 0);
        flow.onTouchEventExt(ev);
        ev.recycle();
    }

    /**
     * Runs up to 100 rounds of 20 ms looper time plus computeScroll, about two seconds at most,
     * and stops once isFliping is false.
     */
    private void settle() {
        for (int i = 0; i < 100 && flow.isFliping(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            flow.computeScroll();
        }
    }

    /**
     * Makes five moves, each a fifth of the way and 20 ms apart: swipe(400, 100) passes 340, 280,
     * 220, 160 and 100. A move of more than 100 px must have started a flip by the fifth move; the
     * 60 px drag (300 to 240) is exempt.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, t);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, t + 20 * i);
            if (i == 5 && Math.abs(toX - fromX) > 100) {
                assertTrue(flow.isFliping());
            }
        }
        touch(MotionEvent.ACTION_UP, toX, t + 120);
        settle();
    }

    @Test
    public void swipesAndTitleTapsTurnPages() {
        assertEquals(3, flow.getChildCount());
        swipe(400, 100);
        assertEquals(1, flow.getSelectedItemPosition());
        // One page is 480 px wide, so page 1 sits at scrollX 480.
        assertEquals(480, flow.getScrollX());
        swipe(400, 100);
        swipe(400, 100); // no page after the last
        assertEquals(2, flow.getSelectedItemPosition());
        swipe(100, 380);
        assertEquals(1, flow.getSelectedItemPosition());
        // a short drag springs back to the page it left
        swipe(300, 240);
        assertEquals(1, flow.getSelectedItemPosition());
        assertEquals(480, flow.getScrollX());
        // tapping the left title goes back a page
        long t = SystemClock.uptimeMillis();
        // x = 20 lies at the left end of the 480 px strip, and y = 10 within its 40 px height.
        titles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        titles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 10, 0));
        settle();
        assertEquals(0, flow.getSelectedItemPosition());
        // The third left swipe and the short drag left no entry: only the four real page changes
        // are recorded.
        assertEquals("[1, 2, 1, 0]", switched.toString());
        assertFalse(flow.isFliping());
    }

    @Test
    public void selectionShowsPageAndTellsListener() {
        flow.setSelection(2);
        assertEquals(2, flow.getSelectedItemPosition());
        // Page 2 begins at 2 x 480 = 960.
        assertEquals(960, flow.getScrollX());
        // the pages are dropped and loaded again for the next selection
        flow.resetFlipingView();
        assertEquals(0, flow.getChildCount());
        flow.setSelection(1);
        assertEquals(3, flow.getChildCount());
        // The listener heard both selections, 2 then 1.
        assertEquals("[2, 1]", switched.toString());
    }
}
