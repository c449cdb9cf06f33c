/*
 * Supplies the night counterpart of DefaultTheme: its constructor assigns the same inherited theme
 * fields, mostly to _nt or _night resources and darker ARGB colors. The page background becomes
 * opaque black and the texts become dim grays. A few resources stay identical to the day theme,
 * and listBgSelector gets 0 instead of a resource. As in the day theme, nothing is computed; each
 * value is a constant.
 */
package com.zalbera.reader.theme;

import com.zalbera.read.R;

/**
 * 阅读器夜间模式主题
 */
public class NightTheme extends ReadTheme {

	/**
	 * Takes no arguments, and each assignment stands alone, so the order of the lines can change
	 * without effect.
	 */
	public NightTheme() {
		
		//页面背景
		themeBgSinglePageLeft=R.drawable.sns_read_mid_bg_nt;
		themeBackgroundRight=R.drawable.sns_read_mid_bg_nt;
		// Again a color resource ID rather than a color. The black used for drawing is the literal
		// on the next line, 0xFF000000, which as a Java int is -16777216.
		CURRENT_PAGEBACK_COLOR=R.color.black;
		readPageBackgroundColor=0xFF000000;
		themeBackgroundFill=R.drawable.sns_read_mid_bg_nt;
		
		//阅读页面头文字内容颜色
		bookTitleColor=0xFF424542;
		//默认内容文字颜色
		contentTextColor=0xff515551;//内容page默认字体颜色
		// Worked example of the dim text: 0xff515551 is red 0x51 (81), green 0x55 (85) and blue
		// 0x51 (81) on a black background. Links use 0xff3c8ee0 (60, 142, 224), close to the day
		// link blue 0xff3C8BFF but less bright.
		hyperLinkColor=0xff3c8ee0;//超链接
		//页面—系统时间区域
		readerPage_clockIcon=R.drawable.sns_read_clock_icon_nt;
		readerPage_timeColor=0xFF424542;
		//阅读进度条
		readProgressTextColor=0xff424542;//字体颜色
		readerPage_batteryIcon=R.drawable.sns_read_battery_icon_nt;
		// The battery text, 0xff323332 (50, 51, 50), is darker than the clock and progress text at
		// 0xFF424542 (66, 69, 66).
		readerPage_batteryColor=0xff323332;//电池字体颜色
		
		
		jumpReadProgressTipColor=0xFF666666;
		//底部菜单栏
		bottomMenu_TextColor=0xff666666;//底部菜单栏字体颜色
		bottomMenu_searchBtnSelector=R.xml.sns_read_menu_search_selector_nt;
		bottomMenu_commentBtnSelector=R.xml.sns_read_menu_comment_selector_nt;
		bottomMenu_listenBtnSelector=R.xml.sns_read_menu_listen_selector_nt;		
		bottomMenu_settingBtnSelector=R.xml.sns_read_menu_setting_selector_nt;
		bottomMenu_settingBtnColor=0xff666666;
		//搜索
		searchbarPanelBg=R.drawable.sns_read_pop_fot_bg_nt;
		searchInputBg=R.drawable.sns_community_search_box_nt;
		// The search input text keeps the same 0xff666666 as the day theme.
		searchInputTextColor=0xff666666;
		confirmSearchBtnSelector=R.xml.sns_read_search_btn_selector_nt;
		searchResultPreBtnSelector=R.xml.sns_read_search_up_btn_selector_nt;
		searchResultNextBtnSelector=R.xml.sns_read_search_next_btn_selector_nt;
		
		//听书
		listenPanelBg=R.drawable.sns_read_pop_fot_bg_nt;
		// As in the day theme, the search and listen panels share one background drawable, here
		// sns_read_pop_fot_bg_nt.
		listenBookBtnStartSelector=R.xml.sns_read_radio_resume_selector_nt;
		listenBookBtnPauseSelector=R.xml.sns_read_radio_pause_selector_nt;
		listenBookBtnStopSelector=R.xml.sns_read_radio_cancel_selector_nt;		
		listenBookBtnStopTextColor=0xff666666;
		
		//TextTootBar
		textToolBar_backGround=R.drawable.reader_texttool_bg_night;
		textToolBar_btn_focus_backGround=R.drawable.reader_texttool_normal_btn_night;
		reader_texttool_menubar_btn_selector=R.xml.reader_texttool_menubar_btn_selector_night;
		textToolBar_btn_textColor=0xff666666;
		//选择的文字高亮显示
		highLight_select_tool_top=R.drawable.reader_mark_top;
		// The selection handle drawables are the day ones, with no night variant, so editing them
		// affects both themes.
		highLight_select_tool_bottom=R.drawable.reader_mark_bottm;		
		// Both selection pairs use the same text color, 0xff424542. Only the backgrounds tell them
		// apart: 0xff062133 for this pair and 0xff232f23 for the _noNote pair.
		highLight_selectTextColor=0xff424542;		
		highLight_selectTextBgColor=0xff062133;		
		highLight_selectTextColor_noNote=0xff424542;		
		highLight_selectTextBgColor_noNote=0xff232f23;
		

		//标注图标
		reader_readnote_bg_up=R.drawable.reader_readnote_bg_up_night;
		reader_readnote_bg_down=R.drawable.reader_readnote_bg_down_night;
		//标注内容
		pop_note_textColor=0xFF555555;
		
		//页面底部右下角目录，书签，笔记按钮
		//目录按钮
		catalogBtnNormal=R.drawable.sns_v2_1_read_hp_normal_nt;
		catalogBtnGetFocus=R.drawable.sns_v2_1_read_hp_press_nt;
		//左边btn选择器
		catalogBtnSelector=R.xml.reader_night_setting_lbtn_selector;
		//无目录图片背景
		catalogNoneImageBg=R.drawable.sns_v2_read_toclist_none_nt;
		//标注
		noteBtnNormal=R.drawable.sns_v2_1_read_auto_press_nt;
		noteBtnGetFocus=R.drawable.sns_v2_1_read_auto_normal_nt;
		//右btn左键选择器
		noteBtnSelector=R.xml.reader_night_setting_rbtn_selector;
		//书签
		bookMarkBtnNormal=R.drawable.sns_v2_1_read_sp_normal_nt;
		bookMarkBtnGetFocus=R.drawable.sns_v2_1_read_sp_press_nt;
		//书签
		bookMarkBtnSelector=R.xml.reader_night_setting_mbtn_selector;
		//无书签图标
		bookMarkNoImageBg=R.drawable.sns_v2_read_lable_none_nt;
		bookMarkNoImageTip=R.string.bookmark_list_nodata_text;
		//无标注图标 
		bookNoteNoImageBg=R.drawable.sns_v2_read_notelist_none_nt;
		// As in the day theme, the bookmark and note empty states share one string resource.
		bookNoteNoImageTip=R.string.bookmark_list_nodata_text;
		//列表背景图片
		cnbListBg=R.drawable.sns_read_mid_bg_nt;
		//标注，书签，右下角按钮提示文字颜色颜
		catalog_bookMark_note_btn_color=0xFF666666;
		noteItemDeleteBtnSelector=R.drawable.reader_catalog_bookmark_item_deletebtn_style_nt;		
		listItemDivideLine=R.drawable.sns_read_mid_press_bg_nt;
		// No list background here: 0 is never a valid Android resource ID, so anything reading
		// listBgSelector must treat 0 as "none" rather than pass it to a resource lookup.
		listBgSelector=0;
		bookMarkItemIcon=R.drawable.sns_read_lable_small_blue_nt;	
		catalog_note_noContendTipColor=0xFF424542;
		catalog_bookMark_note_bg=R.drawable.sns_read_mid_bg_nt;

		
		//添加书签背景
		addBookMark_logo=R.drawable.sns_v2_1_read_lable_logo_bg;
		// addBookMark_logo above reuses the day drawable; the other bookmark images switch to _nt
		// variants.
		addBookMark_move_backGround=R.drawable.sns_lable_bg_nt;
		addBookMark_text_image=R.drawable.sns_add_lable_text_nt;
		addBookMark_tip_image=R.drawable.sns_add_lable_icon_nt;
		bookMark_show_image=R.drawable.sns_read_lable_blue_nt;

		removeBookMark_text_image=R.drawable.sns_sub_lable_text_nt;
		removeBookMark_tip_image=R.drawable.sns_sub_lable_icon_nt;
		bookMark_hide_image=R.drawable.sns_read_lable_gray_nt;
		
		addBookMark_tip_drag=R.drawable.sns_down_add_lable_text_nt;
		removeBookMark_tip_drag=R.drawable.sns_down_sub_lable_text_nt;
		bookmark_drag_down=R.drawable.sns_lable_arrow_icon_nt;
		bookmark_drag_down_rtod=R.drawable.sns_lable_arrow_icon_leftdown_nt;
		bookmark_drag_down_right=R.drawable.sns_lable_arrow_icon_left_nt;
		//page页面顶部卷角的阴影
		pageShadowTop=R.drawable.sns_read_lable_shadow;			
		
		
		// pageShadowTop above keeps the day drawable. sns_read_mid_bg_nt backs nine fields in this
		// constructor, including the page, list, catalog, tool menu and setting backgrounds, so
		// editing it changes all of them.
		tool_menu_bg_bottom=R.drawable.sns_read_mid_bg_nt;
		tool_menu_tool_bg=R.drawable.sns_read_mid_bg_nt;
		tool_menu_bookshelf_selector=R.xml.reader_bookshelfbackground_nt;
		// The catalog, mode and setting tool icons keep their day normal drawables; only their
		// pressed drawables and selectors take _nt versions.
		tool_menu_catalog_normal=R.drawable.sns_read_tool_list_normal;
		tool_menu_catalog_press=R.drawable.sns_read_tool_list_press_nt;
		tool_menu_catalog_selector=R.xml.reader_catalogbackground_nt;
		tool_menu_modelight_normal=R.drawable.sns_read_tool_skin_normal;
		tool_menu_modelight_press=R.drawable.sns_read_tool_skin_press_nt;
		tool_menu_modelight_selector=R.xml.reader_readmodechange_nt;
		//工具栏
		tool_menu_setting_normal=R.drawable.sns_read_tool_set_normal;
		tool_menu_setting_press=R.drawable.sns_read_tool_set_press_nt;
		tool_menu_setting_selector=R.xml.reader_toolset_nt;	
		//设置
		setting_bg=R.drawable.sns_read_mid_bg_nt;
		setting_item_bg=R.drawable.sns_read_pop_light_bg_nt;
		// The small and large light icons are shared with the day theme.
		setting_small_light=R.drawable.sns_read_pop_light_small_icon;
		setting_big_light=R.drawable.sns_read_pop_light_big_icon;
		show_down_arrow=R.drawable.sns_read_tool_arrow_down_nt;
		show_item_arrow=R.drawable.sns_read_tool_arrow_nt;
		
		setting_dialog_textColor=0xFF666666;
		// The seekbar selectors come from R.drawable again, now as _nt variants.
		setting_progress_bar_normal=R.drawable.sns_read_pop_light_normal_nt;
		setting_progress_bar_press=R.drawable.sns_read_pop_light_press_nt;
		setting_progress_bar_selector=R.drawable.reader_seekbar_progressdrawable_nt;
		setting_progress_thume_normal=R.drawable.sns_read_pop_light_btn_normal_nt;
		setting_progress_thume_press=R.drawable.sns_read_pop_light_btn_press_nt;
		setting_pro_gress_thume_selector=R.drawable.reader_seekbar_thumb_nt;

		// As in the day theme, the font-size and orientation buttons reuse the catalog (hp),
		// bookmark (sp) and note (auto) drawables, along with the night lbtn, mbtn and rbtn
		// selectors set above.
		setting_small_font_normal=R.drawable.sns_v2_1_read_hp_normal_nt;
		setting_small_font_press=R.drawable.sns_v2_1_read_hp_press_nt;
		setting_small_font_selector=R.xml.reader_night_setting_lbtn_selector;
		setting_big_font_normal=R.drawable.sns_v2_1_read_auto_press_nt;
		setting_big_font_press=R.drawable.sns_v2_1_read_auto_normal_nt;
		setting_big_font_selector=R.xml.reader_night_setting_rbtn_selector;
		setting_land_mode_normal=R.drawable.sns_v2_1_read_hp_normal_nt;
		setting_land_mode_press=R.drawable.sns_v2_1_read_hp_press_nt;
		setting_land_mode_selector=R.xml.reader_night_setting_lbtn_selector;


		setting_portrait_mode_normal=R.drawable.sns_v2_1_read_sp_normal_nt;
		setting_portrait_mode_press=R.drawable.sns_v2_1_read_sp_press_nt;
		setting_portrait_mode_selector=R.xml.reader_night_setting_mbtn_selector;
		setting_auto_mode_normal=R.drawable.sns_v2_1_read_auto_press_nt;
		setting_auto_mode_press=R.drawable.sns_v2_1_read_auto_normal_nt;
		setting_auto_mode_selector=R.xml.reader_night_setting_rbtn_selector;
		//字体字号
		theme_item_background=R.drawable.sns_read_mid_bg_nt;
		
		reader_remark=R.drawable.reader_remark_night;
		themeTipColor=0xFF666666;
		
		reader_remark_pop_arrow_up=R.drawable.reader_texttool_box_bg_arrow_up_night;
		reader_remark_pop_arrow_down=R.drawable.reader_texttool_box_bg_arrow_down_night;
		reader_remark_pop_mid=R.drawable.reader_readnote_bg_mid_night;
		
		reader_readprogress_pre_btn_selector=R.xml.reader_readprogress_pre_btn_selector_nt;
		reader_readprogress_next_btn_selector=R.xml.reader_readprogress_next_btn_selector_nt;
		
		reader_longClickDialog_topMenuBottomLine_res=R.drawable.sns_v2_1_read_bg_shadow_top_nt;
		reader_longClickDialog_bottomMenuTopLine_res=R.drawable.sns_v2_1_read_bg_shadow_bottom_nt;
		
		divideLine=R.drawable.sns_read_menu_line_nt;
		
		// The night highlight background is a dark 0xff302f24 (48, 47, 36), the counterpart of the
		// day yellow 0xfff2ebb3.
		highLight_bgColor=0xff302f24;
		
		
	}
}
