/*
 * Builds the vertical slide animations for three tool panels (catalog, setting and theme) inside a
 * ToolAniViewGroup. The listeners hide panels, chain one panel's close into another's open, and
 * clear the group's animating flag. The single getters return one animation with a listener
 * attached. Each "X to Y" getter returns X's close animation; when it ends, the listener shows Y,
 * starts Y's open animation on the group and hides X. Catalog opens send messages 0 and 1 to the
 * supplied handler at start and end. Each duration is aniTime minus 200 ms, so setAniTiem affects
 * only animations created after the call.
 */
package com.zalbera.reader.animation;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.zalbera.android.api.common.Util;
import com.zalbera.reader.view.ToolAniViewGroup;

public class ToolAnimationCreater implements ToolAniViewGroup.ToolAnimationController {
	private static final int VAR_ANITIME=200;
    /**
     * With the default 700, every animation here lasts 500 ms.
     */
    public int aniTime=700;
	private ToolAniViewGroup toolAniViewGroup;
	/**
	 * One shared instance serves every catalog open, so they all report to the same handler.
	 */
	private ReDoAnimationListener redoAnimationListener=new ReDoAnimationListener();
	private Handler handler;
	public ToolAnimationCreater(ToolAniViewGroup toolAniViewGroup,Handler handler) {
		this.handler = handler;
		this.toolAniViewGroup = toolAniViewGroup;

	}

