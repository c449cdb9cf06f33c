/*
 * Shows a book's details and lets the user swipe through a book list that GeneralRecorder hands
 * over. Three BookDetailSubView pages sit in a ViewFlipper and are reused in rotation.
 * currentPosition indexes booklist. A fling moves the index and flips pages, and when the incoming
 * animation ends, the newly displayed page loads the book at currentPosition. isAnimationEnd
 * blocks new flings until that animation finishes. loadData loads the book named in args into the
 * displayed page and finds that book's index in the list.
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

import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.ui.ScrollViewExt;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDetailAllView extends SNSBaseView {
    Animation push_left_in, push_left_out, push_right_in, push_right_out;
    private ViewFlipper viewFlipper = null;
    private GestureDetector gestureDetector = null;
    /**
     * Keyed by flipper child index 0 to 2, so getDisplayedChild() picks the page to load.
     */
    HashMap<Integer, BookDetailSubView> viewsMap = new HashMap<Integer, BookDetailSubView>();
    /**
     * Both maps are public, use soft references, and are cleared at the start of every loadData.
     */
    public HashMap<String, SoftReference<ContentInfo>> bookMap = new HashMap<String, SoftReference<ContentInfo>>();
    public HashMap<String, SoftReference<ArrayList<ContentInfo>>> relativeBookMap = new HashMap<String, SoftReference<ArrayList<ContentInfo>>>();
    List<ContentInfo> booklist;
    int currentPosition = 0;
    boolean isAnimationEnd = true;

    public BookDetailAllView(Context context) {
        super(context, R.layout.sns_v2_booldetail_all_view);
        this.initView();
    }

    @Override
    public void initView() {
        super.initView();
        isShowTopChannel = false;
        isShowTopBackButton = true;
        menuIndex = 1;
        grade = 2;

        viewFlipper = (ViewFlipper) contentView.findViewById(R.id.viewflipper);
        gestureDetector = new GestureDetector(gestureListener);

        // Three pages cover previous, current and next. showNext and showPrevious wrap around, so
        // moving forward from child 2 shows child 0 again.
        for (int i = 0; i < 3; i++) {
            BookDetailSubView v = new BookDetailSubView(activity,
                    BookDetailAllView.this);
            viewsMap.put(i, v);
            ((ScrollViewExt) v.getContentView()).setGestureDetector(gestureDetector);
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

        // Only the in-animations carry listeners. They clear the flag at the start and set it at
        // the end, and onFling reads it.
        push_left_in.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isAnimationEnd = false;
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // onFling has already moved currentPosition within bounds. The args bundle from
                // loadData is reused with its bookId overwritten, so it must be non-null.
                if (currentPosition <= booklist.size() - 1) {
                    int p = viewFlipper.getDisplayedChild();
                    BookDetailSubView v = viewsMap.get(p);
                    args.putString("bookId",
                            booklist.get(currentPosition).contentId);
                    v.loadData(args);

                }

                isAnimationEnd = true;

            }
        });

        push_right_in.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isAnimationEnd = false;
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                if (currentPosition >= 0) {
                    int p = viewFlipper.getDisplayedChild();
                    BookDetailSubView v = viewsMap.get(p);
                    args.putString("bookId",
                            booklist.get(currentPosition).contentId);
                    v.loadData(args);
                }
                isAnimationEnd = true;

            }
        });

    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Returning true from onDown lets the detector go on to report onFling.
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (booklist != null) {
                // Worked example: a start x of 400 and an end x of 250 give 150, which is above
                // the 120 px threshold. A leftward swipe therefore shows the next book, and a
                // rightward one below -120 shows the previous book.
                if (e1.getX() - e2.getX() > 120) {

                    if (isAnimationEnd) {
                        if (currentPosition == booklist.size() - 1) {
                            Toast.makeText(activity, "已经是最后一条", Toast.LENGTH_SHORT).show();
                        } else {
                            currentPosition++;
                            viewFlipper.setInAnimation(push_left_in);
                            viewFlipper.setOutAnimation(push_left_out);
                            viewFlipper.showNext();
                        }
                    }
                } else if (e1.getX() - e2.getX() < -120) {
                    if (isAnimationEnd) {
                        if (currentPosition == 0) {
                            Toast.makeText(activity, "已经是第一条", Toast.LENGTH_SHORT).show();
                        } else {
                            currentPosition--;
                            viewFlipper.setInAnimation(push_right_in);
                            viewFlipper.setOutAnimation(push_right_out);
                            viewFlipper.showPrevious();
                        }
                    }
                }
            }
            // Every fling is reported as consumed, including ones below the threshold or during an
            // animation.
            return true;
        }
    };

    @Override
    public void loadData() {

        // The view stays hidden unless args carries a real bookId. The literal string "null"
        // counts as missing.
        this.contentView.setVisibility(View.INVISIBLE);

        bookMap.clear();
        relativeBookMap.clear();
        if (args != null && args.getString("bookId") != null
                && !"null".equals(args.getString("bookId"))) {
            this.contentView.setVisibility(View.VISIBLE);
            int p = viewFlipper.getDisplayedChild();
            BookDetailSubView v = viewsMap.get(p);
            v.loadData(args);

            // The list is taken once and then cleared in GeneralRecorder. A later loadData without
            // a new list leaves booklist null, and onFling then ignores swipes.
            booklist = GeneralRecorder.getInstance().getBooklist();
            if (booklist != null) {
                String bookId = args.getString("bookId");
                int size = booklist.size();
                // A bookId that is not in the list leaves currentPosition at its previous value.
                for (int i = 0; i < size; i++) {
                    if (bookId.equals(booklist.get(i).contentId)) {
                        currentPosition = i;
                        break;
                    }
                }
                GeneralRecorder.getInstance().setBooklist(null);
            }

        }

    }

    @Override
    public void resetView() {

    }

    @Override
    public void finishView() {

    }

}
