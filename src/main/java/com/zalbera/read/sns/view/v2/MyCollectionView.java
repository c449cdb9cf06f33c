/*
 * Shows one text view on a blue background under menu index 2; loadData fills in a fixed label,
 * and resetView and finishView do nothing.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zalbera.read.R;

public class MyCollectionView extends SNSBaseView {

    TextView view;

    public MyCollectionView(Context context) {
        super(context,R.layout.sns_v2_test_item);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        menuIndex = 2;
        view = (TextView) contentView.findViewById(R.id.name);
        contentView.setBackgroundColor(Color.BLUE);
    }

    @Override
    public void loadData() {
        view.setText("界面1");
    }

    @Override
    public void resetView() {
    }

    @Override
    public void finishView() {
    }

}
