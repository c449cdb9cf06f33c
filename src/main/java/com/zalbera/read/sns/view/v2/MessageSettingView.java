/*
 * Shows four on/off button pairs for message notification settings and keeps them in the private
 * SharedPreferences file "messageSetting" under integer keys (1 = on, 0 = off). initView finds the
 * eight buttons, reads the screen width, opens the preferences and their single editor, sizes the
 * buttons and restores their selected state, then attaches click listeners. The order matters:
 * initSwitchWidth needs mScreenWidth, and inintView needs messageSetting. Each click selects one
 * button of a pair, deselects its partner, commits the value and copies it into the matching
 * static field on Constants.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.read.R;

public class MessageSettingView extends SNSBaseView{
	SharedPreferences messageSetting;

	/**
	 * A single editor is created once in initView and reused by all eight listeners; every click
	 * calls commit(), so each change is written synchronously.
	 */
	SharedPreferences.Editor editor;

	TextView view;
	private Button switchmessageon = null;
	private Button switchmessageoff = null;
	private Button switchattentionon = null;
	private Button switchattentionoff = null;
	private Button switchrecoveron = null;
	private Button switchrecoveroff = null;
	private Button switchsystemon = null;
	private Button switchsystemoff = null;
	/**
	 * Pixel width of the display, captured in initView before initSwitchWidth reads it.
	 */
	private int mScreenWidth = 0;

	/**
	 * Fallback button width in dip, converted to pixels by Util.dip2px; DIP_MARGIN_LEFT_IN is the
	 * only margin constant read in this class.
	 */
	private final int DIP_WIDTH_SWITCH_COMMON = 58;
	private final int DIP_MARGIN_LEFT_IN = 13;
	private final int DIP_MARGIN_LEFT_OUT = 16;
	private final int DIP_MARGIN_RIGHT_IN = 13;
	private final int DIP_MARGIN_RIGHT_OUT = 16;
	public MessageSettingView(Context context) {
		super(context, R.layout.sns_v2_message_setting);
		// Runs initView from the constructor, so the buttons and listeners exist as soon as the
		// view is built.
		initView();
	}

	public void initView()
	{
		super.initView();
		isShowTopChannel = false;
		isShowTopBackButton = true;
		
		switchmessageon = (Button) contentView
				.findViewById(R.id.switch_message_on);
		switchmessageoff = (Button) contentView
				.findViewById(R.id.switch_message_off);
		switchattentionon = (Button) contentView
				.findViewById(R.id.switch_attention_on);
		switchattentionoff = (Button) contentView
				.findViewById(R.id.switch_attention_off);
		switchrecoveron = (Button) contentView
				.findViewById(R.id.switch_recover_on);
		switchrecoveroff = (Button) contentView
				.findViewById(R.id.switch_recover_off);
		switchsystemon = (Button) contentView
				.findViewById(R.id.switch_system_on);
		switchsystemoff = (Button) contentView
				.findViewById(R.id.switch_system_off);
		
		// This must be read before initSwitchWidth, which would otherwise compute with a width of
		// 0.
		mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		
		messageSetting = activity.getSharedPreferences("messageSetting",
				Context.MODE_PRIVATE);

		editor = messageSetting.edit();
		
		
		// Sizing runs before inintView restores the selection; neither step depends on the other.
		initSwitchWidth();
		
		inintView();

		// Key names per pair: message buttons use "commentSwitch", attention "attentionSwitch",
		// recover "replySwitch" and system "systemSwitch"; each handler writes both the preference
		// and the same-named Constants field so the two stay equal.
		switchmessageon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchmessageon);
				setDisSelected(switchmessageoff);
				editor.putInt("commentSwitch", 1);
				editor.commit();
				Constants.commentSwitch = 1;
			}
		});
		switchmessageoff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchmessageoff);
				setDisSelected(switchmessageon);
				editor.putInt("commentSwitch", 0);
				editor.commit();
				Constants.commentSwitch = 0;
			}
		});

		switchattentionon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchattentionon);
				setDisSelected(switchattentionoff);
				editor.putInt("attentionSwitch", 1);
				editor.commit();
				Constants.attentionSwitch = 1;
			}
		});
		switchattentionoff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchattentionoff);
				setDisSelected(switchattentionon);
				editor.putInt("attentionSwitch", 0);
				editor.commit();
				Constants.attentionSwitch = 0;
			}
		});

		switchrecoveron.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchrecoveron);
				setDisSelected(switchrecoveroff);
				editor.putInt("replySwitch", 1);
				editor.commit();
				Constants.replySwitch = 1;
			}
		});
		switchrecoveroff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchrecoveroff);
				setDisSelected(switchrecoveron);
				editor.putInt("replySwitch", 0);
				editor.commit();
				Constants.replySwitch = 0;
			}
		});

		switchsystemon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchsystemon);
				setDisSelected(switchsystemoff);
				editor.putInt("systemSwitch", 1);
				editor.commit();
				Constants.systemSwitch = 1;
			}
		});
		switchsystemoff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				setSelected(switchsystemoff);
				setDisSelected(switchsystemon);
				editor.putInt("systemSwitch", 0);
				editor.commit();
				Constants.systemSwitch = 0;
			}
		});
	}

	public void inintView() {

		// A missing key defaults to 1, so on first run every pair shows "on"; any stored value
		// other than 1 selects the "off" button.
		if (messageSetting.getInt("commentSwitch", 1) == 1) {
			setSelected(switchmessageon);
			setDisSelected(switchmessageoff);
		} else {
			setSelected(switchmessageoff);
			setDisSelected(switchmessageon);
		}

		if (messageSetting.getInt("attentionSwitch", 1) == 1) {
			setSelected(switchattentionon);
			setDisSelected(switchattentionoff);
		} else {
			setSelected(switchattentionoff);
			setDisSelected(switchattentionon);
		}

		if (messageSetting.getInt("replySwitch", 1) == 1) {
			setSelected(switchrecoveron);
			setDisSelected(switchrecoveroff);
		} else {
			setSelected(switchrecoveroff);
			setDisSelected(switchrecoveron);
		}

		if (messageSetting.getInt("systemSwitch", 1) == 1) {
			setSelected(switchsystemon);
			setDisSelected(switchsystemoff);
		} else {
			setSelected(switchsystemoff);
			setDisSelected(switchsystemon);
		}
	}

	/**
	 * Only the selected flag is toggled here; exactly one button of each pair is left selected
	 * after every call pair.
	 */
	private void setSelected(Button button) {
		button.setSelected(true);
	}

	private void setDisSelected(Button button) {
		button.setSelected(false);
	}

	/**
	 * Settings are loaded once in initView, so the lifecycle hooks below have nothing to do.
	 */
	@Override
	public void loadData() {
		
	}

	@Override
	public void resetView() {
		
	}

	@Override
	public void finishView() {
		
	}
	/**
	 *设置各开关按钮的宽度 
	 **/
	public void initSwitchWidth()
	{
		// Worked example, assuming dip2px turns 58 into 116 and 13 into 26: on a 720 px screen
		// showWidth is 604 and (604 - 26) / 3 = 192. Since 192 is not below 116 / 2 = 58, all
		// eight buttons get 192 px.
		int switchWidthCommmon = Util.dip2px(activity, DIP_WIDTH_SWITCH_COMMON);
		int showWidth = mScreenWidth - Util.dip2px(activity, DIP_WIDTH_SWITCH_COMMON);
		// When the screen is no wider than one fallback button, widths are left as the layout set
		// them.
		if(showWidth > 0){
			int screenModeSwitchWidth = (showWidth - Util.dip2px(activity, DIP_MARGIN_LEFT_IN))/3;
			// If the share is below half the fallback (e.g. a 240 px screen gives (124 - 26) / 3 =
			// 32 < 58), every button uses the fixed fallback width instead. Integer division
			// truncates both values.
			if(screenModeSwitchWidth < switchWidthCommmon/2)
			{
				switchmessageon.setWidth(switchWidthCommmon);
				switchmessageoff.setWidth(switchWidthCommmon);
				switchattentionon.setWidth(switchWidthCommmon);
				switchattentionoff.setWidth(switchWidthCommmon);
				switchrecoveron.setWidth(switchWidthCommmon);
				switchrecoveroff.setWidth(switchWidthCommmon);
				switchsystemon.setWidth(switchWidthCommmon);
				switchsystemoff.setWidth(switchWidthCommmon);
			}else{
				switchmessageon.setWidth(screenModeSwitchWidth);
				switchmessageoff.setWidth(screenModeSwitchWidth);
				switchattentionon.setWidth(screenModeSwitchWidth);
				switchattentionoff.setWidth(screenModeSwitchWidth);
				switchrecoveron.setWidth(screenModeSwitchWidth);
				switchrecoveroff.setWidth(screenModeSwitchWidth);
				switchsystemon.setWidth(screenModeSwitchWidth);
				switchsystemoff.setWidth(screenModeSwitchWidth);
			}
		}
	}
}