	/**
	 * 动画listener
	 */
	private AnimationListener getSingleCloseListnener(final View layout) {
		return new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				toolAniViewGroup.clearAnimation();
				if(layout!=null)
				layout.setVisibility(View.GONE);
				toolAniViewGroup.setIsAnim(false);
			}
		};
	}

	private AnimationListener getJoinAnimationOpenListener() {
		return new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				toolAniViewGroup.setIsAnim(false);
			}
		};
	}

	/**
	 * The open view is made visible before doAnim starts on the group, so it slides in. The
	 * animating flag is left for doAnim's own listener to clear.
	 */
	private AnimationListener getJoinAnimationCloseListener(final Animation doAnim, final View doCloseView,
			final View doOpenView) {
		
		return new  AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				doOpenView.setVisibility(View.VISIBLE);
				toolAniViewGroup.startAnimation(doAnim);
				doCloseView.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Uses the shared listener, so the handler receives 0 when the catalog starts opening and 1
	 * when it finishes.
	 */
	public Animation getCataLogAnimationOpen() {
		Animation ani = createCatalogAnimationOpen();
		ani.setAnimationListener(redoAnimationListener);
		return ani;
	}

	@Override
	public Animation getCataLogAnimationClose(LinearLayout catalogView) {
		Animation ani = createCatalogAnimationClose();
		ani.setAnimationListener(getSingleCloseListnener(catalogView));

		return ani;
	}

	@Override
	public Animation getSettionAnimationOpen() {
		Animation ani = createSettingAnimationOpen();
		ani.setAnimationListener(getJoinAnimationOpenListener());
		return ani;
	}

	@Override
	public Animation getSettionAnimationClose(LinearLayout settingDialog) {
		Animation ani = createSettingAnimationClose();
		ani.setAnimationListener(getSingleCloseListnener(settingDialog));
		return ani;
	}

	@Override
	public Animation getCataLogToSettionOpen(LinearLayout catalogView,LinearLayout settingDialog) {

		Animation doCloseAnim = createCatalogAnimationClose();
		Animation doOpenAnim = createSettingAnimationOpen();
		// Passes false because the panel being opened here is the setting panel.
		return getJoinAnimationOpen(doCloseAnim, doOpenAnim, catalogView,settingDialog,false);
	}

	@Override
	public Animation getSettionToCatalogOpen(LinearLayout catalogView,LinearLayout settingDialog) {
		Animation doCloseAnim = createSettingAnimationClose();
		Animation doOpenAnim = createCatalogAnimationOpen();
		return getJoinAnimationOpen(doCloseAnim, doOpenAnim, settingDialog,catalogView,true);
	}

	@Override
	public Animation getSettingToThemeOpen(LinearLayout settingDialog,LinearLayout themeView) {
		Animation doCloseAnim = createSettingAnimationClose();
		Animation doOpenAnim = createThemeAnimationOpen();
		return getJoinAnimationOpen(doCloseAnim, doOpenAnim, settingDialog,themeView,false);
	}

	@Override
	public Animation getThemeToSettingOpen(LinearLayout settingDialog,LinearLayout themeView) {
		Animation doCloseAnim = createThemeAnimationClose();
		Animation doOpenAnim = createSettingAnimationOpen();
		return getJoinAnimationOpen(doCloseAnim, doOpenAnim, themeView,settingDialog,false);
	}

	@Override
	public Animation getThemeToCatalogAnimationOpen(LinearLayout catalogView,LinearLayout themeView) {
		Animation doCloseAnim = createThemeAnimationClose();
		Animation doOpenAnim = createCatalogAnimationOpen();
		return getJoinAnimationOpen(doCloseAnim, doOpenAnim, themeView,catalogView,true);
	}

	@Override
	public Animation getCatalogToThemeAnimationOpen(LinearLayout catalogView,LinearLayout themeView) {
		Animation doCloseAnim = createCatalogAnimationClose();
		Animation doOpenAnim = createThemeAnimationOpen();
		return getJoinAnimationOpen(doCloseAnim, doOpenAnim, catalogView,themeView,false);
	}

	@Override
	public Animation getThemeAnimationOpen() {
		Animation ani = createThemeAnimationOpen();
		ani.setAnimationListener(getJoinAnimationOpenListener());
		return ani;
	}

	@Override
	public Animation getThemeAnimationClose(LinearLayout themeView) {
		Animation ani = createThemeAnimationClose();
		ani.setAnimationListener(getSingleCloseListnener(themeView));
		return ani;
	}

	/**
	 * Only catalog opens get the handler-notifying listener. The caller starts the returned close
	 * animation, which then triggers the open.
	 */
	private Animation getJoinAnimationOpen(Animation doCloseAnim, Animation doOpenAnim,
			View doCloseView,View doOpenView,boolean isShowCatalog) {
		if(isShowCatalog){
			doOpenAnim.setAnimationListener(redoAnimationListener);
		}else{
			doOpenAnim.setAnimationListener(getJoinAnimationOpenListener());
		}
		doCloseAnim.setAnimationListener(getJoinAnimationCloseListener(doOpenAnim,doCloseView,doOpenView));
		return doCloseAnim;
	}

	private Animation createThemeAnimationOpen() {
		// Slides the theme panel down from 98 dp above into place. The theme and setting closes
		// both slide up by 98 dp, while the setting open starts 144 dp above.
		Animation translateAnimation = new TranslateAnimation(0, 0, -Util.dip2px(toolAniViewGroup.getContext(), 98f), 0);
		translateAnimation.setDuration(aniTime - VAR_ANITIME);
		return translateAnimation;
	}

	private Animation createThemeAnimationClose() {
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, -Util.dip2px(toolAniViewGroup.getContext(), 98f));
		translateAnimation.setDuration(aniTime - VAR_ANITIME);
		return translateAnimation;
	}

	private Animation createSettingAnimationClose() {
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, -Util.dip2px(toolAniViewGroup.getContext(), 98f));
		translateAnimation.setDuration(aniTime - VAR_ANITIME);
		return translateAnimation;
	}

	private Animation createSettingAnimationOpen() {
		Animation translateAnimation = new TranslateAnimation(0, 0, -Util.dip2px(toolAniViewGroup.getContext(), 144f), 0);
		translateAnimation.setDuration(aniTime - VAR_ANITIME);
		return translateAnimation;
	}

	/**
	 * 创建动画
	 */
	private Animation createCatalogAnimationOpen() {
		// The catalog rises from the group's getSubHeight() below into place. Its close reverses
		// that slide.
		Animation translateAnimation = new TranslateAnimation(0, 0, toolAniViewGroup.getSubHeight(), 0);
		translateAnimation.setDuration(aniTime - VAR_ANITIME);
		return translateAnimation;
	}

	/*
	 * 关闭动画
	 */
	private Animation createCatalogAnimationClose() {
		Animation translateAnimation = new TranslateAnimation(0, 0, 0,toolAniViewGroup.getSubHeight());
		translateAnimation.setDuration(aniTime - VAR_ANITIME);
		return translateAnimation;

	}
	@Override
	public void setAniTiem(int time) {
		this.aniTime=time;
	}

	class ReDoAnimationListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			// Message 0 reports that a catalog open has started. Message 1 follows at the end,
			// after the animating flag is cleared.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			toolAniViewGroup.setIsAnim(false);
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	

}
