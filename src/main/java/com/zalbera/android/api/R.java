package com.zalbera.android.api;

public final class R {
    public static final class array {
        public static final int functions=0x7f070000;
        public static final int sort_type=0x7f070001;
        public static final int weibo=0x7f070002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int dialog_title_blue=0x7f040002;
        public static final int text_num_gray=0x7f040001;
        public static final int transparent=0x7f040000;
    }
    public static final class dimen {
        public static final int dialog_bottom_margin=0x7f050003;
        public static final int dialog_btn_close_right_margin=0x7f050004;
        public static final int dialog_btn_close_top_margin=0x7f050005;
        public static final int dialog_left_margin=0x7f050000;
        public static final int dialog_right_margin=0x7f050002;
        public static final int dialog_title_height=0x7f050007;
        public static final int dialog_title_logo_left_margin=0x7f050006;
        public static final int dialog_top_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int bg_btn=0x7f020000;
        public static final int bg_content=0x7f020001;
        public static final int bg_delwords=0x7f020002;
        public static final int bg_delwords_nor=0x7f020003;
        public static final int bg_delwords_sel=0x7f020004;
        public static final int bg_title=0x7f020005;
        public static final int close_normal=0x7f020006;
        public static final int close_press=0x7f020007;
        public static final int close_selector=0x7f020008;
        public static final int del_pic=0x7f020009;
        public static final int dialog_bg=0x7f02000a;
        public static final int dota=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int icon_delwords=0x7f02000e;
        public static final int image_background=0x7f02000f;
        public static final int reader_bookshelf_pop_blank=0x7f020010;
        public static final int reader_bookshelf_pop_line=0x7f020011;
        public static final int title_logo=0x7f020012;
    }
    public static final class id {
        public static final int btnClose=0x7f090008;
        public static final int btnLogin=0x7f090002;
        public static final int btnSend=0x7f090009;
        public static final int btnShare=0x7f090005;
        public static final int content=0x7f090001;
        public static final int etEdit=0x7f090011;
        public static final int flPic=0x7f09000e;
        public static final int ivDelPic=0x7f090010;
        public static final int ivImage=0x7f09000f;
        public static final int list=0x7f090004;
        public static final int llImage=0x7f09000a;
        public static final int ll_text_limit_unit=0x7f09000c;
        public static final int rlTitle=0x7f090007;
        public static final int rlTotal=0x7f09000b;
        public static final int sort_list=0x7f090012;
        public static final int sort_num=0x7f090013;
        public static final int title=0x7f090000;
        public static final int tvResult=0x7f090006;
        public static final int tvToken=0x7f090003;
        public static final int tv_text_limit=0x7f09000d;
    }
    public static final class layout {
        public static final int content=0x7f030000;
        public static final int item=0x7f030001;
        public static final int loginmain=0x7f030002;
        public static final int main=0x7f030003;
        public static final int sendweibo=0x7f030004;
        public static final int share_mblog_view=0x7f030005;
        public static final int sort=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int attention=0x7f060002;
        public static final int cancel=0x7f060005;
        public static final int close=0x7f060007;
        public static final int del_pic=0x7f06000c;
        public static final int delete_all=0x7f060003;
        public static final int hello=0x7f060000;
        public static final int ok=0x7f060004;
        public static final int please_login=0x7f060009;
        public static final int send=0x7f060006;
        public static final int send_failed=0x7f06000b;
        public static final int send_sucess=0x7f06000a;
        public static final int share_dialog_title=0x7f060008;
    }
    public static final class style {
        public static final int ContentOverlay=0x7f080000;
        public static final int customDialog=0x7f080001;
    }
}
