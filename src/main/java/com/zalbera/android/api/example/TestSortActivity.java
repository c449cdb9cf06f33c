/*
 * Shows the sort_type string array as a plain list and puts the number of its entries into the
 * sort_num text view.
 */
package com.zalbera.android.api.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.R;

/**
 * 排序方式示例：列出 sort_type 中的排序方式 (NEW_BOOK_SORT, DOWNLOAD_SORT, TOP_COMMENTS_SORT)
 */
public class TestSortActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort);

        String[] types = getResources().getStringArray(R.array.sort_type);
        ListView sortList = (ListView) findViewById(R.id.sort_list);
        // Each entry is shown with the platform's one-line item layout, in array order.
        sortList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types));
        ((TextView) findViewById(R.id.sort_num)).setText(String.valueOf(types.length));
    }
}
