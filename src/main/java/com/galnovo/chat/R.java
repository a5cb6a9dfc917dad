package com.galnovo.chat;

public final class R {

    public static final class color {
        public static final int blue=0x7f070000;
        public static final int white=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int btn=0x7f020080;
        public static final int btn_cancel=0x7f020083;
        public static final int btn_cancel_pre=0x7f020084;
        public static final int btn_pre=0x7f020098;
        public static final int btn_speak=0x7f02009e;
        public static final int btn_speak_pre=0x7f02009f;
        public static final int chat_audio_left_play_normal=0x7f0200b3;
        public static final int chat_audio_left_stop_normal=0x7f0200b4;
        public static final int chat_audio_right_play_normal=0x7f0200b5;
        public static final int chat_audio_right_stop_normal=0x7f0200b6;
        public static final int chat_audio_start_normal=0x7f0200b7;
        public static final int chat_audio_start_pressed=0x7f0200b8;
        public static final int chat_audio_start_selector=0x7f0200b9;
        public static final int chat_audio_stop_normal=0x7f0200ba;
        public static final int chat_audio_stop_pressed=0x7f0200bb;
        public static final int chat_audio_stop_selector=0x7f0200bc;
        public static final int chat_friend_pic_nor_6=0x7f0200bd;
        public static final int chat_user_pic_nor_7=0x7f0200be;
        public static final int chat_wait=0x7f0200bf;
        public static final int chat_wait_pic=0x7f0200c0;
        public static final int ic_launcher=0x7f020113;
        public static final int input=0x7f020152;
        public static final int main_bg=0x7f020171;
        public static final int push=0x7f0201b0;
        public static final int recordaudio_imgbtn_bg=0x7f0201b2;
        public static final int send_btn_bg=0x7f0201c6;
        public static final int tabbar_speak=0x7f0201d9;
        public static final int tabbar_speak_pre=0x7f0201da;
        public static final int textview_bg=0x7f0201ee;
    }
    public static final class id {
        public static final int action_settings=0x7f0902ac;
        public static final int attachment_CaptureAudio_Bar=0x7f090102;
        public static final int attachment_CaptureAudio_Btn=0x7f090101;
        public static final int attachment_CaptureAudio_Duration=0x7f090104;
        public static final int attachment_CaptureAudio_Text=0x7f090103;
        public static final int bar_title_root=0x7f090069;
        public static final int button1=0x7f09009f;
        public static final int button2=0x7f09011b;
        public static final int button3=0x7f09011a;
        public static final int chat_btn_send=0x7f09006d;
        public static final int chat_btn_send_audio=0x7f09006c;
        public static final int chat_edittext_input=0x7f09006e;
        public static final int chat_item_receiveaudio=0x7f090120;
        public static final int chat_item_receiveaudio_duration=0x7f090124;
        public static final int chat_item_receiveaudio_img=0x7f090123;
        public static final int chat_item_receiveaudio_name=0x7f090122;
        public static final int chat_item_receiveaudio_time=0x7f090121;
        public static final int chat_item_receivetext=0x7f09011c;
        public static final int chat_item_receivetext_name=0x7f09011e;
        public static final int chat_item_receivetext_text=0x7f09011f;
        public static final int chat_item_receivetext_time=0x7f09011d;
        public static final int chat_item_sendaudio=0x7f090129;
        public static final int chat_item_sendaudio_duration=0x7f09012c;
        public static final int chat_item_sendaudio_img=0x7f09012d;
        public static final int chat_item_sendaudio_name=0x7f09012b;
        public static final int chat_item_sendaudio_time=0x7f09012a;
        public static final int chat_item_sendtext=0x7f090125;
        public static final int chat_item_sendtext_name=0x7f090127;
        public static final int chat_item_sendtext_text=0x7f090128;
        public static final int chat_item_sendtext_time=0x7f090126;
        public static final int chat_listview_records=0x7f090070;
        public static final int chat_records_ll=0x7f09006f;
        public static final int chat_send_ll=0x7f09006b;
        public static final int chat_textview_username=0x7f09006a;
        public static final int editText1=0x7f09002a;
        public static final int friend_layout_middle=0x7f090171;
        public static final int friend_textview_friends=0x7f090172;
        public static final int friend_textview_groups=0x7f090173;
        public static final int friend_viewpager=0x7f090174;
        public static final int friends_listview=0x7f090175;
        public static final int friendsItem_title=0x7f090177;
        public static final int friendsItem_unread=0x7f090178;
        public static final int groups_listview=0x7f090176;
        public static final int item_from_content=0x7f09019d;
        public static final int scrollView1=0x7f090073;
        public static final int textView1=0x7f090028;
        public static final int textView2=0x7f090029;
    }
    public static final class layout {
        public static final int activity_chat=0x7f03001e;
        public static final int activity_list_notification=0x7f030026;
        public static final int activity_main=0x7f030027;
        public static final int activity_test_notification=0x7f030039;
        public static final int capture_audio_dialog=0x7f030042;
        public static final int chat_activtiy=0x7f030048;
        public static final int chat_record_activtiy=0x7f030049;
        public static final int chatlist_item=0x7f03004a;
        public static final int contact_activity=0x7f03005f;
        public static final int contact_list_friends=0x7f030060;
        public static final int contact_list_groups=0x7f030061;
        public static final int contact_list_item=0x7f030062;
        public static final int listview_item_left=0x7f030075;
        public static final int listview_item_right=0x7f030076;
    }
    public static final class menu {
        public static final int db_test=0x7f0d0007;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int api_listview_footer_hint_normal=0x7f050008;
        public static final int api_listview_footer_hint_ready=0x7f050009;
        public static final int api_listview_header_hint_loading=0x7f050006;
        public static final int api_listview_header_hint_normal=0x7f050004;
        public static final int api_listview_header_hint_ready=0x7f050005;
        public static final int api_listview_header_last_time=0x7f050007;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int notification_info=0x7f05000b;
        public static final int title_activity_chat=0x7f050003;
        public static final int title_activity_db_test=0x7f05000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int liusj_styles_for_dialog_attachment_capture_audio=0x7f060002;
    }
}
