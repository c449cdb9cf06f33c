/*
 * Fills in the day-mode look of the reader by assigning, in its constructor, theme fields it
 * inherits from ReadTheme. Each value is one of two kinds: an Android resource ID from R (a
 * drawable, an XML resource, a color or a string), or a literal 0xAARRGGBB color int. The two
 * kinds are not interchangeable: an ID must be resolved through the resources before use, while a
 * literal can be drawn with directly. Nothing is computed; every value is a constant chosen here.
 */
package com.zalbera.reader.theme;

import com.zalbera.read.R;

/**
 * 白天模式主题
 */
public class DefaultTheme extends ReadTheme {

	/**
	 * Takes no arguments and sets everything in one pass. No assignment reads another field, so
	 * the order of the lines does not matter and groups can be moved freely.
	 */
	public DefaultTheme() {
		//页面背景
		themeBgSinglePageLeft=R.drawable.sns_read_left_bg;
		themeBackgroundRight=R.drawable.sns_read_right_bg;
		// CURRENT_PAGEBACK_COLOR gets a color resource ID, not a color. White as a ready ARGB int
		// is set on the next line instead. Code that draws with this field must first resolve it
		// through the resources, or it will use the ID number itself as a color.
		CURRENT_PAGEBACK_COLOR=R.color.white;
		// Each literal color in this file starts with alpha 0xFF, so each is opaque and, as a Java
		// int, negative because the sign bit is set; this one, opaque white, equals -1.
		readPageBackgroundColor=0xFFFFFFFF;//阅读页面背景色值
		themeBackgroundFill=R.drawable.sns_read_mid_bg;//左右翻页标示背景
		//阅读页面头文字内容颜色
		bookTitleColor=0xFFa0a0a0;
		//默认内容文字颜色
		contentTextColor=0xff000000;//内容page默认字体颜色
		// Worked example: 0xff3C8BFF splits into alpha 0xff, red 0x3C (60), green 0x8B (139) and
		// blue 0xFF (255). That gives an opaque blue, set against the black 0xff000000 used for
		// content text just above.
		hyperLinkColor=0xff3C8BFF;//点击&搜索关键字颜色
		//页面—系统时间区域
		readerPage_clockIcon=R.drawable.sns_read_clock_icon;
		// The clock, progress and battery text share the gray 0xFFa0a0a0 (red, green and blue each
		// 0xa0 = 160) with bookTitleColor. Change them together to keep them matching.
		readerPage_timeColor=0xFFa0a0a0;
		//阅读进度条
		readProgressTextColor=0xFFa0a0a0;
		readerPage_batteryIcon=R.drawable.sns_read_battery_icon;
		readerPage_batteryColor=0xFFa0a0a0;//电池字体颜色
		jumpReadProgressTipColor=0xFF555555;
		
		//底部菜单栏
		bottomMenu_TextColor=0xff555555;//底部菜单栏字体颜色
		bottomMenu_searchBtnSelector=R.xml.sns_read_menu_search_selector;
		bottomMenu_commentBtnSelector=R.xml.sns_read_menu_comment_selector;
		bottomMenu_listenBtnSelector=R.xml.sns_read_menu_listen_selector;		
		bottomMenu_settingBtnSelector=R.xml.sns_read_menu_setting_selector;
		bottomMenu_settingBtnColor=0xff555555;
		
		//搜索
		searchbarPanelBg=R.drawable.reader_pop_audio_play_bg;		
		searchInputBg=R.drawable.sns_community_search_box;
		searchInputTextColor=0xff666666;
		confirmSearchBtnSelector=R.xml.sns_read_search_btn_selector;
		searchResultPreBtnSelector=R.xml.sns_read_search_up_btn_selector;
		searchResultNextBtnSelector=R.xml.sns_read_search_next_btn_selector;
		
		//听书
		listenPanelBg=R.drawable.reader_pop_audio_play_bg;
		// The listen panel background above is the same drawable as the search bar panel
		// background, so editing that one drawable restyles both panels.
		listenBookBtnStartSelector=R.xml.sns_read_radio_resume_selector;
		listenBookBtnPauseSelector=R.xml.sns_read_radio_pause_selector;
		listenBookBtnStopSelector=R.xml.sns_read_radio_cancel_selector;		
		listenBookBtnStopTextColor=0xff6d6d6d;
		
		//TextTootBar
		textToolBar_backGround=R.drawable.reader_texttool_bg;
		textToolBar_btn_focus_backGround=R.drawable.reader_texttool_normal_btn;
		reader_texttool_menubar_btn_selector=R.xml.reader_texttool_menubar_btn_selector;
		textToolBar_btn_textColor=0xffeeeeee;
		
		//选择的文字高亮显示
		highLight_select_tool_top=R.drawable.reader_mark_top;
		highLight_select_tool_bottom=R.drawable.reader_mark_bottm;		
		// Selection uses two text-over-background color pairs: the blue pair here, 0xff09436b (9,
		// 67, 107) on 0xffc7e2f5 (199, 226, 245), and a green pair in the _noNote fields,
		// 0xff084108 on 0xffa8dcab.
		highLight_selectTextColor=0xff09436b;
		highLight_selectTextBgColor=0xffc7e2f5;
		highLight_selectTextColor_noNote=0xff084108;
		highLight_selectTextBgColor_noNote=0xffa8dcab;
		
		//标注图标
		reader_readnote_bg_up=R.drawable.reader_readnote_bg_up;
		reader_readnote_bg_down=R.drawable.reader_readnote_bg_down;
		//标注内容
		pop_note_textColor=0xFF000000;
		

		//页面底部右下角目录，书签，笔记按钮 
		catalogBtnNormal=R.drawable.sns_v2_read_pub_btn_le_normal;
		catalogBtnGetFocus=R.drawable.sns_v2_read_pub_btn_le_press;
		//左边btn选择器
		catalogBtnSelector=R.xml.reader_defalut_setting_lbtn_selector;
		//无目录图片背景
		catalogNoneImageBg=R.drawable.sns_v2_read_toclist_none;
		
		//标注
		noteBtnNormal=R.drawable.sns_v2_read_pub_btn_ri_normal;
		noteBtnGetFocus=R.drawable.sns_v2_read_pub_btn_ri_press;
		//右btn左键选择器
		noteBtnSelector=R.xml.reader_default_setting_rbtn_selector;
		bookMarkBtnNormal=R.drawable.sns_v2_read_pub_btn_mid_normal;
		bookMarkBtnGetFocus=R.drawable.sns_v2_read_pub_btn_mid_press;
		//书签
		bookMarkBtnSelector=R.xml.reader_defalut_setting_mbtn_selector;
		//无书签图标
		bookMarkNoImageBg=R.drawable.sns_v2_read_lable_none;
		bookMarkNoImageTip=R.string.bookmark_list_nodata_text;
		//无标注图标 
		bookNoteNoImageBg=R.drawable.sns_v2_read_notelist_none;
		// The bookmark and note empty states point at the same string resource, so changing that
		// string changes both messages.
		bookNoteNoImageTip=R.string.bookmark_list_nodata_text;
		//列表背景图片
		cnbListBg=R.drawable.sns_read_bg;
		//标注，书签，右下角按钮提示文字颜
		catalog_bookMark_note_btn_color=0xFF555555;
		// noteItemDeleteBtnSelector and listBgSelector are R.drawable resources despite their
		// names, so they must be loaded as drawables, unlike the R.xml selectors.
		noteItemDeleteBtnSelector=R.drawable.reader_catalog_bookmark_item_deletebtn_style;		
		listItemDivideLine=R.drawable.sns_read_mid_line;
		listBgSelector=R.drawable.catalog_bookmark_list_selector;
		bookMarkItemIcon=R.drawable.sns_read_lable_small_blue;	
		
		// sns_read_bg backs six fields in this constructor: cnbListBg, catalog_bookMark_note_bg,
		// both tool_menu backgrounds, setting_bg and theme_item_background. Editing that one
		// drawable changes all of them.
		catalog_bookMark_note_bg=R.drawable.sns_read_bg;
		catalog_note_noContendTipColor=0xffB7B7B6;
		
		//添加书签背景
		addBookMark_logo=R.drawable.sns_v2_1_read_lable_logo_bg;
		addBookMark_move_backGround=R.drawable.sns_lable_bg;
		addBookMark_text_image=R.drawable.sns_add_lable_text;
		addBookMark_tip_image=R.drawable.sns_add_lable_icon;
		// The add and remove bookmark groups mirror each other: a text image, a tip icon and a
		// label image, blue when shown and gray when hidden. Keep the pairs in step when one side
		// changes.
		bookMark_show_image=R.drawable.sns_read_lable_blue;
		//取消书签
		removeBookMark_text_image=R.drawable.sns_sub_lable_text;
		removeBookMark_tip_image=R.drawable.sns_sub_lable_icon;
		bookMark_hide_image=R.drawable.sns_read_lable_gray;

		addBookMark_tip_drag=R.drawable.sns_down_add_lable_text;
		removeBookMark_tip_drag=R.drawable.sns_down_sub_lable_text;
		bookmark_drag_down=R.drawable.sns_lable_arrow_icon;
		bookmark_drag_down_rtod=R.drawable.sns_lable_arrow_icon_leftdown;
		bookmark_drag_down_right=R.drawable.sns_lable_arrow_icon_left;
		//page页面顶部卷角的阴影
		pageShadowTop=R.drawable.sns_read_lable_shadow;
		
		tool_menu_bg_bottom=R.drawable.sns_read_bg;
		tool_menu_tool_bg=R.drawable.sns_read_bg;
		//工具栏
		tool_menu_bookshelf_selector=R.xml.reader_bookshelfbackground;
		// Each toolbar button gets a normal drawable, a pressed drawable and a separate R.xml
		// selector. Pointing the normal or pressed field at another drawable does not change what
		// the selector resource itself shows.
		tool_menu_catalog_normal=R.drawable.sns_read_tool_list_normal;
		tool_menu_catalog_press=R.drawable.sns_read_tool_list_press;
		tool_menu_catalog_selector=R.xml.reader_catalogbackground;
		tool_menu_modelight_normal=R.drawable.sns_read_tool_skin_normal;
		tool_menu_modelight_press=R.drawable.sns_read_tool_skin_press;
		tool_menu_modelight_selector=R.xml.reader_readmodechange;
		tool_menu_setting_normal=R.drawable.sns_read_tool_set_normal;
		tool_menu_setting_press=R.drawable.sns_read_tool_set_press;
		tool_menu_setting_selector=R.xml.reader_toolset;	
				
		//设置
		setting_bg=R.drawable.sns_read_bg;
		setting_item_bg=R.drawable.sns_read_pop_light_bg;
		setting_small_light=R.drawable.sns_read_pop_light_small_icon;
		setting_big_light=R.drawable.sns_read_pop_light_big_icon;
		
		setting_progress_bar_normal=R.drawable.sns_v2_1_read_pop_light_normal;
		setting_progress_bar_press=R.drawable.sns_v2_1_read_pop_light_press;
		// Like noteItemDeleteBtnSelector, the seekbar progress and thumb selectors come from
		// R.drawable rather than R.xml.
		setting_progress_bar_selector=R.drawable.reader_seekbar_progressdrawable;
		setting_progress_thume_normal=R.drawable.sns_read_pop_light_btn_normal;
		setting_progress_thume_press=R.drawable.sns_read_pop_light_btn_press;
		setting_pro_gress_thume_selector=R.drawable.reader_seekbar_thumb;
		
		themeTipColor=0xFF555555;
		show_down_arrow=R.drawable.sns_read_tool_arrow_down;
		show_item_arrow=R.drawable.sns_read_tool_arrow;
				
		setting_dialog_textColor=0xFF555555;
		// The font-size and orientation buttons reuse the catalog (le), bookmark (mid) and note
		// (ri) button drawables and selectors set above. A change to those resources also restyles
		// these settings buttons.
		setting_small_font_normal=R.drawable.sns_v2_read_pub_btn_le_normal;
		setting_small_font_press=R.drawable.sns_v2_read_pub_btn_le_press;
		setting_small_font_selector=R.xml.reader_defalut_setting_lbtn_selector;
		setting_big_font_normal=R.drawable.sns_v2_read_pub_btn_ri_normal;
		setting_big_font_press=R.drawable.sns_v2_read_pub_btn_ri_press;
		setting_big_font_selector=R.xml.reader_default_setting_rbtn_selector;
		setting_land_mode_normal=R.drawable.sns_v2_read_pub_btn_mid_normal;
		setting_land_mode_press=R.drawable.sns_v2_read_pub_btn_mid_press;
		setting_land_mode_selector=R.xml.reader_defalut_setting_lbtn_selector;
		setting_portrait_mode_normal=R.drawable.sns_v2_read_pub_btn_mid_normal;
		setting_portrait_mode_press=R.drawable.sns_v2_read_pub_btn_mid_press;
		setting_portrait_mode_selector=R.xml.reader_defalut_setting_mbtn_selector;
		setting_auto_mode_normal=R.drawable.sns_v2_read_pub_btn_ri_normal;
		setting_auto_mode_press=R.drawable.sns_v2_read_pub_btn_ri_press;
		setting_auto_mode_selector=R.xml.reader_default_setting_rbtn_selector;
		//字体字号
		theme_item_background=R.drawable.sns_read_bg;
		
		reader_remark=R.drawable.reader_remark;		
		reader_remark_pop_arrow_up=R.drawable.reader_texttool_box_bg_arrow_up;
		reader_remark_pop_arrow_down=R.drawable.reader_texttool_box_bg_arrow_down;
		reader_remark_pop_mid=R.drawable.reader_readnote_bg_mid;
		
		reader_readprogress_pre_btn_selector=R.xml.reader_readprogress_pre_btn_selector;
		reader_readprogress_next_btn_selector=R.xml.reader_readprogress_next_btn_selector;
		
		reader_longClickDialog_topMenuBottomLine_res=R.drawable.sns_v2_1_read_bg_shadow_bottom_01;
		reader_longClickDialog_bottomMenuTopLine_res=R.drawable.sns_v2_1_read_bg_shadow_top_01;
		
		divideLine=R.drawable.sns_read_menu_line_day;
		
		// highLight_bgColor is a separate soft yellow, 0xfff2ebb3 (red 242, green 235, blue 179),
		// distinct from both selection pairs above.
		highLight_bgColor=0xfff2ebb3; 
		
		
		
	}
}
