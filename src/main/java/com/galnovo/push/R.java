package com.galnovo.push;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020113;
    }
    public static final class id {
        public static final int buttonClose = 0x7f0902ad;
        public static final int buttonConnect = 0x7f0902ae;
        public static final int buttonToChat = 0x7f0902af;
        public static final int chat_btn_send = 0x7f09006d;
        public static final int chat_edittext_input = 0x7f09006e;
        public static final int chat_listview_content = 0x7f0902b0;
        public static final int editTextAppKey = 0x7f0902b1;
        public static final int editTextReceiverId = 0x7f0902b2;
        public static final int editTextUserId = 0x7f0902b3;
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
