/*
 * Hosts the reader's catalog, setting and theme panels and plays open, close and switch animations
 * on them. A caller runs newAnimationCreater first, then doAction, which records a state and an
 * event, sets the duration and posts startAnimation. The runnable asks the ToolAnimationController
 * for a matching animation and starts it on this group; for a single-panel open it also makes that
 * panel visible. The isAnim flag blocks further doAction calls until setIsAnim(false) clears it.
 * The handler given to the controller forwards messages 0 and 1 to the catalog's prepare methods.
 */
package com.zalbera.reader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbera.read.R;
import com.zalbera.reader.animation.ToolAnimationCreater;
import com.zalbera.reader.dialog.LongClickDialog;

public class ToolAniViewGroup extends LinearLayout {
	private Context context;
	private CatalogController catalog;
	private LinearLayout catalogView;
	private RelativeLayout menuBox;
	private LinearLayout settingDialog;
	private LinearLayout themeView;
	private LongClickDialog longClickDialog;
	private int height;
	/**
	 * Null until newAnimationCreater runs; doAction and the runnable both dereference it.
	 */
	private ToolAnimationController animationCreater;
	private int itemId;
	private int event;
	/**
	 * State and event are written by doAction and read later, when the posted runnable runs on the
	 * UI thread.
	 */
	private int State;
	/**
	 * Height of the long-press menu box, read in setDialog. It is 0 if the box has not been laid
	 * out yet.
	 */
	public int menuHeight;

	/**
	 * State values (ANIM_OPEN, ANIM_CLOSE) and event codes (2 to 7) are separate ranges, passed as
	 * different doAction arguments.
	 */
	public static final int ANIM_OPEN = 0;
	public static final int ANIM_CLOSE = 1;
	public static final int THEME_ANIM = 2;
	public static final int CATALOG_ANIM = 3;
	public static final int SETTING_ANIM = 4;
	public static final int CATALOG_AND_SETTING_ANIM = 5;
	public static final int CATALOG_AND_THEME_ANIM = 6;
	public static final int SETTING_AND_THEME_ANIM = 7;

