/*
 * Holds one reading theme as a flat set of public int fields, each a resource id or color for some
 * part of the reader: page backgrounds, text, menus, lists, bookmark gestures, text selection and
 * the settings panel. Every field starts at 0 except the four audio fields, which point at fixed
 * drawables. A theme therefore holds only what it assigns afterwards. The theme classes that
 * ThemeMgr stores are assigned to ReadTheme, so they are subclasses of it. Callers read the fields
 * straight from the instance ThemeMgr returns, with no getters and no checks.
 */
package com.zalbera.reader.theme;

import com.zalbera.read.R;

/**
 * The fields are public and mutable, and ThemeMgr caches one instance per index, so writing to a
 * field here changes it for every later caller of that theme.
 */
public class ReadTheme {
    /**
     * Static, so this is one value shared by all themes rather than a per-theme setting; switching
     * themes does not reset it.
     */
    public static int CURRENT_PAGEBACK_COLOR = 0;              // 当前背景色

    // 左边背景
    public int themeBgSinglePageLeft = 0;
    /**
     * Sits under the left-background heading with themeBgSinglePageLeft; like them, it is 0 until
     * a theme assigns it.
     */
    public int themeBackgroundRight = 0;

    // 右边背景
    public int readPageBackgroundColor = 0;
    /**
     * A field still at 0 means the theme gave no value; Android throws Resources.NotFoundException
     * if 0 is passed to a resource lookup, so readers must handle that case.
     */
    public int themeBackgroundFill = 0;

    // 阅读区顶步标题
    public int bookTitleColor = 0;

    // 正文文字颜色
    public int contentTextColor = 0;

    // 批注小飞机
    public int annotationIcon = 0;

    // 超级链接颜色
    public int hyperLinkColor = 0;

    // 时间标志icon
    public int readerPage_clockIcon = 0;

    // 时间颜色
    public int readerPage_timeColor = 0;

    // 进度文本颜色
    public int readProgressTextColor = 0;

    // 电池图标
    public int readerPage_batteryIcon = 0;
    // 电池颜色
    public int readerPage_batteryColor = 0;

    //跳页进度tip color
    public int jumpReadProgressTipColor = 0;

    // 底部菜单按钮的颜色
    public int bottomMenu_TextColor = 0;

    // 底部主栏：搜索按钮selector
    public int bottomMenu_searchBtnSelector = 0;

    // 底部主栏：评论按钮selector
    public int bottomMenu_commentBtnSelector = 0;

    // 底部主栏：听书按钮selector
    public int bottomMenu_listenBtnSelector = 0;

    // 底部主栏：设置按钮selector
    public int bottomMenu_settingBtnSelector = 0;

    // 底部主栏：设置按钮ICON背景色(根据主题背景色变化改变)
    public int bottomMenu_settingBtnColor = 0;

    // 底部子栏：搜索条栏 背景图片
    public int searchbarPanelBg = 0;

    // 底部子栏：搜索输入框背景图片
    public int searchInputBg = 0;

    /**
     * Has no heading of its own and belongs with the search input fields around it.
     */
    public int searchInputTextColor = 0;

    // 底部子栏：确定按钮selector
    public int confirmSearchBtnSelector = 0;

    // 底部子栏：搜索结果--上一个按钮selector
    public int searchResultPreBtnSelector = 0;

    // 底部子栏：搜索结果--下一个按钮selector
    public int searchResultNextBtnSelector = 0;

    // 底部子栏：听书-背景
    public int listenPanelBg = 0;


    // 底部子栏：听书-开始按钮selector
    public int listenBookBtnStartSelector = 0;

    // 底部子栏：听书-暂停按钮selector
    public int listenBookBtnPauseSelector = 0;

    // 底部子栏：听书-停止按钮selector
    public int listenBookBtnStopSelector = 0;

    // 底部子栏：听书-停止按钮--文字颜色
    public int listenBookBtnStopTextColor = 0;

    // Catalog---目录按钮背景图片
    public int catalogBtnNormal = 0;

    // Catalog--目录按钮的focus状态背景图片
    public int catalogBtnGetFocus = 0;

    // Catalog-- 未解析成功的目录背景图
    public int catalogNoneImageBg = 0;

    // 目录selector
    public int catalogBtnSelector;

    // Note-- 批注按钮背景图片
    public int noteBtnNormal = 0;

    // Note--批注按钮的focus状态背景图片
    public int noteBtnGetFocus = 0;

    // 批注按钮selector
    public int noteBtnSelector = 0;


    // bookMark-- 书签按钮背景图片
    public int bookMarkBtnNormal = 0;

