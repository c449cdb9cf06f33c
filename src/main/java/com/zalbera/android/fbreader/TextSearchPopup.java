/*
 * Shows a bottom search bar whose previous and next buttons run the application's findPrevious and
 * findNext actions. createControlPanel builds the window, layout and listeners for an activity.
 * show_ makes the layout visible and reapplies the theme, while hide_ clears the find results,
 * stores the position and hides the layout. dispatchKeyEvent closes the bar when Menu or Back is
 * pressed.
 */
package com.zalbera.android.fbreader;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.read.R;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.zlibrary.core.application.ZLApplication;

public final class TextSearchPopup extends ButtonsPopupPanel {
	public static final String ID = "TextSearchPopup";   
	private View mLayout;
	private ImageButton preBtn;
	private ImageButton nextBtn;
	private FBReader readActivity ;

	TextSearchPopup(FBReaderApp fbReader) {
		super(fbReader);
	}

	public String getId() {
		return ID;
	}
    
	@Override
	protected void hide_() {
		Application.doAction("clearFindResults");
		storePosition();
		StartPosition = null;
		if (mLayout != null) {
			mLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void createControlPanel(FBReader activity, ViewGroup root, int y) {
		// Rebuilds only when there is no window yet or the activity has changed, so a recreated
		// activity gets a window bound to it while repeated calls reuse the existing one.
		if (myWindow == null ||activity != myWindow.getActivity()) {
			readActivity = activity;
			myWindow =  new PopupWindow(activity,(RelativeLayout) root,PopupWindow.Location.Bottom,false);
			mLayout = activity.getLayoutInflater().inflate(R.layout.reader_text_search_panel, myWindow , false);
			preBtn = (ImageButton)mLayout.findViewById(R.id.search_pre_btn);
			nextBtn = (ImageButton)mLayout.findViewById(R.id.search_next_btn);
			initViewTheme();
			myWindow.addView(mLayout);
			preBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZLApplication.Instance().doAction("findPrevious");
				}
			});
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZLApplication.Instance().doAction("findNext");
				}
			});

		}
 
	}
	private void initViewTheme(){
		ReadTheme curTheme = ThemeMgr.getTheme();
		preBtn.setImageResource(curTheme.searchResultPreBtnSelector);
		nextBtn.setImageResource(curTheme.searchResultNextBtnSelector);
	} 
    
    /**
     * Requires createControlPanel to have run first, because mLayout is used without a null check.
     * Menu is consumed only on key down (action 0), while Back (code 4) is consumed on both down
     * and up. Either key hides a visible bar and the application's active popup, and the method
     * returns true only for these two keys.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean isKeyBackOrMenu = false;
        final int act = event.getAction();
        final int code = event.getKeyCode();
        if(code == KeyEvent.KEYCODE_MENU){
        	if(act == 0){
	        	if (mLayout.getVisibility() == View.VISIBLE ){
	        		mLayout.setVisibility(View.GONE);
	        		ZLApplication.Instance().hideActivePopup();
	             }
	        	isKeyBackOrMenu = true;
        	}
        }else if(code == 4){
        	if (mLayout.getVisibility() == View.VISIBLE ){
        		mLayout.setVisibility(View.GONE);
        		ZLApplication.Instance().hideActivePopup();
             }
        	isKeyBackOrMenu = true;
        } 
        return  isKeyBackOrMenu;
    }


	public boolean isShowing() {
		return mLayout.getVisibility() == View.VISIBLE;
	}
	
	@Override
	protected void show_() {
		super.show_();
		showSearchPopup();
	}
	
	private void showSearchPopup(){
		if (mLayout != null ) {
			mLayout.setVisibility(View.VISIBLE);
			// The theme is reapplied on each show, so theme changes made after the panel was built
			// take effect.
			initViewTheme();
		}
	}
}