	/**
	 * Combined events yield an animation only under ANIM_OPEN; under ANIM_CLOSE only the three
	 * single events do. For example, State = ANIM_CLOSE with CATALOG_AND_THEME_ANIM leaves
	 * animation null, so nothing starts.
	 */
	public Runnable startAnimation = new Runnable() {
		@Override
		public void run() {
			Animation animation = null;
			View aniView = null;	// 动画的目标对象

			// 根据动画处于打开还是关闭状态分别进行判断
			switch (State) {
			case ANIM_OPEN:
				switch (event) {
				// 按当前可见的view决定catalog与setting之间的切换方向
				case CATALOG_AND_SETTING_ANIM:
					if (catalogView.getVisibility() == View.VISIBLE) {
						animation = animationCreater.getCataLogToSettionOpen(
								catalogView, settingDialog);
					} else {
						animation = animationCreater.getSettionToCatalogOpen(
								catalogView, settingDialog);
					}
					break;
				// 按当前可见的view决定setting与theme之间的切换方向
				case SETTING_AND_THEME_ANIM:
					if (settingDialog.getVisibility() == View.VISIBLE) {
						animation = animationCreater.getSettingToThemeOpen(
								settingDialog, themeView);
					} else {
						animation = animationCreater.getThemeToSettingOpen(
								settingDialog, themeView);
					}

					break;
				case CATALOG_AND_THEME_ANIM:
					if (catalogView.getVisibility() == View.VISIBLE) {
						animation = animationCreater
								.getCatalogToThemeAnimationOpen(catalogView,
										themeView);
					} else {
						animation = animationCreater
								.getThemeToCatalogAnimationOpen(catalogView,
										themeView);
					}

					break;
				// Single-panel opens also record their panel so it can be made visible once the
				// animation starts.
				case CATALOG_ANIM:
					animation = animationCreater.getCataLogAnimationOpen();
					aniView = catalogView;
					break;
				case SETTING_ANIM:
					animation = animationCreater.getSettionAnimationOpen();
					aniView = settingDialog;
					break;
				case THEME_ANIM:
					animation = animationCreater.getThemeAnimationOpen();
					aniView = themeView;
					break;
				default:
					break;
				}
				break;
			// Close animations receive the panel itself; this runnable does not change its
			// visibility.
			case ANIM_CLOSE:
				switch (event) {
				case CATALOG_ANIM:
					animation = animationCreater
							.getCataLogAnimationClose(catalogView);
					break;
				case SETTING_ANIM:
					animation = animationCreater
							.getSettionAnimationClose(settingDialog);
					break;
				case THEME_ANIM:
					animation = animationCreater
							.getThemeAnimationClose(themeView);
					break;
				default:
					break;
				}
				break;
			}

			// 如果一切动画配置就绪就进行相关的动画以及视图显示
			if (null != animation) {
				startAnimation(animation);
				// For combined events aniView stays null, so the visibility step is skipped and
				// the switch is left to the returned animation.
				if (State == ANIM_OPEN) {
					if (event == CATALOG_AND_SETTING_ANIM
							|| event == CATALOG_AND_THEME_ANIM
							|| event == SETTING_AND_THEME_ANIM) {
					} else {
						aniView.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	};

	public ToolAniViewGroup(Context context) {
		super(context);
		this.context = context;
	}

	public ToolAniViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Full display height, not this view's height, refreshed on every layout pass; it is 0
		// until the first layout.
		height = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up once after inflation; a child missing its id leaves the field null.
		catalogView = (LinearLayout) this.findViewById(R.id.catalogContent);
		settingDialog = (LinearLayout) this.findViewById(R.id.view_pop_setting);
		themeView = (LinearLayout) this.findViewById(R.id.reader_themedialog);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * The only way to clear the busy flag, so doAction stays ignored until setIsAnim(false) is
	 * called.
	 */
	public void setIsAnim(boolean isAnimation) {
		this.isAnim = isAnimation;
	}

	private boolean isAnim = false;

	/**
	 * 动画触发条件
	 * 
	 * @param state
	 *            动画的开与关
	 * @param event
	 *            动画的事件操作类型
	 * @param time
	 *            动画时间
	 * @param id
	 *            标记字
	 */
	public void doAction(int state, int event, int time, int id) {
		// A second call while isAnim is true is dropped, not queued.
		if (!isAnim) {
			this.isAnim = true;
			this.State = state;
			this.itemId = 0;
			this.event = event;
			this.itemId = id;
			// The duration is set before posting, so it applies to the animation built when the
			// runnable runs after the current UI message.
			animationCreater.setAniTiem(time);
			post(startAnimation);
		}
	}

	/**
	 * The view must be a LongClickDialog containing menu_box, or the cast or lookup fails.
	 */
	public void setDialog(View view) {
		this.longClickDialog = (LongClickDialog) view;
		menuBox = (RelativeLayout) longClickDialog.findViewById(R.id.menu_box);
		menuHeight = menuBox.getHeight();
	}

	public void setCatalog(CatalogController catalogController) {
		this.catalog = catalogController;
	}

	/**
	 * Screen height minus menu height: with 1920 and 160 it returns 1760.
	 */
	public int getSubHeight() {
		return height - menuHeight;
	}

	public LinearLayout getCatalogView() {
		return catalogView;
	}

	public LinearLayout getSettingDialogView() {
		return settingDialog;
	}

	public LinearLayout getThemeView() {
		return themeView;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				catalog.prepareAnimationOpen();
				break;
			case 1:
				catalog.prepareAnimationClose();
				break;
			}
		};
	};

	/**
	 * Each call replaces the controller, so a duration set on the previous one is lost.
	 */
	public void newAnimationCreater() {
		animationCreater = new ToolAnimationCreater(ToolAniViewGroup.this,
				handler);
	}

	public interface ToolAnimationController {

		/**
		 * 设定動畫時間
		 */
		public void setAniTiem(int time);

		/** CatalogView显示动画 **/
		public Animation getCataLogAnimationOpen();

		/** CatalogView退出动画 */
		public Animation getCataLogAnimationClose(final LinearLayout view);

		/** SetingView显示动画 **/
		public Animation getSettionAnimationOpen();

		/** SetingView退出动画 **/
		public Animation getSettionAnimationClose(final LinearLayout view);

		/** ThemeView显示动画 **/
		public Animation getThemeAnimationOpen();

		/** ThemeView退出动画 **/
		public Animation getThemeAnimationClose(final LinearLayout view);

		/** 同时需要显现SetingView与CatalogView的动画 **/
		public Animation getCataLogToSettionOpen(LinearLayout listView,
				LinearLayout listView2);

		/**
		 * 从setting动画变换到catalog
		 */
		public Animation getSettionToCatalogOpen(LinearLayout listView,
				LinearLayout listView2);

		/**
		 * 同时出现Theme以及Setting
		 */
		public Animation getThemeToSettingOpen(LinearLayout listView2,
				LinearLayout themeView);

		/**
		 * Used for SETTING_AND_THEME_ANIM when the setting panel is visible.
		 */
		public Animation getSettingToThemeOpen(LinearLayout listView,
				LinearLayout themeView);

		/**
		 * 同时出现Catalog与Theme 的动画
		 */
		public Animation getCatalogToThemeAnimationOpen(LinearLayout listView,
				LinearLayout listView2);

		/**
		 * Used for CATALOG_AND_THEME_ANIM when the catalog panel is not visible.
		 */
		public Animation getThemeToCatalogAnimationOpen(LinearLayout listView,
				LinearLayout listView2);
	};
}