    // BookMark--书签按钮的focus状态背景图片
    public int bookMarkBtnGetFocus = 0;

    // 书签按钮selector
    public int bookMarkBtnSelector = 0;

    // 书签- 未解析成功的 背景图
    public int bookMarkNoImageBg = 0;

    // 书签-无内容提示
    public int bookMarkNoImageTip = 0;

    //批注列表 无内容背景图
    public int bookNoteNoImageBg = 0;

    /**
     * Pairs with bookNoteNoImageBg above, as bookMarkNoImageTip pairs with bookMarkNoImageBg.
     */
    public int bookNoteNoImageTip = 0;

    public int cnbListBg = 0;

    // 批注item删除按钮的selector
    public int noteItemDeleteBtnSelector = 0;

    // Catalog and Note 分隔线的颜色
    public int listItemDivideLine = 0;

    // Catalog 和 Note背景色模板
    public int listBgSelector = 0;

    // 书签：listItem ICON的图片
    public int bookMarkItemIcon = 0;

    // Catalog and Note and BookMark 文字颜色
    public int catalog_bookMark_note_btn_color = 0;

    /**
     * Shared by the catalog, bookmark and note lists, like the text color above it.
     */
    public int catalog_bookMark_note_bg = 0;

    /**
     * An int field with no initializer gets the same 0 as the explicit "= 0" fields, so the two
     * styles mixed in this class behave the same.
     */
    public int catalog_note_noContendTipColor;

    //add bookMark
    public int addBookMark_logo;

    /**
     * The add-bookmark fields from here down stay 0 unless a theme sets them.
     */
    public int addBookMark_move_backGround;

    public int addBookMark_text_image;

    public int addBookMark_tip_image;

    public int bookMark_show_image;

    //remove bookMark
    public int removeBookMark_text_image;

    /**
     * The remove-bookmark group mirrors the add group: text image, tip image, then the show/hide
     * image.
     */
    public int removeBookMark_tip_image;

    public int bookMark_hide_image;

    /**
     * The drag tip fields come in an add and remove pair, followed by three drag-down fields.
     */
    public int addBookMark_tip_drag;

    public int removeBookMark_tip_drag;

    public int bookmark_drag_down;

    public int bookmark_drag_down_rtod;

    public int bookmark_drag_down_right;

    /**
     * Declared here, apart from setting_small_font_normal and setting_small_font_press further
     * down under the font-size settings.
     */
    public int setting_small_font_selector;

    /**
     * Explicit 0, the same value the bare declarations nearby get by default.
     */
    public int pageShadowTop = 0;

    //阅读界面 查询注 书签
    public int readView_BookMarkIcon;

    //选择文本 工具条 背景颜色
    public int textToolBar_backGround;

    /**
     * Pairs with textToolBar_backGround above for the focused button state.
     */
    public int textToolBar_btn_focus_backGround;

    public int reader_texttool_menubar_btn_selector;
    //选择文本 工具条 文本颜色
    public int textToolBar_btn_textColor;

    //选择文本 选择工具
    public int highLight_select_tool_top;

    //选择文本 选择工具
    public int highLight_select_tool_bottom;

    //选择文本 文本颜色
    public int highLight_selectTextColor;

    //选择文本 文本背景颜色
    public int highLight_selectTextBgColor;
    //选择没有批注的文本 文本颜色
    public int highLight_selectTextColor_noNote;

    //选择没有批注的文本 文本背景颜色
    public int highLight_selectTextBgColor_noNote;

    //放大镜 背景索引
    public int magniferView_image;

    /**
     * The up and down pair here has no heading and defaults to 0.
     */
    public int reader_readnote_bg_up;

    public int reader_readnote_bg_down;

    // 批注浮动层 文本
    public int pop_note_textColor;

    // 选择文本 框内文本背景
    public int highLight_bgColor;

    /*------------------------工具菜单栏-----------------------*/

    // 工具菜单栏背景
    public int tool_menu_bg_bottom = 0;

    // 底部工具条背景
    public int tool_menu_tool_bg = 0;

    // 书架Icon
    public int tool_menu_bookshelf = 0;
    // 书架Icon 按钮按下时背景
    public int tool_menu_bookshelf_press = 0;
    // 书架按钮 的selector
    public int tool_menu_bookshelf_selector = 0;

    // 目录Icon
    public int tool_menu_catalog = 0;
    // 目录按钮按下状态的背景
    public int tool_menu_catalog_press = 0;
    // 目录按钮正常状态背景
    public int tool_menu_catalog_normal = 0;
    // 目录按钮的selector
    public int tool_menu_catalog_selector = 0;

