package com.lantatix.alarm;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int add_time=0x7f020000;
        public static final int alarm_icon=0x7f020001;
        public static final int arrow_down=0x7f020002;
        public static final int arrow_up=0x7f020003;
        public static final int back_n=0x7f020004;
        public static final int back_s=0x7f020005;
        public static final int btn=0x7f020006;
        public static final int btn1=0x7f020007;
        public static final int btn_close=0x7f020008;
        public static final int btn_close_bg=0x7f020009;
        public static final int btn_dot=0x7f02000a;
        public static final int btn_down=0x7f02000b;
        public static final int btn_left_conf=0x7f02000c;
        public static final int btn_left_n=0x7f02000d;
        public static final int btn_left_s=0x7f02000e;
        public static final int btn_off_bg=0x7f02000f;
        public static final int btn_on_bg=0x7f020010;
        public static final int btn_right_conf=0x7f020011;
        public static final int btn_right_n=0x7f020012;
        public static final int btn_right_s=0x7f020013;
        public static final int btn_up=0x7f020014;
        public static final int btn_volume=0x7f020015;
        public static final int check_n=0x7f020016;
        public static final int check_s=0x7f020017;
        public static final int checkmic_s=0x7f020018;
        public static final int clock_bg=0x7f020019;
        public static final int countdown_n=0x7f02001a;
        public static final int countdown_s=0x7f02001b;
        public static final int date_n=0x7f02001c;
        public static final int date_s=0x7f02001d;
        public static final int delete=0x7f02001e;
        public static final int dialog_bg=0x7f02001f;
        public static final int dot_bg=0x7f020020;
        public static final int dot_n=0x7f020021;
        public static final int dot_s=0x7f020022;
        public static final int emter_arrow=0x7f020023;
        public static final int enter=0x7f020024;
        public static final int enter_home_n=0x7f020025;
        public static final int enter_home_s=0x7f020026;
        public static final int help_n=0x7f020027;
        public static final int help_s=0x7f020028;
        public static final int hour=0x7f020029;
        public static final int ic_launcher=0x7f02002a;
        public static final int img_kb_line_bottom=0x7f02002b;
        public static final int img_kb_line_center=0x7f02002c;
        public static final int img_kb_line_left=0x7f02002d;
        public static final int img_kb_line_right=0x7f02002e;
        public static final int img_kb_line_top=0x7f02002f;
        public static final int jump_home_n=0x7f020030;
        public static final int jump_home_s=0x7f020031;
        public static final int minute=0x7f020032;
        public static final int next_page_down=0x7f020033;
        public static final int next_page_up=0x7f020034;
        public static final int qeek_logo=0x7f020035;
        public static final int reduce=0x7f020036;
        public static final int refresh=0x7f020037;
        public static final int repeat_icon=0x7f020038;
        public static final int reset_n=0x7f020039;
        public static final int reset_s=0x7f02003a;
        public static final int ring_icon=0x7f02003b;
        public static final int ring_n=0x7f02003c;
        public static final int ring_s=0x7f02003d;
        public static final int scroll_bar=0x7f02003e;
        public static final int second=0x7f02003f;
        public static final int send_n=0x7f020040;
        public static final int send_s=0x7f020041;
        public static final int send_success=0x7f020042;
        public static final int sending=0x7f020043;
        public static final int set_n=0x7f020044;
        public static final int set_s=0x7f020045;
        public static final int special_n=0x7f020046;
        public static final int special_s=0x7f020047;
        public static final int splash_1=0x7f020048;
        public static final int splash_2=0x7f020049;
        public static final int splash_3=0x7f02004a;
        public static final int tuch_more=0x7f02004b;
        public static final int vibrate_icon=0x7f02004c;
        public static final int vol_max=0x7f02004d;
        public static final int vol_min=0x7f02004e;
        public static final int wakeup_n=0x7f02004f;
        public static final int wakeup_s=0x7f020050;
        public static final int weather_icon=0x7f020051;
        public static final int week_n=0x7f020052;
        public static final int week_n_little=0x7f020053;
        public static final int week_s=0x7f020054;
        public static final int x_zdown=0x7f020055;
        public static final int x_zup=0x7f020056;
    }
    public static final class raw {
        public static final int accelerate=0x7f030000;
        public static final int classic=0x7f030001;
        public static final int dang=0x7f030002;
        public static final int soft=0x7f030003;
        public static final int wt_prev=0x7f030004;
        public static final int zlsu=0x7f030005;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040000;
        public static final int AppTheme=0x7f040001;
        public static final int Dialog_NoTitle=0x7f040003;
        public static final int NormalDialogStyle=0x7f040002;
    }
}
