/*
 * Supplies one page view for each entry of viewIndex, built by SNSViewIndex, together with the
 * matching title from the parallel titles array. getView builds and themes a new view on every
 * call instead of reusing convertView. reOrderData rotates both arrays together, so each title
 * stays with its view.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalbera.android.api.common.TW;
import com.zalbera.read.sns.ui.TitleProvider;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

public class SNSViewAdapter extends BaseAdapter implements TitleProvider {
	/**
	 * 要展示的view的索引
	 */
	private int[] viewIndex;
	/**
	 * Parallel to viewIndex: titles[i] names the view at viewIndex[i].
	 */
	private String[] titles;
	Context context;
	/**
	 * @return the titles
	 */
	public String[] getTitles() {
		return titles;
	}
	/**
	 * @param titles the titles to set
	 */
	public void setTitles(String[] titles) {
		this.titles = titles;
	}
	/**
	 * @return the viewIndex
	 */
	public int[] getViewIndex() {
		return viewIndex;
	}
	/**
	 * @param viewIndex the viewIndex to set
	 */
	public void setViewIndex(int[] viewIndex) {
		this.viewIndex = viewIndex;
	}
	public SNSViewAdapter(Context context, int[] viewIndex, String[] titles) {
		super();
		this.context = context;
		this.viewIndex = viewIndex;
		this.titles = titles;
	}
	@Override
	public int getCount() {
		// A null viewIndex gives no pages.
		return viewIndex !=null ? viewIndex.length : 0;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is created on every call, so the returned content is never a recycled
		// convertView.
		SNSBaseView view = SNSViewIndex.getView(viewIndex[position], context,false,null);
		TW.log("getView", viewIndex[position]+"");
		view.setTheme();
		return view.getContentView(false);
	}
	@Override
	public String getTitle(int position) {
		return titles[position];
	}
    @Override
    public void reOrderData(int orientation) {
            // With orientation 0 each entry moves two places toward the front and wraps around, so
            // five entries [a,b,c,d,e] become [c,d,e,a,b]; any other orientation moves them two
            // places back, giving [d,e,a,b,c].
            int[] temp = new int[getCount()];
            String[] temptitle = new String[getCount()];
            int count = getCount();
            // rotate the entries by two positions; direction depends on orientation
            for(int i = 0;i<count;i++){
                    int index;
                    if(i<2){
                            index= count-2+i;
                    }else{
                            index = i-2;
                    }
                    if(orientation == 0){
                            temp[index] = viewIndex[i];
                            temptitle[index] = titles[i];
                    }else{
                            temp[i] = viewIndex[index];
                            temptitle[i] = titles[index];
                    }
            }
            viewIndex = temp;
            titles = temptitle;
    }
}
