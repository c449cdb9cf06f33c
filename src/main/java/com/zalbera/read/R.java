package com.zalbera.read;

/**
 * Resource id constants.
 */
public final class R {
	public static final class anim {
		public static final int alpha_rotate = 0x7f040000;
		public static final int alpha_rotate_2 = 0x7f040001;
		public static final int alpha_rotate_3 = 0x7f040002;
		public static final int in_from_left = 0x7f040003;
		public static final int in_from_right = 0x7f040004;
		public static final int popup_enter = 0x7f040005;
		public static final int popup_exit = 0x7f040006;
		/**
		 * 阅读器
		 */
		public static final int reader_catalog_bottomtotop = 0x7f040007;
		public static final int reader_catalog_slide_bottom_to_top = 0x7f040008;
		public static final int reader_catalog_slide_top_to_bottom = 0x7f040009;
		public static final int reader_catalog_toptobottom = 0x7f04000a;
		public static final int reader_category_downtoup = 0x7f04000b;
		public static final int reader_category_toptodown = 0x7f04000c;
		public static final int reader_enterscale = 0x7f04000d;
		public static final int reader_enterscale_800_1232 = 0x7f04000e;
		public static final int reader_enterscale_land = 0x7f04000f;
		public static final int reader_enterscale_land_480_320 = 0x7f040010;
		public static final int reader_enterscale_land_800_1232 = 0x7f040011;
		public static final int reader_exitscale = 0x7f040012;
		public static final int reader_exitscale_800_1232 = 0x7f040013;
		public static final int reader_exitscale_land = 0x7f040014;
		public static final int reader_exitscale_land_480_320 = 0x7f040015;
		public static final int reader_exitscale_land_800_1232 = 0x7f040016;
		public static final int reader_in_from_down = 0x7f040017;
		public static final int reader_in_from_down_1 = 0x7f040018;
		public static final int reader_menu_searchbar_show = 0x7f040019;
		public static final int reader_menuhide = 0x7f04001a;
		public static final int reader_menushow = 0x7f04001b;
		public static final int reader_out_to_up = 0x7f04001c;
		public static final int reader_out_to_up_1 = 0x7f04001d;
		public static final int reader_pop_enter = 0x7f04001e;
		public static final int reader_pop_exit = 0x7f04001f;
		public static final int reader_scanfile_translate_bottomtotop = 0x7f040020;
		public static final int reader_scanfile_translate_toptobottom = 0x7f040021;
		public static final int reader_topmenu_hide = 0x7f040022;
		public static final int reader_topmenu_show = 0x7f040023;
		public static final int sns_push_left_in = 0x7f040024;
		public static final int sns_push_left_out = 0x7f040025;
		public static final int sns_push_right_in = 0x7f040026;
		public static final int sns_push_right_out = 0x7f040027;
		public static final int sns_sortdialog_enter = 0x7f040028;
		public static final int sns_sortdialog_exit = 0x7f040029;
		public static final int sns_v2_scanfile_progress_rotate = 0x7f04002a;
	}

	public static final class array {
		/** 设置 */
		public static final int set_group_names = 0x7f070000;
		public static final int set_child_item_page_effect_names = 0x7f070001;
		public static final int set_child_item_rest_tip_names = 0x7f070002;
		public static final int menus = 0x7f070003;
		public static final int sns_channels = 0x7f070004;
		public static final int sns_v2_channel_bookstore = 0x7f070005;
		public static final int sns_v2_channel_mybook = 0x7f070007;
		public static final int sns_v2_channel_person = 0x7f070006;
		public static final int sns_v2_channel_publisher = 0x7f070008;
		public static final int sns_v2_channels = 0x7f070009;
	}

