package com.zalbera.read;

/**
 * Resource identifier class R. The nested id holder names the view identifiers.
 */
public final class R {

	public static final class id {
		public static final int person_pic = 2131231130;
		public static final int person_seting = 2131231158;
		public static final int person_setting = 2131231136;
		public static final int person_seting_edit = 2131231137;
		public static final int person_time_pic = 2131231138;
		public static final int person_mes = 2131231139;
		public static final int person_personmescount = 2131231140;
		public static final int person_libbookcount = 2131231141;
		public static final int person_myblogs = 2131231143;
		public static final int person_microblog_count = 2131231145;

		public static final int person_mycollection = 2131231146;
		public static final int person_silknoodles = 2131231150;
		public static final int person_silknoodles_relativelayout = 2131231148;
		public static final int person_silknoodles_pic = 2131231149;
		public static final int person_silknoodles_count = 2131231151;

		public static final int person_name = 2131231161;
		public static final int person_name_edit = 2131231162;
		public static final int person_seting_edit_update = 2131231159;
		public static final int person_linearLayout = 2131231160;
		public static final int person_sex = 2131231163;
		public static final int person_linearLayout_district = 2131231165;
		public static final int person_linearLayout_sendword = 2131231168;
		public static final int person_sendword = 2131231169;
		public static final int person_sendword_edit = 2131231170;

