package com.galnovo.push;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020113;
    }
    public static final class id {
        public static final int chat_btn_send = 0x7f09006d;
        public static final int chat_edittext_input = 0x7f09006e;
        public static final int item_from_content = 0x7f09019d;
    }
    public static final class layout {
        public static final int activity_chat = 0x7f03001e;
        public static final int activity_main = 0x7f030027;
        public static final int listview_item_left = 0x7f030075;
        public static final int listview_item_right = 0x7f030076;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
    }
}