	public static final class attr {
		/**
		 * custom view
		 */
		public static final int focusbg = 0x7f010000;
		public static final int losefocusbg = 0x7f010001;
		public static final int textwidth = 0x7f010002;
		public static final int typeface = 0x7f010003;
		public static final int textSize = 0x7f010004;
		public static final int textColor = 0x7f010005;
		public static final int lineSpacingExtra = 0x7f010006;
		public static final int sidebuffer = 0x7f010007;
		/**
		 * 标题与页面间的距离--页面与底部间的距离
		 */
		public static final int titlePadding = 0x7f010008;
		public static final int clipPadding = 0x7f010009;
		/**
		 * 索引颜色
		 */
		public static final int selectedColor = 0x7f01000a;
		public static final int selectedBold = 0x7f01000b;
		public static final int selectedSize = 0x7f01000c;
		public static final int colorOfText = 0x7f01000d;
		public static final int sizeOfText = 0x7f01000e;
		public static final int footerLineHeight = 0x7f01000f;
		public static final int footerColor = 0x7f010010;
		public static final int footerTriangleHeight = 0x7f010011;
		public static final int customTypeface = 0x7f010012;
	}

	public static final class color {
		/**
		 * 分类 分组名称
		 */
		public static final int classification_group = 0x7f090001;
		/**
		 * 分类 item名称
		 */
		public static final int classification_item = 0x7f090000;
		public static final int transparent = 0x7f090002;
		public static final int scanfile_folderInfo_textcolor = 0x7f090004;
		public static final int white = 0x7f090005;
		public static final int scanfile_scanFrame_background_color = 0x7f090006;
		public static final int batterycolor = 0x7f090007;
		public static final int sns_blog_title = 0x7f090008;
		public static final int sns_blog_hot = 0x7f090009;
		public static final int sns_blog_lable = 0x7f09000a;
		public static final int sns_white = 0x7f09000b;
		/**
		 * 标签标准色
		 */
		public static final int sns_label_normal = 0x7f09000c;
		public static final int sns_label_press = 0x7f09000d;
		public static final int sns_blog_item_normal = 0x7f09000e;
		public static final int color_setting_disselect = 0x7f09000f;
		public static final int catalog_note_none_textColor = 0x7f090010;
		public static final int color_setting_title = 0x7f090011;
		public static final int catalog_note_none_textColor_nt = 0x7f090013;
		public static final int text_time_color_nt = 0x7f090012;
		/**
		 * 阅读器 分割线
		 */
		public static final int divideLineDayTime = 0x7f090014;
		public static final int divideLineTheme = 0x7f090015;
		/**
		 * 主题颜色
		 */
		public static final int themeTipDayTime = 0x7f090016;
		public static final int themeTipNight = 0x7f090017;
		public static final int gold = 0x7f09001a;
		public static final int sns_v2_blog_item_radix_normal = 0x7f09001b;
		public static final int sns_v2_blog_item_even_normal = 0x7f09001c;
		public static final int sns_v2_blog_nickName = 0x7f09001d;
		public static final int sns_v2_blog_content = 0x7f09001e;
		public static final int sns_v2_blog_addTime = 0x7f09001f;
		public static final int sns_v2_blog_title = 0x7f090020;
		public static final int sns_v2_sns_bg = 0x7f090021;
		public static final int sns_v2_sns_blog_type = 0x7f090022;
		public static final int sns_v2_blog_detail_btn_press_textcolor = 0x7f090023;
		public static final int sns_v2_blog_dialog_btn_noraml = 0x7f090024;
		public static final int sns_v2_blog_dialog_btn_press = 0x7f090025;
		public static final int text_num_gray = 0x7f090026;
		public static final int dialog_title_blue = 0x7f090027;
		public static final int bookstore_search_bt_text = 0x7f090028;
		public static final int bookstore_search_ht = 0x7f090029;
		public static final int channel_text_color = 0x7f09002a;
		public static final int exit_text_color = 0x7f09002b;
		public static final int black = 0x7f090003;
		public static final int sns_v2_blog_detali_btn_text_bg = 0x7f09002c;
		public static final int sns_bookdetail_lable_normal = 0x7f090018;
		public static final int sns_bookdetail_lable_press = 0x7f090019;
		public static final int sns_v2_sns_blog_type_bg = 0x7f09002d;
	}