		public static final int sans = 2131230721;
		public static final int serif = 2131230722;
		public static final int tag_first = 2131230724;
		public static final int tag_second = 2131230725;
		public static final int tag_isChecked = 2131230726;
		public static final int scanfile_tag_view = 2131230727;
		public static final int scanfile_tag_position = 2131230728;
		public static final int scanfile_tag_checked = 2131230729;
		public static final int specialdetaillist = 2131230739;
		public static final int speciallist = 2131230738;
		public static final int showmore = 2131230734;
		public static final int progressbar = 2131230733;
		public static final int title = 2131230742;
		public static final int positiveButton = 2131230745;
		public static final int read_progress = 2131230752;
		public static final int space3 = 2131230779;
		public static final int tabwidget_layout = 2131230774;
		public static final int tab_layout = 2131230775;
		public static final int share_weibo = 2131230756;
		public static final int sort = 2131230757;
		public static final int popwindow = 2131230856;
		public static final int progressBar = 2131230877;
		public static final int this_book = 2131230927;
		public static final int search_results = 2131230929;
		public static final int send_report = 2131230934;
		public static final int report_text = 2131230933;
		public static final int relativeLayout1 = 2131230995;
		public static final int showfilelistView = 2131230994;
		public static final int result_text = 2131230992;
		public static final int scan_result_text = 2131230991;
		public static final int verify_msg = 2131230989;
		public static final int verify_code_input = 2131230990;
		public static final int plugin_dialog_text = 2131230986;
		public static final int plugin_dialog_checkbox = 2131230987;
		public static final int scan_btn = 2131230996;
		public static final int scanFile_check = 2131231000;
		public static final int scanFile_upload = 2131231001;
		public static final int scanFile_title = 2131231004;
		public static final int scanFile_format = 2131231006;
		public static final int search_loading = 2131231007;
		public static final int search_show_msg = 2131231008;
		public static final int seebar_common_Layout = 2131231011;
		public static final int seek_bar_brightness = 2131231012;
		public static final int seek_bar_brightness_nt = 2131231013;
		public static final int seek_bar_brightness_other = 2131231014;
		public static final int setvertical = 2131231021;
		public static final int setland = 2131231020;
		public static final int setauto = 2131231022;
		public static final int view_reader_settings = 2131231023;
		public static final int settings_header = 2131231024;
		public static final int settings_return = 2131231025;
		public static final int settings_title = 2131231026;
		public static final int switch_fullscreen_on = 2131231028;
		public static final int switch_fullscreen_off = 2131231029;
		public static final int switch_page_effect_slide = 2131231030;
		public static final int switch_page_effect_move = 2131231031;
		public static final int switch_page_effect_real = 2131231032;
		public static final int switch_page_effect_none = 2131231033;
		public static final int switch_set_rest_30m = 2131231034;
		public static final int switch_set_rest_45m = 2131231035;
		public static final int switch_set_rest_60m = 2131231036;
		public static final int switch_set_rest_90m = 2131231037;
		public static final int switch_set_rest_none = 2131231038;
		public static final int reader_settings_font_list = 2131231044;
		public static final int shelf_exit_dialog_content = 2131231045;
		public static final int shelf_exit_dialog_delete_confirm = 2131231046;
		public static final int shelf_exit_dialog_delete_negative = 2131231047;
		public static final int widget_seekbar_margins = 2131231042;
		public static final int reader_theme = 2131231072;
		public static final int reader_theme_default = 2131231073;
		public static final int reader_theme_parchment = 2131231074;
		public static final int reader_theme_paper = 2131231075;
		public static final int reader_theme_night = 2131231076;
		public static final int toast_title = 2131231077;
		public static final int toast_text = 2131231078;
		public static final int toc_customer_tree_item_text = 2131231079;
		public static final int toc_tree_item_icon = 2131231080;
		public static final int toc_tree_item_text = 2131231081;
		public static final int search_next_btn = 2131231071;
		public static final int search_pre_btn = 2131231070;
		public static final int start_tips = 2131231062;
		public static final int view_loading = 2131230822;
		public static final int photograph = 2131230874;
		public static final int share_btn = 2131230821;
		public static final int rlayout = 2131230817;
		public static final int scanfile_loading = 2131230824;
		public static final int textToolMenuBar = 2131230816;
		public static final int relativelayout_menu = 2131230836;
		public static final int view_pop_setting = 2131230842;
		public static final int read_mode_switch = 2131230851;
		public static final int topMenuBottomLine = 2131230852;
		public static final int read_popsetting_entry = 2131230850;
		public static final int read_bookshelf = 2131230846;
		public static final int read_catalog = 2131230847;
		public static final int pop_view = 2131230840;
		public static final int shouView = 2131231113;
		public static final int topBackButton = 2131230867;
		public static final int topMenuView = 2131230866;
		public static final int reader_v2_photographDialog_layout = 2131230861;
		public static final int titlesView = 2131231339;
		public static final int rplayBtn = 2131231203;
		public static final int rplayText = 2131231202;
		public static final int viewflipper = 2131231232;
		public static final int search_result_alert_v2 = 2131231439;
		public static final int tvBookBlogContent = 2131231243;
		public static final int tvblogType = 2131231236;
		public static final int sns_listendtailist = 2131231319;
		public static final int sns_v2_downloadbtn = 2131231251;
		public static final int search_result_str_v2 = 2131231430;
		public static final int refresh_text_v2 = 2131231416;
		public static final int search_out_layout = 2131231410;
		public static final int refresh_layout_v2 = 2131231413;
		public static final int sns_setting_view_layout = 2131231441;
		public static final int v2_login_id_layout = 2131231326;
		public static final int v2_register_cancelbtn = 2131231407;
		public static final int v2_bkfriend_button_sns = 2131231435;
		public static final int search_result_img_v2 = 2131231429;
		public static final int v2_search_edit_sns = 2131231432;
		public static final int v2_login_pw_layout = 2131231328;
		public static final int v2_register_userPwLl = 2131231402;
		public static final int search_edit_v2 = 2131231411;
		public static final int sns_v2_categoryName = 2131231278;
		public static final int sns_v2_category_bookName = 2131231279;
		public static final int sns_v2_attention_text = 2131231367;
		public static final int v2_search_button_book = 2131231418;
		public static final int sns_v2_mybookName = 2131231372;
		public static final int sns_v2_longClickDialog_cancle = 2131231377;
		public static final int scrollview_version = 2131231454;
		public static final int v2_login_id = 2131231327;
		public static final int sns_v2_deleteBook_ok = 2131231368;
		public static final int v2_login_loginbtn = 2131231330;
		public static final int sns_v2_longClickDialog_bookName = 2131231373;
		public static final int v2_register_loginbtn = 2131231406;
		public static final int recommend_txt_v2 = 2131231431;
		public static final int v2_register_userIdLl = 2131231400;
		public static final int sns_v2_deleteBook_cancle = 2131231369;
		public static final int sns_v2_mybookCover = 2131231370;
		public static final int sns_v2_readbtn = 2131231252;
		public static final int v2_login_registerbtn = 2131231331;
		public static final int switch_system_on = 2131231349;
		public static final int sns_v2_bookreview = 2131231247;

		//选择主题
		public static final int theme_blue = 2131231444;
		public static final int theme_black = 2131231445;
		public static final int theme_add = 2131231446;

		public static final int sns_v2_categorylist = 2131231276;
		public static final int searchbar_btn = 2131230760;

		public static final int progressBar2 = 2131231173;

		public static final int switch_message_on = 2131231343;
		public static final int switch_message_off = 2131231344;

		public static final int switch_attention_on = 2131231345;
		public static final int switch_attention_off = 2131231346;

		public static final int sns_v2_mybook_gv = 2131231379;
		public static final int switch_recover_on = 2131231347;
		public static final int switch_recover_off = 2131231348;
		public static final int switch_system_off = 2131231350;

