/*
 * Holds the constants the package shares: colors, handler message codes, page ids, broadcast
 * action strings, and storage and preference names. Interface fields are implicitly public static
 * final, so each use is fixed when compiled.
 */
package com.lantatix.alarm;

import android.graphics.Color;

interface DR {

	int clr_item_8 = Color.rgb(111, 180, 250);
	int clr_title_bg = Color.rgb(247, 247, 247);
	int clr_alert_blue = Color.rgb(0, 122, 255);

	/**
	 * Handler message codes; all values here are distinct, and a new code must not clash with one
	 * already handled by the same handler.
	 */
	int msg_delete_dialog = 1;
	int msg_delay_two_second = 2;
	int msg_delay_ten_second = 10;
	int msg_normal_ring = 100;
	int msg_stop_normal_ring = 101;
	int msg_after_normal_ring = 102;
	int msg_stop_after_normal_ring = 103;
	int msg_before_long_ring = 104;
	int msg_long_ring = 105;
	int msg_second_delay = 106;
	int msg_install_soft = 107;
	int msg_cancel_playsound = 1010;
	int msg_net_error = 10000;
	int msg_send_success = 10001;

	int msg_change_color = 23;
	int msg_time_cycle = 22;
	int msg_minute_plus = 20;
	int msg_minute_reduce = 21;
	int msg_hour_plus = 18;
	int msg_hour_reduce = 19;
	int msg_day_plus = 27;
	int msg_day_reduce = 28;
	int msg_month_plus = 25;
	int msg_month_reduce = 26;
	int msg_repeat_plus = 30;
	int msg_repeat_reduce = 31;
	int msg_gap_plus = 32;
	int msg_gap_reduce = 33;
	int msg_sel_cycle = 34;
	int msg_time_refresh = 35;
	int msg_date_cycle = 29;
	int msg_speak_weather = 50;
	int msg_delay_start_record = 51;
	int msg_sound_rate = 52;

	/**
	 * Colors as signed ARGB ints; an opaque alpha sets the sign bit, which makes them negative.
	 */
	int clr_text_red = -3006426; // 橙红色
	int clr_text_normal = -11447983; // 深灰色
	int clr_text_gray = -10130056; // 淡灰色
	int clr_text_blue = -15044374;// 主题蓝色
	int clr_line_gray = -3618616;

	int clr_home_bottom_text = -10066330;// 主界面底部文字颜色
	int clr_home_bottom_line = -3223858;// 主界面底部左右两端线条颜色
	int clr_home_item_text1 = -11119018;// 主界面时钟下面文字颜色
	int clr_home_item_text2 = -6447715;// 主界面时钟上面文字颜色
	int clr_home_gray_bg = -1;// 主界面底部背景
	int clr_home_time_bg = -855310;// 时间选择和设置振铃时间颜色
	int clr_home_title_text = -3006426;// 主界面标题的颜色

	int clr_set_item = -12763843;// 设置选项的颜色
	int clr_second_bg = -526345;// 次级页面背景
	/**
	 * Alpha 0x7d is 125 of 255, roughly half opacity over black.
	 */
	int clr_bg_blcak_50 = 0x7d000000;// 半透明
	int clr_countdown_nun = -12698050; // 轮胎数字颜色
	int clr_countdown_item_bgs = -1710619;// 轮胎背景颜色
	int clr_item_line = -3618616;
	int clr_select_red = -3006170;// 选中时的红色

	int black_20 = 0xffeeeeee;
	int clr_item_bgs = -1118482;
	int clr_set_rect = -987148;
	int clr_edit_bg = -2236963;

	int clr_cancel = -12763843;
	int clr_edit_time_text = -48890;
	int clr_ok = -1038554;

	int clr_bottom_bg = -1118482;
	int clr_bottom_bg1 = Color.rgb(234, 53, 25);

	int clr_bottom_btn_left = -12763843;
	int clr_bottom_btn_middle = -1;
	int clr_bottom_btn_right = -3006426;

	int clr_dialog_item = -12078867;
	int clr_dialog_sel_title = -13421773;
	int clr_dialog_nosel_title = 0xff999999;
	int clr_dialog_content = -13487566;
	int clr_dialog_line = -4605511;

	/**
	 * Page ids; 4 and 8 are not used.
	 */
	int homePage = 1;
	int addAlarmPage = 2;
	int setPage = 3;
	int ringSetPage = 5;
	int weekSetPage = 6;
	int complexAlarmPage = 7;
	int onceClosePage = 9;
	int timeSelPage = 10;
	int onceMoreSetPage1 = 11;
	int onceMoreSetPage2 = 12;
	int dateSetPage = 13;
	int countdownPage = 14;
	int countdownEditPage = 15;
	int aboutusPage = 16;
	// 本地提醒
	String ACTION = "com.lantatix.alarm.action_alarm";
	/**
	 * AlarmReceiver handles ACTION_DEL_ALARM, CHANGE, ACTION and the system time change, and sends
	 * REFRESH_ACTION after changing the list. ACTION_DEL_ALARM carries the alarm id in the "id"
	 * int extra.
	 */
	String ACTION_DEL_ALARM = "action_del_alarm";
	String ACTION_ADD_ALARM = "action_add_alarm";
	String CHECK_VERSION = "showtoast";
	String CANCEL = "com.lantatix.alarm.cancel_alarm";
	String CHANGE = "com.lantatix.alarm.change_alarm";
	String COUNTDOWN_ACTION = "com.lantatix.alarm.countdown_action";
	String REFRESH_ACTION = "com.lantatix.alarm.refresh_action";
	/**
	 * Directory names end in '/' and nest under a root when joined; the leading dots keep them
	 * hidden.
	 */
	String dir_root = "/dodo/.alarm/";
	String dir_log = ".fileLog/";
	String dir_cityId = ".cityId/";
	String dir_apk = ".apk/";
	String dir_task_list = ".task_list/";
	String dir_weatherInfo = ".weatherInfo/";
	String weather_dir_root = "/dodo/.weather/";
	String fn_log = ".appLog";
	String fn_task_list = ".task_list";
	String fn_show_wxts = ".show_wxts";
	String feed_back_tel = ".feedbacktel";
	String feed_back_content = ".feedbackcontent";
	/**
	 * Name of the preference table; the dotted names that follow serve as keys or file names.
	 */
	String SP_TABLE = "com.lantatix.alarm";
	String b_process_first_start = ".b_process_first_start";
	String launch_time = ".launchtime";
	String float_view_position = ".floatviewposition";
	String alarm_list = ".alarm_list";
	String alarm_vibrate = ".alarm_vibrate";
	String alarm_silence_ringing = ".alarm_silence_ringing";
	String alarm_turnoff_speaktime = ".alarm_turnoff_speaktime";

	String alarm_countdown_info = ".alarm_countdown_info";
	String set_volume = ".set_volume";
	String alarm_delay_ring_count = ".alarm_delay_ring_count";
	String current_alarm = ".current_alarm";
	String recycle_alarm = ".recycle_alarm";
	String countdown_alarm = ".countdownalarm";
	String once_alarm = ".oncealarm";
	String more_alarm = ".morealarm";
	String system_volume = ".system_volume";
	String inte_gap_switch = ".integapswitch";
	String alarm_reversal_turnoff = ".alarm_reversal_turnoff";
	String inte_gap_info = ".inte_gap_info";
	String inte_gap_count = ".inte_gap_count";
	
	String URL_HOLIDAY = "http://www.holiday-service.example/calendar/calendar?v=";
	String K_HOLIDAY = "holiday";

}