	public static final class drawable {
		/**
		 * 书城
		 */
		public static final int bookstore_content_bg = 0x7f020000;
		public static final int bookstore_content_bg1 = 0x7f020001;
		public static final int bookstore_content_bg2 = 0x7f020002;
		public static final int bookstore_content_bg3 = 0x7f020003;
		public static final int bookstore_content_bg4 = 0x7f020004;
		public static final int bookstore_content_bg5 = 0x7f020005;
		public static final int bookstore_list_up = 0x7f020006;
		/**
		 * 目录书签
		 */
		public static final int catalog_bookmark_list_selector = 0x7f020007;
		public static final int catalog_bookmark_list_selector_nt = 0x7f020008;
		public static final int catalog_bookmark_list_selector_other = 0x7f020009;
		/**
		 * 勾选框
		 */
		public static final int checkbox_alink = 0x7f02000a;
		public static final int checkbox_normal = 0x7f02000b;
		public static final int classification_delete_select = 0x7f0203ab;
		public static final int classification_delete_unenable = 0x7f0203ad;
		public static final int classification_delete_unselect = 0x7f0203ac;
		public static final int default_book_cover = 0x7f02000c;
		public static final int delete_select = 0x7f0203af;
		public static final int delete_unselect = 0x7f0203ae;
		public static final int fp_point_pho_normal = 0x7f02000d;
		public static final int fp_point_pho_selected = 0x7f02000e;
		public static final int index = 0x7f02000f;
		public static final int index_logo = 0x7f020010;
		public static final int input_normal_background = 0x7f020011;
		public static final int input_press_background = 0x7f020012;
		public static final int popview_stop = 0x7f020013;
		public static final int public_arrow_btn_back = 0x7f020014;
		public static final int public_arrow_normal = 0x7f020015;
		public static final int public_arrow_press = 0x7f020016;
		public static final int public_dialog_btn_textcolor_default = 0x7f0203b5;
		public static final int public_dialog_btn_textcolor_focus = 0x7f0203b6;
		public static final int public_top_btn_normal = 0x7f020017;
		public static final int public_top_btn_press = 0x7f020018;
		public static final int read_mid_bg = 0x7f020019;
		/**
		 * 阅读器
		 */
		public static final int reader_arrow_left = 0x7f02001a;
		public static final int reader_arrow_right = 0x7f02001b;
		public static final int reader_auto_scrolling_icon = 0x7f02001c;
		public static final int reader_bookself_body_mid = 0x7f02001d;
		public static final int reader_bookself_books_shadshowbg = 0x7f02001e;
		public static final int reader_bookself_local_btn_2 = 0x7f02001f;
		public static final int reader_bookself_return_btn_press = 0x7f020020;
		public static final int reader_bookshelf_button_fot_style = 0x7f020021;
		public static final int reader_bookshelf_button_style = 0x7f020022;
		public static final int reader_bookshelf_eject_fot = 0x7f020023;
		public static final int reader_bookshelf_eject_fot_press = 0x7f020024;
		public static final int reader_bookshelf_eject_mid = 0x7f020025;
		public static final int reader_bookshelf_eject_mid_press = 0x7f020026;
		public static final int reader_bookshelf_eject_top = 0x7f020027;
		public static final int reader_bookshelf_lable_bg = 0x7f020028;
		public static final int reader_bookshelf_normal_btn = 0x7f020029;
		public static final int reader_bookshelf_pop_bg = 0x7f02002a;
		public static final int reader_bookshelf_pop_blank = 0x7f02002b;
		public static final int reader_bookshelf_pop_btn_normal = 0x7f02002c;
		public static final int reader_bookshelf_pop_btn_press = 0x7f02002d;
		public static final int reader_bookshelf_pop_line = 0x7f02002e;
		public static final int reader_bookshelf_press_btn = 0x7f02002f;
		public static final int reader_bookshelftop_select_leftbtn = 0x7f020030;
		public static final int reader_bookshelftop_select_rightbtn = 0x7f020031;
		public static final int reader_bstop_allbtn_normal = 0x7f020032;
		public static final int reader_bstop_allbtn_press = 0x7f020033;
		public static final int reader_bstop_bstorebtn_normal = 0x7f020034;
		public static final int reader_bstop_bstorebtn_press = 0x7f020035;
		public static final int reader_catalog_bookmark_item_deletebtn_style = 0x7f020036;
		public static final int reader_catalog_bookmark_item_deletebtn_style_nt = 0x7f020037;
		public static final int reader_category_button = 0x7f020038;
		public static final int reader_category_button_text = 0x7f020039;
		public static final int reader_category_delete_button_text = 0x7f02003a;
		public static final int reader_category_group_delete_button = 0x7f02003b;
		public static final int reader_category_item_delete_button = 0x7f02003c;
		public static final int reader_class_add_bag_icon = 0x7f02003d;
		public static final int reader_class_arrow_icon = 0x7f02003e;
		public static final int reader_class_input_class = 0x7f02003f;
		public static final int reader_class_line_480 = 0x7f020040;
		public static final int reader_class_right_icon = 0x7f020041;
		public static final int reader_class_top_bg = 0x7f020042;
		public static final int reader_classification_button = 0x7f020043;
		public static final int reader_classification_button_text = 0x7f020044;
		public static final int reader_comments_button_style = 0x7f020045;
		public static final int reader_continue_normal_btn = 0x7f020046;
		public static final int reader_continue_press_btn = 0x7f020047;
		public static final int reader_dialog_rating_bar = 0x7f020048;
		public static final int reader_green_left = 0x7f020049;
		public static final int reader_green_mid = 0x7f02004a;
		public static final int reader_green_right = 0x7f02004b;
		public static final int reader_icon = 0x7f02004c;
		public static final int reader_magnifier = 0x7f02004d;
		public static final int reader_mark_bottm = 0x7f02004e;
		public static final int reader_mark_top = 0x7f02004f;
		public static final int reader_menu_item_bg = 0x7f020050;
		public static final int reader_menu_item_bg_focus = 0x7f020051;
		public static final int reader_menu_space_line = 0x7f020052;
		public static final int reader_night_fill = 0x7f020053;
		public static final int reader_point1 = 0x7f020054;
		public static final int reader_point2 = 0x7f020055;
		public static final int reader_point3 = 0x7f020056;
		public static final int reader_pop_audio_play_bg = 0x7f020057;
		public static final int reader_pop_audio_play_cancel_btn_normal = 0x7f020058;
		public static final int reader_pop_audio_play_cancel_btn_press = 0x7f020059;
		public static final int reader_pop_bg = 0x7f0203b4;
		public static final int reader_progress_bar_btn = 0x7f02005a;
		public static final int reader_progress_seekbar_progressdrawable = 0x7f02005b;
		public static final int reader_progress_seekbar_progressdrawable_nt = 0x7f02005c;
		public static final int reader_public_btn_none_gray = 0x7f02005d;
		public static final int reader_public_btn_none_white = 0x7f02005e;
		public static final int reader_public_btn_normal = 0x7f02005f;
		public static final int reader_public_btn_press = 0x7f020060;
		public static final int reader_public_top_bg = 0x7f020061;
		public static final int reader_ratingbar_bg = 0x7f020062;
		public static final int reader_read_clock_icon_black = 0x7f020063;
		public static final int reader_read_clock_icon_gn = 0x7f020064;
		public static final int reader_read_clock_icon_green = 0x7f020065;
		public static final int reader_read_clock_icon_night = 0x7f020066;
		public static final int reader_read_clock_icon_per = 0x7f020067;
		public static final int reader_read_line_bg = 0x7f020068;
		public static final int reader_reader_list_line = 0x7f020069;
		public static final int reader_reader_star_dark = 0x7f02006a;
		public static final int reader_reader_star_light = 0x7f02006b;
		public static final int reader_readnote_bg_down = 0x7f02006c;
		public static final int reader_readnote_bg_down_night = 0x7f02006d;
		public static final int reader_readnote_bg_mid = 0x7f02006e;
		public static final int reader_readnote_bg_mid_night = 0x7f02006f;
		public static final int reader_readnote_bg_up = 0x7f020070;
		public static final int reader_readnote_bg_up_night = 0x7f020071;
		public static final int reader_readprogress_seekbar_thumb = 0x7f020072;
		public static final int reader_readprogress_seekbar_thumb_nt = 0x7f020073;
		public static final int reader_remark = 0x7f020074;
		public static final int reader_remark_night = 0x7f020075;
		public static final int reader_review_normal_btn = 0x7f020076;
		public static final int reader_review_press_btn = 0x7f020077;
		public static final int reader_review_value_box_0star = 0x7f020078;
		public static final int reader_review_write_bg = 0x7f020079;
		public static final int reader_s7_point3 = 0x7f02007a;
		public static final int reader_scanfile_alllistviewitem_line = 0x7f02007b;
		public static final int reader_scanfile_class_title_bg_lne = 0x7f02007c;
		public static final int reader_scanfile_scan_image = 0x7f02007d;
		public static final int reader_scanfile_showfilelist_top_bg = 0x7f02007e;
		public static final int reader_scanfile_topline = 0x7f02007f;
		public static final int reader_scanfilelist_bg_defalut = 0x7f020080;
		public static final int reader_scanfilelist_bg_press = 0x7f020081;
		public static final int reader_seekbar_progressdrawable = 0x7f020082;
		public static final int reader_seekbar_progressdrawable_nt = 0x7f020083;
		public static final int reader_seekbar_thumb = 0x7f020084;
		public static final int reader_seekbar_thumb_nt = 0x7f020085;
		public static final int reader_set_mid_line = 0x7f020086;
		public static final int reader_setting_arrow_down = 0x7f020087;
		public static final int reader_settings_seekbar_progress_down = 0x7f020088;
		public static final int reader_settings_seekbar_progress_up = 0x7f020089;
		public static final int reader_shelf_delete = 0x7f02008a;
		public static final int reader_star_dark = 0x7f02008b;
		public static final int reader_star_light = 0x7f02008c;
		public static final int reader_texttool_bg = 0x7f02008d;
		public static final int reader_texttool_bg_night = 0x7f02008e;
		public static final int reader_texttool_box_bg_arrow_down = 0x7f02008f;
		public static final int reader_texttool_box_bg_arrow_down_night = 0x7f020090;
		public static final int reader_texttool_box_bg_arrow_up = 0x7f020091;
		public static final int reader_texttool_box_bg_arrow_up_night = 0x7f020092;
		public static final int reader_texttool_box_bg_mid = 0x7f020093;
		public static final int reader_texttool_normal_btn = 0x7f020094;
		public static final int reader_texttool_normal_btn_night = 0x7f020095;
		public static final int reader_theme_night_fill = 0x7f020096;
		public static final int reader_top_bg_2 = 0x7f020097;
		public static final int reader_verticalseekbar_progressdrawable = 0x7f020098;
		public static final int reader_verticalseekbar_progressdrawable_nt = 0x7f020099;
		public static final int scanfile_btn_textcolor_default = 0x7f0203b0;
		public static final int scanfile_btn_textcolor_focus = 0x7f0203b1;
		public static final int ses_ind_center_sex_press_female = 0x7f02009a;
		public static final int ses_ind_center_sex_press_male = 0x7f02009b;
		public static final int sns_add_lable_icon = 0x7f02009c;
		public static final int sns_add_lable_icon_nt = 0x7f02009d;
		public static final int sns_add_lable_text = 0x7f02009e;
		public static final int sns_add_lable_text_nt = 0x7f02009f;
		public static final int sns_all_list_book_bg = 0x7f0200a0;
		public static final int sns_arrow_icon_normal = 0x7f0200a1;
		public static final int sns_blog_item_bg = 0x7f0200a2;
		public static final int sns_book_list_arrow_down = 0x7f0200a3;
		public static final int sns_booklist_book_bg = 0x7f0200a4;
		public static final int sns_booklist_click_bg = 0x7f0200a5;
		public static final int sns_booklist_cover_small = 0x7f0200a6;
		public static final int sns_booklist_line = 0x7f0200a7;
		public static final int sns_bookstore_content_bg = 0x7f0200a8;
		public static final int sns_bookstore_content_bg1 = 0x7f0200a9;
		public static final int sns_bookstore_content_bg2 = 0x7f0200aa;
		public static final int sns_bookstore_content_bg3 = 0x7f0200ab;
		public static final int sns_bookstore_content_bg4 = 0x7f0200ac;
		public static final int sns_bookstore_content_bg5 = 0x7f0200ad;
		public static final int sns_bottom_background = 0x7f0200ae;
		public static final int sns_box_bottom = 0x7f0200af;
		public static final int sns_box_middle = 0x7f0200b0;
		public static final int sns_box_top = 0x7f0200b1;
		public static final int sns_button_selector = 0x7f0200b2;
		public static final int sns_canal_normal = 0x7f0200b3;
		public static final int sns_canal_press = 0x7f0200b4;
		public static final int sns_center_users_none = 0x7f0200b5;
		public static final int sns_community_lable_normal = 0x7f0200b6;
		public static final int sns_community_lable_press = 0x7f0200b7;
		public static final int sns_community_search_box = 0x7f0200b8;
		public static final int sns_community_search_box_nt = 0x7f0200b9;
		public static final int sns_community_search_btn_normal = 0x7f0200ba;
		public static final int sns_community_search_btn_normal_nt = 0x7f0200bb;
		public static final int sns_community_search_btn_press = 0x7f0200bc;
		public static final int sns_community_search_btn_press_nt = 0x7f0200bd;
		public static final int sns_contenlist_trianglebg = 0x7f0200be;
		public static final int sns_contentlist_bg = 0x7f0200bf;
		public static final int sns_contentlist_bg01_normal = 0x7f0200c0;
		public static final int sns_contentlist_blog_load_arrow_icon = 0x7f0200c1;
		public static final int sns_contentlist_blog_load_unsuccessful_icon = 0x7f0200c2;
		public static final int sns_contentlist_line = 0x7f0200c3;
		public static final int sns_contentlist_list_photo = 0x7f0200c4;
		public static final int sns_contentlist_list_photo_bg = 0x7f0200c5;
		public static final int sns_contentlist_noteicon = 0x7f0200c6;
		public static final int sns_contentlist_yy = 0x7f0200c7;
		public static final int sns_cord_normal_icon = 0x7f0200c8;
		public static final int sns_cord_press_icon = 0x7f0200c9;
		public static final int sns_discussblog_click_bg = 0x7f0200ca;
		public static final int sns_dl_deleteall_btn = 0x7f0200cb;
		public static final int sns_down_add_lable_text = 0x7f0200cc;
		public static final int sns_down_add_lable_text_nt = 0x7f0200cd;
		public static final int sns_down_sub_lable_text = 0x7f0200ce;
		public static final int sns_down_sub_lable_text_nt = 0x7f0200cf;
		public static final int sns_download_bar = 0x7f0200d0;
		public static final int sns_download_btn = 0x7f0200d1;
		public static final int sns_download_dele_normal = 0x7f0200d2;
		public static final int sns_download_dele_press = 0x7f0200d3;
		public static final int sns_download_delete = 0x7f0200d4;
		public static final int sns_download_delete_focus = 0x7f0200d5;
		public static final int sns_download_delete_normal = 0x7f0200d6;
		public static final int sns_download_normal_btn = 0x7f0200d7;
		public static final int sns_download_pause = 0x7f0200d8;
		public static final int sns_download_press_btn = 0x7f0200d9;
		public static final int sns_download_start = 0x7f0200da;
		public static final int sns_drift_bg = 0x7f0200db;
		public static final int sns_drift_big_bubble_1 = 0x7f0200dc;
		public static final int sns_drift_book_icon_lable_none = 0x7f0200dd;
		public static final int sns_drift_box = 0x7f0200de;
		public static final int sns_drift_btn2_normal = 0x7f0200df;
		public static final int sns_drift_btn_collect_normal = 0x7f0200e0;
		public static final int sns_drift_btn_collect_press = 0x7f0200e1;
		public static final int sns_drift_btn_drift_normal = 0x7f0200e2;
		public static final int sns_drift_btn_drift_press = 0x7f0200e3;
		public static final int sns_drift_button_hulue_selector = 0x7f0200e4;
		public static final int sns_drift_button_shouliu_selector = 0x7f0200e5;
		public static final int sns_drift_fot = 0x7f0200e6;
		public static final int sns_drift_list_arrow_down = 0x7f0200e7;
		public static final int sns_drift_list_arrow_up = 0x7f0200e8;
		public static final int sns_drift_list_drift_icon = 0x7f0200e9;
		public static final int sns_drift_scroll_bubble_01 = 0x7f0200ea;
		public static final int sns_drift_scroll_bubble_01_1 = 0x7f0200eb;
		public static final int sns_drift_scroll_bubble_01_2 = 0x7f0200ec;
		public static final int sns_drift_scroll_bubble_01_3 = 0x7f0200ed;
		public static final int sns_drift_scroll_bubble_02 = 0x7f0200ee;
		public static final int sns_drift_scroll_bubble_03 = 0x7f0200ef;
		public static final int sns_drift_scroll_bubble_04 = 0x7f0200f0;
		public static final int sns_drift_scroll_bubble_05 = 0x7f0200f1;
		public static final int sns_drift_scroll_bubble_06 = 0x7f0200f2;
		public static final int sns_drift_top_arrow_collect = 0x7f0200f3;
		public static final int sns_drift_top_arrow_drift = 0x7f0200f4;
		public static final int sns_fish_01 = 0x7f0200f5;
		public static final int sns_fish_1_1 = 0x7f0200f6;
		public static final int sns_fish_1_2 = 0x7f0200f7;
		public static final int sns_fish_2_1 = 0x7f0200f8;
		public static final int sns_fish_2_2 = 0x7f0200f9;
		public static final int sns_ind_center_avatar_frame = 0x7f0200fa;
		public static final int sns_ind_center_avatar_frame_white = 0x7f0200fb;
		public static final int sns_ind_center_blog_icon = 0x7f0200fc;
		public static final int sns_ind_center_fans_icon = 0x7f0200fd;
		public static final int sns_ind_center_normal_btn = 0x7f0200fe;
		public static final int sns_ind_center_press_btn = 0x7f0200ff;
		public static final int sns_index_point_normal = 0x7f020100;
		public static final int sns_index_point_press = 0x7f020101;
		public static final int sns_index_scroll_bg = 0x7f020102;
		public static final int sns_index_scroll_point_bg = 0x7f020103;
		public static final int sns_index_scroll_text_bg = 0x7f020104;
		public static final int sns_index_small_pic_bg = 0x7f020105;
		public static final int sns_index_small_pic_text_bg = 0x7f020106;
		public static final int sns_input_normal_background = 0x7f020107;
		public static final int sns_input_press_background = 0x7f020108;
		public static final int sns_label_list_arrow = 0x7f020109;
		public static final int sns_label_list_icon = 0x7f02010a;
	}

}