		public static final int sns_v2_progress_bt = 2131231409;

		public static final int readprogress_pre_btn = 2131230833;
		public static final int readprogress_next_btn = 2131230834;

		public static final int rl1 = 2131231233;

		public static final int sharea = 2131231234;

		public static final int search_booklist_layout_v2 = 2131231421;

		public static final int start_content_view = 2131231451;

		public static final int publisher_icon = 2131231386;
		public static final int publisherCoverView = 2131231389;
		public static final int publisherNameView = 2131231390;
		public static final int publisherDescription = 2131231391;
		public static final int publisherTop = 2131231392;
		public static final int publisherlist = 2131231393;
		public static final int version_date = 2131231457;
		public static final int sns_v2_longClickDialog_share = 2131231376;
		public static final int topmenu = 2131230838;
		public static final int publishernewslist = 2131231394;
		public static final int start_back_view = 2131231453;

		public static final int photo_album = 2131231464;
		public static final int take_photos = 2131231463;
		public static final int scanfile_btn = 2131231380;

		public static final int singleContentView = 2131231341;

		public static final int pop_note_tv = 2131230855;
		public static final int prev = 2131231323;
		public static final int publishrecommendlist = 2131231395;
		public static final int reader_bookSelf_top = 2131231056;
		public static final int reader_themedialog = 2131230843;
		public static final int reader_v2_clearPhoto = 2131230864;
		public static final int reader_v2_photograph = 2131230862;
		public static final int reader_v2_photograph_dialog_cancle = 2131230865;
		public static final int reader_v2_user_album = 2131230863;
		public static final int readpregress_layout_horizon = 2131230827;
		public static final int readprogress_seebar_common_Layout = 2131230829;
		public static final int refresh_button_v2 = 2131231415;
		public static final int rel_main = 2131231332;
		public static final int rel_top = 2131231157;
		public static final int relativelist = 2131231256;
		public static final int reply_remind_layout = 2131231354;
		public static final int result = 2131231408;
		public static final int right_layout = 2131230849;
		public static final int root_view_book = 2131230859;
		public static final int search_button_v2 = 2131231412;
		public static final int searchbar_et = 2131230761;
		public static final int smaill = 2131231017;
		public static final int sns_exit_dialog_delete_negative = 2131231188;
		public static final int sns_photosdialog__confirm = 2131231185;
		public static final int sns_photosdialog_pic = 2131231186;
		public static final int sns_retry = 2131231184;
		public static final int sns_search_result_layout = 2131231428;
		public static final int sns_takephotos_dialog_confirm = 2131231187;
		public static final int sns_v2_categoryCover = 2131231277;
		public static final int sns_v2_longClickDialog_delete = 2131231375;
		public static final int sns_v2_longClickDialog_readProgress = 2131231374;
		public static final int specialNameView = 2131231131;
		public static final int start_front_view = 2131231452;
		public static final int stop = 2131231322;
		public static final int system_message_text = 2131231129;
		public static final int system_message_view = 2131231128;
		public static final int text_layout = 2131231459;
		public static final int tools_plate = 2131230944;
		public static final int topCommonButton = 2131230870;
		public static final int top_back_button = 2131231179;
		public static final int tvBlogTime = 2131231219;
		public static final int tvBlogTitle = 2131231220;
		public static final int tvBlogUserName = 2131231218;
		public static final int tvDiscussCount = 2131231211;
		public static final int tvRplayBlogUserName = 2131231195;
		public static final int tvRplayContent = 2131231197;
		public static final int tvRplayTime = 2131231196;
		public static final int tv_menu_item_title = 2131231306;
		public static final int user = 2131231114;
		public static final int userName_addTime = 2131231217;
		public static final int userType = 2131231194;
		public static final int usercover = 2131231115;
		public static final int username = 2131231116;
		public static final int v2_article_button_sns = 2131231434;
		public static final int v2_login_pw = 2131231329;
		public static final int v2_register_confirmPwLl = 2131231404;
		public static final int v2_register_confirm_password = 2131231405;
		public static final int v2_register_id = 2131231401;
		public static final int v2_register_password = 2131231403;
		public static final int v2_search_button_sns = 2131231433;
		public static final int v2_search_edit_book = 2131231417;
		public static final int version_checkbtn = 2131231458;
		public static final int version_versiontv = 2131231456;
		public static final int widget_seekbar_readprogress_day_horizon = 2131230830;
		public static final int widget_seekbar_readprogress_nt_horizon = 2131230831;
		public static final int widget_seekbar_readprogress_other_horizon = 2131230832;
	}
}