    // 亮度设置按钮
    public int tool_menu_modelight = 0;
    // 亮度按钮按下状态背景
    public int tool_menu_modelight_press = 0;
    // 亮度按钮正常状态背景
    public int tool_menu_modelight_normal = 0;
    // 亮度按钮的selector
    public int tool_menu_modelight_selector = 0;

    // 设置按钮
    public int tool_menu_setting = 0;
    // 设置按钮按下状态的背景
    public int tool_menu_setting_press = 0;
    // 设置按钮的正常状态背景
    public int tool_menu_setting_normal = 0;
    // 设置按钮的selector
    public int tool_menu_setting_selector = 0;

    //---------------------------设置面板-----------------------//
    // 设置面板背景
    public int setting_bg = 0;
    // item Bg
    public int setting_item_bg = 0;
    // 屏幕亮度调节 条
    public int setting_small_light = 0;
    // 屏幕亮度拖动条
    public int setting_big_light = 0;
    // 主题提示语字体颜色
    public int themeTipColor = 0;


    //---------------------------设置对话框--------------------//
    // 设置之弹出对话框--下拉箭头
    public int show_down_arrow = 0;
    // 设置之弹出对话框--item之间分隔线
    public int show_item_arrow = 0;
    // 设置对话框的字体颜色
    public int setting_dialog_textColor = 0;

    // 设置--滚动条--进度条背景
    public int setting_progress_bar_normal = 0;
    // 设置--滚动条--进度 总量条
    public int setting_progress_bar_press = 0;
    // 设置--滚动条--拖动条
    public int setting_progress_bar_selector = 0;

    // 设置背景亮度拖动条
    public int setting_progress_thume_normal = 0;
    // 设置背景亮度拖动条
    public int setting_progress_thume_press = 0;
    /**
     * Completes the thume pair above; like every selector field here it starts at 0 until a theme
     * fills it.
     */
    public int setting_pro_gress_thume_selector = 0;

    // 设置字体大小
    public int setting_small_font_normal = 0;
    /**
     * Each font and screen-mode group below keeps the order normal, press, then selector.
     */
    public int setting_small_font_press = 0;
    // 设置字体大小
    public int setting_big_font_normal = 0;
    /**
     * The big-font group holds all three of its values here.
     */
    public int setting_big_font_press = 0;
    /**
     * The small-font selector sits apart from this group, near the bookmark drag fields.
     */
    public int setting_big_font_selector = 0;

    // 设置、横屏
    public int setting_land_mode_normal = 0;
    /**
     * Landscape, portrait and auto groups share the same three-field shape, all defaulting to 0.
     */
    public int setting_land_mode_press = 0;
    public int setting_land_mode_selector = 0;

    // 设置、竖屏
    public int setting_portrait_mode_normal = 0;
    public int setting_portrait_mode_press = 0;
    public int setting_portrait_mode_selector = 0;

    // 设置、自动
    public int setting_auto_mode_normal = 0;
    public int setting_auto_mode_press = 0;
    public int setting_auto_mode_selector = 0;

    //主题设置条目背景
    public int theme_item_background = 0;

    // 听书-暂停
    public int reader_audio_pause = R.drawable.sns_public_radio_pause_btn_normal;
    // 听书-播放
    public int reader_audio_resume = R.drawable.sns_public_radio_start_btn_normal;
    // 听书-停止
    public int reader_audio_cancel = R.drawable.reader_pop_audio_play_cancel_btn_normal;
    // 听书-背景
    public int reader_audio_bg = R.drawable.reader_pop_audio_play_bg;

    /**
     * Unlike the four audio fields above, whose fixed drawable ids every subclass inherits unless
     * it reassigns them, this one starts at 0.
     */
    public int divideLine = 0;

    /**
     * The top-menu and bottom-menu line fields of the long-click dialog are a pair with no
     * initializer.
     */
    public int reader_longClickDialog_topMenuBottomLine_res;

    public int reader_longClickDialog_bottomMenuTopLine_res;

    /**
     * The remark and read-progress fields that end the class have no initializer, so any theme
     * that doesn't assign them reads 0.
     */
    public int reader_remark;
    public int reader_remark_pop_arrow_up;
    public int reader_remark_pop_arrow_down;
    public int reader_remark_pop_mid;
    /**
     * The previous and next selectors are a pair, like searchResultPreBtnSelector and
     * searchResultNextBtnSelector.
     */
    public int reader_readprogress_pre_btn_selector;
    public int reader_readprogress_next_btn_selector;
}
