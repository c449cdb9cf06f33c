/*
 * Shows a title taken from a string array at the position passed in the launching intent, and for
 * positions 3 and 7 also starts TestSortActivity.
 */
package com.zalbera.android.api.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalbera.android.api.R;

public class TestContentActivity extends Activity {

    public TextView contentView;
    public TextView titleView;
    
    public final static int NEW_BOOK_SORT = 0;
    public final static int DOWNLOAD_SORT = 1;
    public final static int TOP_COMMENTS_SORT = 2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        String[] names = getResources().getStringArray(R.array.functions);
        // The caller must pass a "position" extra within the bounds of the functions array; the -1
        // default would make the lookup below throw.
        int n = getIntent().getIntExtra("position", -1);
        String title = names[n];
        titleView.setText(title);
        // Positions 3 and 7 both open TestSortActivity; any other position only shows the title.
        switch (n) {
        case 3:
        	Intent sort_intent = new Intent();
        	sort_intent.setClass(this, TestSortActivity.class);
        	startActivity(sort_intent);
        	break;
        case 7:
        	Intent catalogList = new Intent();
        	catalogList.setClass(this, TestSortActivity.class);
        	startActivity(catalogList);
        	
        }
    }
}
