/*
 * Sets up a reader skin by assigning, in its one constructor, the appearance fields inherited from
 * DefaultTheme: Android resource ids (drawables, R.xml selectors, strings and one color resource)
 * and literal color ints. A Java superclass constructor always finishes before the subclass body
 * runs, so each assignment here replaces whatever DefaultTheme set, and any inherited field not
 * named here keeps its DefaultTheme value. The assignments match Parchment's field for field
 * except themeBackgroundFill and catalog_bookMark_note_bg, which point at sns_v2_1_read_bg_03
 * instead of bg_02.
 */
package com.zalbera.reader.theme;

import com.zalbera.read.R;

/**
 * Declares no fields or methods of its own; all it contributes is the set of values the
 * constructor writes into the inherited fields.
 */
public class PaperTheme extends DefaultTheme {
	public PaperTheme(){

		
		themeBgSinglePageLeft = R.drawable.sns_v2_1_read_bookbox_left;
		themeBackgroundRight = R.drawable.sns_v2_1_read_bookbox_right;
		
		// Holds an R.color id, not a color, so it has to be resolved through the app's Resources
		// before drawing, unlike readPageBackgroundColor on the next line, which is already a
		// color int.
		CURRENT_PAGEBACK_COLOR = R.color.white;
		 
 
		// Literal colors are written as 0xAARRGGBB ints; every one in this constructor begins with
		// ff, the fully opaque alpha byte in Android's color layout.
		readPageBackgroundColor = 0xffffffff;
		
		// First of the two assignments that differ from Parchment; catalog_bookMark_note_bg below
		// uses the same bg_03 drawable, so both should change together.
		themeBackgroundFill = R.drawable.sns_v2_1_read_bg_03;

		// The title, clock time, progress text and battery colors all take one value; changing
		// only some of them breaks the matching status line.
		bookTitleColor = 0xff634426;
		contentTextColor = 0xff000000;
		hyperLinkColor = 0xff3c8bff;
		readerPage_clockIcon = R.drawable.sns_v2_1_read_clock_icon02;
		readerPage_timeColor = 0xff634426;

		readProgressTextColor = 0xff634426;
		readerPage_batteryIcon = R.drawable.sns_v2_1_read_battery_icon02;
		readerPage_batteryColor = 0xff634426;
		
		// jumpReadProgressTipColor, bottomMenu_TextColor and bottomMenu_settingBtnColor share one
		// value.
		jumpReadProgressTipColor = 0xffd2d2d2;
		bottomMenu_TextColor = 0xffd2d2d2;

		// These four ids come from R.xml, so they name files under res/xml rather than
		// res/drawable.
		bottomMenu_searchBtnSelector = R.xml.sns_read_menu_search_selector_other;
		bottomMenu_commentBtnSelector = R.xml.sns_read_menu_comment_selector_other;
		bottomMenu_listenBtnSelector = R.xml.sns_read_menu_listen_selector_other;
		bottomMenu_settingBtnSelector = R.xml.sns_read_menu_setting_selector_other;

		bottomMenu_settingBtnColor = 0xffd2d2d2;
		// searchbarPanelBg, listenPanelBg and tool_menu_bg_bottom all reference
		// sns_v2_1_read_bg_bottom, so editing that drawable restyles all three panels at once.
		searchbarPanelBg = R.drawable.sns_v2_1_read_bg_bottom;
		searchInputBg = R.drawable.sns_community_search_box;
		searchInputTextColor = 0xff666666;

		confirmSearchBtnSelector = R.xml.sns_read_search_btn_selector;
		searchResultPreBtnSelector = R.xml.sns_read_search_up_btn_selector;
		searchResultNextBtnSelector = R.xml.sns_read_search_next_btn_selector;
		listenPanelBg = R.drawable.sns_v2_1_read_bg_bottom;
		listenBookBtnStartSelector = R.xml.sns_read_parchment_radio_resume_selector;
		listenBookBtnPauseSelector = R.xml.sns_read_parchment_radio_pause_selector;
		listenBookBtnStopSelector = R.xml.sns_read_parchment_radio_cancel_selector;
        listenBookBtnStopTextColor = 0xffeeeeee;
		
		textToolBar_backGround = R.drawable.reader_texttool_bg;
		textToolBar_btn_focus_backGround = R.drawable.reader_texttool_normal_btn;
		reader_texttool_menubar_btn_selector = R.xml.reader_texttool_menubar_btn_selector;
		
		textToolBar_btn_textColor = 0xffeeeeee;
		
		highLight_select_tool_top = R.drawable.reader_mark_top;
		
		highLight_select_tool_bottom = R.drawable.reader_mark_bottm;
		
		// Two text/background pairs are kept, this one and the _noNote pair below; they share no
		// value, so the two selection states stay distinguishable.
		highLight_selectTextColor = 0xff09436b;
		highLight_selectTextBgColor = 0xffc7e2f5;
		
		highLight_selectTextColor_noNote = 0xff084108;
		highLight_selectTextBgColor_noNote = 0xffa8dcab;
		
		
		
		reader_readnote_bg_up = R.drawable.reader_readnote_bg_up;
		reader_readnote_bg_down = R.drawable.reader_readnote_bg_down;
		pop_note_textColor = 0xff000000;
		
		catalogBtnNormal = R.drawable.sns_v2_1_read_pub_btn_le_normal;
		catalogBtnGetFocus = R.drawable.sns_v2_1_read_pub_btn_le_press;
		catalogNoneImageBg = R.drawable.sns_v2_read_toclist_none;
		catalogBtnSelector = R.xml.reader_parchment_catalog_selector;
		noteBtnNormal = R.drawable.sns_v2_1_read_pub_btn_ri_normal;
		noteBtnGetFocus = R.drawable.sns_v2_1_read_pub_btn_ri_press;
		noteBtnSelector = R.xml.reader_parchment_catalog_note_selector;
		bookMarkBtnNormal = R.drawable.sns_v2_1_read_pub_btn_mid_normal;
		bookMarkBtnGetFocus = R.drawable.sns_v2_1_read_pub_btn_mid_press;
		bookMarkBtnSelector = R.xml.reader_parchment_catalog_bookmark_selector;
		bookMarkNoImageBg = R.drawable.sns_v2_read_lable_none;
		// bookMarkNoImageTip and bookNoteNoImageTip hold the same string id,
		// bookmark_list_nodata_text, so the empty bookmark list and empty note list carry
		// identical text.
		bookMarkNoImageTip = R.string.bookmark_list_nodata_text;
		bookNoteNoImageBg = R.drawable.sns_v2_read_notelist_none;
		bookNoteNoImageTip = R.string.bookmark_list_nodata_text;

		
		
		cnbListBg = R.drawable.sns_read_bg;
		
		noteItemDeleteBtnSelector = R.drawable.reader_catalog_bookmark_item_deletebtn_style;
		
		// Android's resource tooling never generates 0 as an id, so this field refers to no
		// resource at all.
		listItemDivideLine = 0;
		
		listBgSelector = R.drawable.catalog_bookmark_list_selector_other;
		
		bookMarkItemIcon = R.drawable.sns_read_lable_small_blue;
		
		catalog_note_noContendTipColor = 0xffB7B7B6;
		
		// Same drawable as themeBackgroundFill; this is the second and last difference from
		// Parchment.
		catalog_bookMark_note_bg = R.drawable.sns_v2_1_read_bg_03;
		
		catalog_bookMark_note_btn_color = 0xff555555;
		
		
		
		addBookMark_logo = R.drawable.sns_v2_1_read_lable_logo_bg;
		addBookMark_move_backGround = R.drawable.sns_lable_bg;
		addBookMark_text_image = R.drawable.sns_add_lable_text;
		addBookMark_tip_image = R.drawable.sns_add_lable_icon;
		bookMark_show_image = R.drawable.sns_read_lable_blue;
		removeBookMark_text_image = R.drawable.sns_sub_lable_text;
		removeBookMark_tip_image = R.drawable.sns_sub_lable_icon;
		bookMark_hide_image = R.drawable.sns_read_lable_gray;
		addBookMark_tip_drag = R.drawable.sns_down_add_lable_text;
		removeBookMark_tip_drag = R.drawable.sns_down_sub_lable_text;
		bookmark_drag_down = R.drawable.sns_lable_arrow_icon;
		bookmark_drag_down_rtod = R.drawable.sns_lable_arrow_icon_leftdown;
		bookmark_drag_down_right = R.drawable.sns_lable_arrow_icon_left;
		
		pageShadowTop = R.drawable.sns_read_lable_shadow;
		
		tool_menu_bg_bottom = R.drawable.sns_v2_1_read_bg_bottom;
		tool_menu_tool_bg = R.drawable.sns_v2_1_read_bg_top;
		tool_menu_bookshelf_selector = R.xml.reader_bookshelfbackground_other;
		tool_menu_catalog_normal = R.drawable.sns_read_tool_list_normal_other;
		tool_menu_catalog_press = R.drawable.sns_read_tool_list_press;
		tool_menu_catalog_selector = R.xml.reader_catalogbackground_other;
		tool_menu_modelight_normal = R.drawable.sns_read_tool_skin_normal_other;
		tool_menu_modelight_press = R.drawable.sns_read_tool_skin_press;
		tool_menu_modelight_selector = R.xml.reader_readmodechange_other;
		tool_menu_setting_normal = R.drawable.sns_read_tool_set_normal_other;
		tool_menu_setting_press = R.drawable.sns_read_tool_set_press;
		tool_menu_setting_selector = R.xml.reader_toolset_other;
		
		// setting_bg and theme_item_background both point at sns_v2_1_read_tool_bg.
		setting_bg = R.drawable.sns_v2_1_read_tool_bg;
		setting_item_bg = R.drawable.sns_v2_1read_pop_light_bg;
		setting_small_light = R.drawable.sns_v2_1_read_pop_light_small_icon_normal;
		setting_big_light = R.drawable.sns_v2_1_read_pop_light_big_icon_normal;
		setting_progress_bar_normal = R.drawable.sns_v2_1_read_pop_light_normal;
		setting_progress_bar_press = R.drawable.sns_v2_1_read_pop_light_press;
		setting_progress_bar_selector = R.drawable.reader_seekbar_progressdrawable;
		setting_progress_thume_normal = R.drawable.sns_read_pop_light_btn_normal;
		setting_progress_thume_press = R.drawable.sns_read_pop_light_btn_press;
		setting_pro_gress_thume_selector = R.drawable.reader_seekbar_thumb;
		show_down_arrow = R.drawable.sns_read_tool_arrow_down;
		show_item_arrow = R.drawable.sns_read_tool_arrow;
		setting_dialog_textColor = 0xffeeeeee;
		setting_small_font_normal = R.drawable.sns_v2_1_read_screen_le_normal;
		setting_small_font_press = R.drawable.sns_v2_1_read_screen_le_press;
		setting_small_font_selector = R.xml.reader_parchment_setting_lbtn_selector;
		setting_big_font_normal = R.drawable.sns_v2_1_read_screen_ri_normal;
		setting_big_font_press = R.drawable.sns_v2_1_read_screen_ri_press;
		setting_big_font_selector = R.xml.reader_parchment_setting_rbtn_selector;
		// The land-mode ids repeat the small-font ids and the auto-mode ids repeat the big-font
		// ids, so editing the le or ri screen drawables or their selectors also changes the
		// font-size buttons.
		setting_land_mode_normal = R.drawable.sns_v2_1_read_screen_le_normal;
		setting_land_mode_press = R.drawable.sns_v2_1_read_screen_le_press;
		setting_land_mode_selector = R.xml.reader_parchment_setting_lbtn_selector;
		setting_portrait_mode_normal = R.drawable.sns_v2_1_read_screen_mid_normal;
		setting_portrait_mode_press = R.drawable.sns_v2_1_read_screen_mid_press;
		setting_portrait_mode_selector = R.xml.reader_parchment_setting_mbtn_selector;
		setting_auto_mode_normal = R.drawable.sns_v2_1_read_screen_ri_normal;
		setting_auto_mode_press = R.drawable.sns_v2_1_read_screen_ri_press;
		setting_auto_mode_selector = R.xml.reader_parchment_setting_rbtn_selector;
		theme_item_background = R.drawable.sns_v2_1_read_tool_bg;
		
		reader_remark = R.drawable.reader_remark;
		
		themeTipColor = 0xfff1f1f1; 
		
		reader_remark_pop_arrow_up = R.drawable.reader_texttool_box_bg_arrow_up;
		
		reader_remark_pop_arrow_down = R.drawable.reader_texttool_box_bg_arrow_down;
		
		reader_remark_pop_mid = R.drawable.reader_readnote_bg_mid;
		 
		reader_readprogress_pre_btn_selector = R.xml.reader_readprogress_pre_btn_selector;
		reader_readprogress_next_btn_selector = R.xml.reader_readprogress_next_btn_selector;

		reader_longClickDialog_topMenuBottomLine_res = R.drawable.sns_v2_1_read_bg_shadow_top_02;
		reader_longClickDialog_bottomMenuTopLine_res = R.drawable.sns_v2_1_read_bg_shadow_bottom_02;

		divideLine = R.drawable.sns_read_menu_line_other;

		// No assignment in this constructor reads another field, so the statements can be
		// reordered freely; the only ordering that matters is that they run after DefaultTheme's
		// constructor.
		highLight_bgColor = 0xfff2ebb3;
	}
	
}
