package com.zalbera.read.sns.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalbera.read.R;

import java.util.List;

/**
 * The options menu of the network screens: a popup grid of icons and titles at the bottom of the
 * screen. The caller fills the shared list of items, sets the columns, left padding and item
 * listener, then calls dataUpdate. A touch outside or the menu key closes it.
 */
public class CustomMenu extends PopupWindow {
	public GridView gvMenu;
	public int padingLeft = 0;
	private final List<Menu> menus;
	private final MenuAdapter adapter;

	public CustomMenu(Context context, List<Menu> menus) {
		super(context);
		this.menus = menus;
		View content = LayoutInflater.from(context).inflate(R.layout.sns_v2_menu, null);
		gvMenu = (GridView) content.findViewById(R.id.gv_menu);
		adapter = new MenuAdapter(LayoutInflater.from(context));
		gvMenu.setAdapter(adapter);
		gvMenu.setFocusableInTouchMode(true);
		gvMenu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.Menu_PopupAnimation);
	}

	public void setMenuItemListener(AdapterView.OnItemClickListener listener) {
		gvMenu.setOnItemClickListener(listener);
	}

	/**
	 * Shows the items now in the shared list.
	 */
	public void dataUpdate() {
		gvMenu.setPadding(padingLeft, gvMenu.getPaddingTop(), gvMenu.getPaddingRight(), gvMenu.getPaddingBottom());
		adapter.notifyDataSetChanged();
	}

	private class MenuAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		MenuAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = convertView != null ? convertView : inflater.inflate(R.layout.sns_v2_item_menu, parent, false);
			Menu menu = menus.get(position);
			((ImageView) item.findViewById(R.id.iv_menu_item_icon)).setImageResource(menu.getIcon());
			((TextView) item.findViewById(R.id.tv_menu_item_title)).setText(menu.getTitle());
			return item;
		}
	}
}
