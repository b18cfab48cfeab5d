/*
 * Main alarm screen that draws every page on one canvas and routes taps by curPage. The editing
 * fields (hour, minute, weeksSel, moreHours, soundRaw and the option flags) are shared by the add,
 * detail and sub-pages: resetAlarm or loadEdit fills them, sub-pages change them, and fillAlarm
 * writes them back when titleRight saves. onTouchEvent passes home-page drags to DSView scrolling
 * and sends short taps to tap, where an open dialog takes priority. Each invalidate first shows or
 * hides the container's child views for the current page. A broadcast receiver reloads the list
 * when alarms change elsewhere.
 */
package com.lantatix.alarm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面: 闹钟列表、添加、详情、特殊闹钟、倒计时、设置等页面都画在这一个画布上
 */
public class VHome extends DSView implements Handler.Callback {
	/**
	 * Indexed 0 Sunday to 6 Saturday, the same indexes as weeksSel and Alarm.weeks.
	 */
	static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	/** 周一在前的显示顺序 */
	static final int[] WEEK_ORDER = { 1, 2, 3, 4, 5, 6, 0 };
	/**
	 * Same order as the on[] array in drawOptions and the cases of tapOption.
	 */
	static final String[] OPTIONS = { "震动", "关注天气", "播报", "持续响铃" };
	/**
	 * Upper limit for repeatDay and the size of moreHours and moreMins.
	 */
	static final int MAX_REPEAT = 8;

	AlarmActivity at;
	Context ctx;
	int fw, fh;
	int curPage = DR.homePage;
	Handler handler;
	String curHourStr, curMinuteStr;
	String[] dateInfos;
	List<Alarm> alarms;
	/**
	 * Pixel sizes scaled from a 1845-unit design height. tth is the title, bth the bottom bar,
	 * unith and sUnith a row, starthI the top of the next-alarm band, bandh its height, and starth
	 * the anchor for the lower rows on the add and countdown pages.
	 */
	int unith, starthI, bth, tth, sUnith, starth, bandh, margin;

	boolean isShowDeleteDialog, showWXTS, isShowDownloadDilog, isCalendar, isDetail, isOnceAlarm,
			isFromAddPage, isHasSetDate, isSelMic, isFromSelMic, isSelienceRing, isFeverPlay,
			lastForeverPlayer;
	/**
	 * soundRaw is an index into mylist, not a URI. lastRingSel keeps it while the ring list is
	 * open.
	 */
	int soundRaw, lastRingSel;
	String selMicName;
	/**
	 * Points to whichever ring list ringOf last matched, the inner list or the SD list.
	 */
	ArrayList<HashMap<String, Object>> mylist;
	MediaPlayer player;
	Alarm detailAlarm;
	/**
	 * month is 1-based here, unlike Calendar.
	 */
	int year, month, day, lastYear, lastMonth, lastDay;
	/** 0-6 周日至周六,7 工作日,8 节假日 */
	int[] weeksSel = new int[9], lastWeeks = new int[9];
	/**
	 * repeatDay is rings per day (1..8) and intervalDay is extra days between ring days (0..30),
	 * shown as every intervalDay+1 days.
	 */
	int repeatDay, lastRepeatDay, intervalDay, lastIntervalDay;
	String cycleType;
	/** 时钟下面的文字: 距下次响铃的时间 */
	String nextStr;

	/** 编辑中的闹钟 */
	int hour, minute, addType;
	boolean vibrate, focusWeather, textSpeak;
	/**
	 * Per-slot times of a special (type 2) alarm. Only the first repeatDay slots are used.
	 */
	int[] moreHours = new int[MAX_REPEAT], moreMins = new int[MAX_REPEAT];
	int cdHour, cdMin, cdSec;

	ImgMng im;
	FileUtil fu;
	String filePath;
	Rect rect;
	Paint paint;
	/**
	 * -1 none, 0 a pressed list row, 1..3 bottom buttons, 10 title back, 11 title right action.
	 */
	int selIndex = -1;
	/**
	 * List row under the finger at ACTION_DOWN. It is kept after release so the delete dialog
	 * knows which alarm to remove.
	 */
	int pressRow = -1;
	float tlx, tly, movedx, movedy;
	boolean longPressed;
	Dialog helpDialog;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload replaces every Alarm object, so the old detailAlarm reference has to be
			// swapped for the new one.
			loadAlarms();
			// 闹钟引擎改过的闹钟(如倒计时重置、稍后再响)也换到详情页
			for (Alarm am : alarms)
				if (detailAlarm != null && am.id == detailAlarm.id)
					detailAlarm = am;
			postInvalidate();
		}
	};

	public VHome(AlarmActivity at, int fw, int fh) {
		super(at, fw, fh);
		this.at = at;
		ctx = at;
		this.fw = fw;
		this.fh = fh;
		paint = PaintUtilExtra.paint;
		rect = new Rect();
		im = ImgMng.getInstance(at);
		fu = new FileUtil();
		filePath = AlarmUtil.getFilePath(at);
		handler = new Handler(this);
		// With fh=1845 and fw=1080: tth=bth=150, unith=148, starthI=810,
		// starth=1845-150-740-45=910, bandh=74, margin=45.
		tth = 150 * fh / 1845;
		bth = 150 * fh / 1845;
		sUnith = unith = 148 * fh / 1845;
		starthI = 810 * fh / 1845;
		starth = fh - 150 * fh / 1845 - 5 * sUnith - fw / 24;
		bandh = unith / 2;
		margin = fw / 24;
		// Starts on the inner ring list; ringOf may switch it later.
		mylist = at.container.vMyMusicInfosLay.myInnerList;
		selMicName = "铃声一";
		// The tip dialog shows until its marker file exists, and tapping its button writes that
		// file.
		showWXTS = FileUtil.isExists(filePath + DR.fn_show_wxts) == null;
		isSelienceRing = FileUtil.isExists(filePath + DR.alarm_silence_ringing) != null;
		refreshTime();
		loadAlarms();
		// Paired with unregisterReceiver in destory.
		at.registerReceiver(receiver, new IntentFilter(DR.REFRESH_ACTION));
	}

	public void destory() {
		try {
			// Drops the per-second refresh and any pending long-press message.
			handler.removeCallbacksAndMessages(null);
			releaseMediaPlayer();
			at.unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.e("VHome destory() " + e.toString());
		}
	}

	void loadAlarms() {
		alarms = AlarmUtil.getAlarms(ctx);
		// A null result becomes an empty list, so later size() calls and loops never see null.
		if (alarms == null)
			alarms = new ArrayList<Alarm>();
		// Scroll height only matters on the home page, so it is recomputed only there. goHome
		// switches page before calling this.
		if (curPage == DR.homePage)
			listHeight();
		nextStr = nextText();
	}

	/** 首页列表的内容高度 */
	void listHeight() {
		// Rows plus header, band and bottom bar. With fh=1845 and 3 alarms: 3*148+810+74+150=1478,
		// less than 1845, so there is no drag and no scroll bar.
		totalh = alarms.size() * unith + starthI + bandh + bth;
	}

	void refreshTime() {
		long now = System.currentTimeMillis();
		curHourStr = String.format("%02d", StrUtil.formatHour(now));
		curMinuteStr = String.format("%02d", StrUtil.formatMin(now));
		Calendar cal = Calendar.getInstance();
		dateInfos = new String[] { (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日",
				WEEK_NAMES[StrUtil.formatWeek(now)] };
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Re-posts itself once per second. Removing queued copies first keeps a single chain
			// even if this message is also sent from elsewhere.
			case DR.msg_second_delay:
				refreshTime();
				nextStr = nextText();
				at.container.timeView.changeHourAndMinute(curHourStr + ":" + curMinuteStr, dateInfos);
				at.container.timeView.invalidate();
				invalidate();
				handler.removeMessages(DR.msg_second_delay);
				handler.sendEmptyMessageDelayed(DR.msg_second_delay, 1000);
				break;
			case DR.msg_install_soft:
				// Refreshes DataMng's static flags for the weather app and the speech service.
				DataMng.weather = AlarmUtil.isInstalledSoftware(ctx, "com.lantatix.weather");
				DataMng.speak = AlarmUtil.isInstallSpeakServiceNoDialog(ctx);
				break;
			case DR.msg_delete_dialog:
				// Arrives 800 ms after pressing a list row unless a move or release removed it.
				// longPressed then stops the release from counting as a tap.
				longPressed = true;
				isShowDeleteDialog = true;
				invalidate();
				break;
			}
		} catch (Exception e) {
			Logger.e("VHome handleMessage() " + e.toString());
		}
		return true;
	}

	public void playRing(Uri uri) {
		try {
			// Releasing first keeps at most one player. If create returns null, player simply
			// stays null.
			releaseMediaPlayer();
			player = MediaPlayer.create(ctx, uri);
			if (player != null)
				player.start();
		} catch (Exception e) {
			Logger.e("VHome playRing() " + e.toString());
		}
	}

	public void releaseMediaPlayer() {
		try {
			if (player != null) {
				player.stop();
				player.release();
			}
		} catch (Exception e) {
			Logger.e("VHome releaseMediaPlayer() " + e.toString());
		}
		// Cleared even when stop or release throws, so a later call never reuses that player.
		player = null;
	}

	/** 新建某类闹钟前清空编辑内容;年月日和铃声名称保留 */
	public void resetAlarm(int type) {
		// Type 1 is a single alarm. The time defaults to now, three rings a day, and slot times
		// 8,12,16,20,0,4,8,12 from (8+4i)%24.
		addType = type;
		isOnceAlarm = type == 1;
		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		vibrate = true;
		focusWeather = false;
		textSpeak = false;
		isFeverPlay = false;
		weeksSel = new int[9];
		repeatDay = 3;
		intervalDay = 0;
		for (int i = 0; i < MAX_REPEAT; i++) {
			moreHours[i] = (8 + i * 4) % 24;
			moreMins[i] = 0;
		}
		// An unknown ring name gives -1, which is clamped to the first ring.
		soundRaw = Math.max(0, ringIndex(selMicName));
		isHasSetDate = false;
		cycleType = "";
		detailAlarm = null;
		isDetail = false;
		at.container.promptContent.setText("");
		at.container.promptContentNew.setText("");
	}

	/**
	 * Matches by title within the current mylist only; returns -1 when absent or when the list is
	 * null.
	 */
	int ringIndex(String name) {
		for (int i = 0; mylist != null && i < mylist.size(); i++)
			if (mylist.get(i).get("musicTitle").equals(name))
				return i;
		return -1;
	}

	/** 这个铃声在系统或自定义列表中的位置,mylist 和选铃声页换到它所在的列表;都没有时为 0 */
	int ringOf(String url) {
		// Searches the inner list, then the SD list, by URL string. On a match, mylist and the
		// picker's isSystem switch to that list. Otherwise both are left alone and 0 is returned.
		VMyMusicInfosLay lay = at.container.vMyMusicInfosLay;
		for (ArrayList<HashMap<String, Object>> list : Arrays.asList(lay.myInnerList, lay.mySDList))
			for (int i = 0; list != null && i < list.size(); i++)
				if (url.equals(list.get(i).get("musicFileUrl"))) {
					mylist = list;
					lay.isSystem = list == lay.myInnerList;
					return i;
				}
		return 0;
	}

	/** 把已有闹钟的内容放进编辑区 */
	void loadEdit(Alarm am) {
		addType = am.type;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(am.alarmTime);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		isHasSetDate = false;
		hour = StrUtil.formatHour(am.alarmTime);
		minute = StrUtil.formatMin(am.alarmTime);
		vibrate = am.vibrate == 1;
		focusWeather = am.focusWeather;
		textSpeak = am.textSpeak;
		// A ringTime above 30 s marks continuous ringing, because fillAlarm stores either 5
		// minutes or 30 s.
		isFeverPlay = am.ringTime > 30000;
		weeksSel = new int[9];
		// fillAlarm stores Sunday as 7, so any positive value marks a day as on.
		if (am.weeks != null)
			for (int i = 0; i < am.weeks.length && i < 7; i++)
				weeksSel[i] = am.weeks[i] > 0 ? 1 : 0;
		// workDayType 2 maps to slot 7 (working days) and 5 maps to slot 8 (holidays).
		weeksSel[7] = am.workDayType == 2 ? 1 : 0;
		weeksSel[8] = am.workDayType == 5 ? 1 : 0;
		if (am.type == 2 && am.onceMores != null) {
			// Stored times beyond MAX_REPEAT are dropped.
			repeatDay = Math.min(am.onceMores.length, MAX_REPEAT);
			for (int i = 0; i < repeatDay; i++) {
				moreHours[i] = StrUtil.formatHour(am.onceMores[i]);
				moreMins[i] = StrUtil.formatMin(am.onceMores[i]);
			}
			intervalDay = am.dayGap;
		}
		// ringOf runs first, so mylist is the list that holds the ring before its title is read.
		soundRaw = ringOf(String.valueOf(am.soundRaw));
		selMicName = (String) mylist.get(soundRaw).get("musicTitle");
		at.container.promptContentNew.setText(am.content);
	}

	/** 编辑区的内容写进闹钟 */
	void fillAlarm(Alarm am, EditText label) {
		// The label loses its separator characters before storage.
		am.content = cleanLabel(label.getText());
		am.soundRaw = Uri.parse((String) mylist.get(soundRaw).get("musicFileUrl"));
		am.ringTime = isFeverPlay ? 5 * 60 * 1000 : 30000;
		am.vibrate = vibrate ? 1 : 0;
		am.focusWeather = focusWeather;
		am.textSpeak = textSpeak;
		am.open = true;
		am.delayRingedCount = 0;
		// The base is today at hour:minute with seconds zeroed, and each type builds its alarm
		// time from it.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (am.type == 1) {
			cal.set(year, month - 1, day);
			// Without an explicit date, a past time moves to tomorrow: editing 09:30 at 10:00
			// gives 09:30 the next day. A date picked on the date page is kept even if it is past.
			if (!isHasSetDate && cal.getTimeInMillis() <= System.currentTimeMillis())
				cal.add(Calendar.DATE, 1);
			am.alarmTime = cal.getTimeInMillis();
		} else if (am.type == 3) {
			// Working days win over holidays if both were set.
			am.workDayType = weeksSel[7] > 0 ? 2 : weeksSel[8] > 0 ? 5 : 0;
			int[] weeks = new int[7];
			for (int i = 0; i < 7; i++) {
				// Working days are Monday to Friday (1..5) and holidays are Sunday and Saturday.
				// Sunday is stored as 7, other days as their index, and 0 means off, so Sunday
				// plus Wednesday gives {7,0,0,3,0,0,0}.
				boolean on = am.workDayType == 2 ? (i > 0 && i < 6)
						: am.workDayType == 5 ? (i == 0 || i == 6) : weeksSel[i] > 0;
				weeks[i] = on ? (i == 0 ? 7 : i) : 0;
			}
			am.weeks = weeks;
			am.alarmTime = cal.getTimeInMillis();
			// The base time goes in, and AlarmUtil's computed ring time replaces it.
			am.alarmTime = AlarmUtil.getLoopAlarmAlarmtime(am);
		} else if (am.type == 2) {
			// Each slot becomes today at that slot's hour and minute.
			am.onceMores = new long[repeatDay];
			for (int i = 0; i < repeatDay; i++) {
				cal.set(Calendar.HOUR_OF_DAY, moreHours[i]);
				cal.set(Calendar.MINUTE, moreMins[i]);
				am.onceMores[i] = cal.getTimeInMillis();
			}
			// 响铃时取第一个还没到的时间,所以按时间先后存
			Arrays.sort(am.onceMores);
			am.dayGap = intervalDay;
			am.alarmTime = AlarmUtil.getOnceMoreAlarmTime2(am);
		}
	}

	/** 写回列表中同 id 的闹钟并通知重新设置 */
	void replaceAlarm(Alarm am) {
		// Replaces by id; the whole list is then passed to AlarmUtil.refreshAlarm and CHANGE is
		// broadcast.
		for (int i = 0; i < alarms.size(); i++)
			if (alarms.get(i).id == am.id)
				alarms.set(i, am);
		AlarmUtil.refreshAlarm(alarms, ctx);
		ctx.sendBroadcast(new Intent(DR.CHANGE));
	}

	void saveEdit(Alarm am, EditText label) {
		fillAlarm(am, label);
		// isDetail means an existing alarm is being edited; otherwise the alarm is stored as new.
		if (isDetail)
			replaceAlarm(am);
		else {
			AlarmUtil.saveAlarm(am, ctx);
			ctx.sendBroadcast(new Intent(DR.CHANGE));
		}
		at.toast.showTst(leftText(am.alarmTime) + "后响铃");
		// When opened from the calendar flow, the activity closes instead of returning home.
		if (isCalendar) {
			isCalendar = false;
			at.finish();
		} else
			goHome();
	}

	public void saveCountdownAlarm() {
		detailAlarm.content = cleanLabel(detailAlarm.content);
		replaceAlarm(detailAlarm);
	}

	public void resaveCountdownPresetInfo(Alarm am) {
		// Three lines: seconds, label and ring URI, the layout loadCountdownPreset reads back.
		fu.write(am.startTime + "\n" + am.content + "\n" + am.soundRaw, filePath + DR.alarm_countdown_info);
	}

	void loadCountdownPreset() {
		// Default is five minutes, in seconds.
		long startTime = 5 * 60;
		String content = "";
		String[] info = null;
		String str = fu.read(filePath + DR.alarm_countdown_info);
		// Limit -1 keeps an empty last field, so an empty label still yields three parts.
		if (str != null)
			info = str.split("\n", -1);
		if (info != null && info.length == 3) {
			startTime = Long.parseLong(info[0]);
			content = info[1];
			soundRaw = ringOf(info[2]);
		}
		// Splits seconds across the spinners: 3725 gives 1 h, 2 min, 5 s.
		cdHour = (int) (startTime / 3600);
		cdMin = (int) (startTime % 3600 / 60);
		cdSec = (int) (startTime % 60);
		at.container.promptContentDownNew.setText(content);
	}

	void startCountdown() {
		Alarm am = new Alarm();
		am.type = 0;
		// startTime is in seconds, and alarmTime is now plus startTime*1000.
		am.startTime = cdHour * 3600 + cdMin * 60 + cdSec;
		am.content = cleanLabel(at.container.promptContentDownNew.getText());
		am.soundRaw = Uri.parse((String) mylist.get(soundRaw).get("musicFileUrl"));
		am.ringTime = 30000;
		am.vibrate = 1;
		am.open = true;
		am.alarmTime = System.currentTimeMillis() + am.startTime * 1000;
		AlarmUtil.saveAlarm(am, ctx);
		// Also added to the local list, so the home list shows it before any reload.
		alarms.add(am);
		ctx.sendBroadcast(new Intent(DR.CHANGE));
		// These settings become the preset for the next countdown.
		resaveCountdownPresetInfo(am);
		openCountdown(am);
	}

	void openCountdown(Alarm am) {
		detailAlarm = am;
		isDetail = true;
		isFromAddPage = false;
		soundRaw = ringOf(String.valueOf(am.soundRaw));
		at.container.promptContentCountdown.setText(am.content);
		toPage(DR.countdownEditPage);
	}

	void goHome() {
		// The page is set before reloading, so loadAlarms sees the home page and recomputes
		// totalh.
		toPage(DR.homePage);
		loadAlarms();
	}

	void toPage(int page) {
		at.container.ok();
		curPage = page;
		// Resets the scroll, and topy through the override, so each page starts at the top.
		scrollTo(0, 0);
		invalidate();
	}

	void openRing() {
		// Saved so the ring list can restore them. The page is set directly, so the scroll
		// position is kept.
		lastRingSel = soundRaw;
		lastForeverPlayer = isFeverPlay;
		isSelMic = true;
		curPage = DR.ringSetPage;
		at.container.ok();
		// The ring list view is only added to the container once.
		if (at.container.vMyMusicInfosLay.getParent() == null)
			at.container.addView(at.container.vMyMusicInfosLay);
		invalidate();
	}

	boolean fileSwitch(String name) {
		// Settings are stored as the presence of marker files under filePath.
		return FileUtil.isExists(filePath + name) != null;
	}

	void toggleFile(String name) {
		try {
			File file = new File(filePath + name);
			// Deletes the marker if present, otherwise creates it.
			if (file.exists())
				FileUtil.delete(file);
			else
				file.createNewFile();
		} catch (Exception e) {
			Logger.e("VHome toggleFile() " + e.toString());
		}
	}

	/**
	 * A missing file or non-numeric content returns def.
	 */
	int readInt(String name, int def) {
		try {
			return Integer.parseInt(fu.read(filePath + name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	// ---------------- 文字 ----------------

	/** 提示文字去掉 alarmToString 用来分隔的 @ & : */
	static String cleanLabel(CharSequence s) {
		// null gives an empty string.
		return s == null ? "" : s.toString().replaceAll("[@&:]", "");
	}

	static String two(int v) {
		return v < 10 ? "0" + v : "" + v;
	}

	static String hms(long ms) {
		long s = Math.max(0, ms / 1000);
		return two((int) (s / 3600)) + ":" + two((int) (s % 3600 / 60)) + ":" + two((int) (s % 60));
	}

	/**
	 * Builds a day count plus AlarmUtil.formatTimer of the remainder. With 1 day and 3661 s left,
	 * it gives 1天 followed by the formatted 3661 s. When both parts are empty, it gives 1秒.
	 */
	static String leftText(long time) {
		long left = time - System.currentTimeMillis();
		long dayMs = 24 * 60 * 60 * 1000L;
		String s = left >= dayMs ? (left / dayMs) + "天" : "";
		String t = AlarmUtil.formatTimer((int) (left % dayMs / 1000));
		return s + ("".equals(t) && "".equals(s) ? "1秒" : t);
	}

	static String weekText(int[] weeks, int workDayType) {
		if (workDayType == 2)
			return "工作日";
		if (workDayType == 5)
			return "节假日";
		String s = "";
		int n = 0;
		// Listed Monday first. All 7 days read 每天 and none reads 不重复; {7,1,0,0,0,0,0} gives 周一 周日.
		for (int i : WEEK_ORDER)
			if (weeks != null && i < weeks.length && weeks[i] > 0) {
				s += WEEK_NAMES[i] + " ";
				n++;
			}
		return n == 7 ? "每天" : n == 0 ? "不重复" : s.trim();
	}

	String selWeekText() {
		// Maps the working and holiday slots to workDayType codes 2 and 5, as fillAlarm does.
		return weekText(weeksSel, weeksSel[7] > 0 ? 2 : weeksSel[8] > 0 ? 5 : 0);
	}

	String cycleText(Alarm am) {
		Calendar cal = Calendar.getInstance();
		switch (am.type) {
		case 0:
			long left = am.alarmTime - System.currentTimeMillis();
			// A running countdown shows time left; a stopped or expired one shows a plain label.
			return am.open && left > 0 ? "剩余" + hms(left) : "倒计时";
		case 1:
			cal.setTimeInMillis(am.alarmTime);
			return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
		case 2:
			// dayGap 0 with 3 times reads 每1天3次.
			return "每" + (am.dayGap + 1) + "天" + (am.onceMores == null ? 0 : am.onceMores.length) + "次";
		default:
			return weekText(am.weeks, am.workDayType);
		}
	}

	String timeText(Alarm am) {
		// A countdown row shows its preset duration, not the time left.
		if (am.type == 0)
			return hms(am.startTime * 1000);
		// Shows the first slot, which is the earliest because fillAlarm sorts them.
		if (am.type == 2 && am.onceMores != null && am.onceMores.length > 0)
			return StrUtil.formatTimer6(am.onceMores[0]);
		return StrUtil.formatTimer6(am.alarmTime);
	}

	String nextText() {
		Alarm cur = AlarmUtil.getCurrentAlarm(ctx);
		// No enabled alarm, or its time has already passed.
		if (cur == null || cur.alarmTime <= System.currentTimeMillis())
			return "暂无开启的闹钟";
		return "距下次响铃还有" + leftText(cur.alarmTime);
	}

	// ---------------- 绘制 ----------------

	void syncChildren() {
		VhomeContainer c = at.container;
		// Text boxes on the home, add and detail pages hide while a dialog shows. The countdown
		// boxes and volume view follow only the page.
		boolean dialog = dialogShown();
		show(c.timeView, curPage == DR.homePage && !dialog);
		show(c.promptContent, curPage == DR.addAlarmPage && !dialog);
		show(c.promptContentNew, curPage == DR.complexAlarmPage && !dialog);
		show(c.promptContentDownNew, curPage == DR.countdownPage);
		show(c.promptContentCountdown, curPage == DR.countdownEditPage);
		show(c.volumeView, curPage == DR.setPage);
	}

	/** 页面由各处直接改 curPage 后刷新,子视图的显示跟着页面走 */
	@Override
	public void invalidate() {
		try {
			// Errors are logged so the redraw is still requested.
			syncChildren();
		} catch (Exception e) {
			Logger.e("VHome syncChildren() " + e.toString());
		}
		super.invalidate();
	}

	static void show(View v, boolean b) {
		int vis = b ? View.VISIBLE : View.INVISIBLE;
		// Visibility is only set when it differs from the current value.
		if (v.getVisibility() != vis)
			v.setVisibility(vis);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.setDrawFilter(PaintUtilExtra.pfd);
			canvas.drawColor(curPage == DR.homePage ? Color.WHITE : DR.clr_second_bg);
			switch (curPage) {
			case DR.homePage:
				drawHome(canvas);
				break;
			case DR.ringSetPage:
				// With the ring list open from the detail or countdown page, that page is drawn
				// underneath. Opened from the add page, it falls through to drawAdd.
				if (!isFromAddPage) {
					if (detailAlarm != null && detailAlarm.type == 0)
						drawCountdown(canvas);
					else
						drawDetail(canvas);
					break;
				}
			case DR.addAlarmPage:
				drawAdd(canvas);
				break;
			case DR.setPage:
				drawSet(canvas);
				break;
			case DR.weekSetPage:
				drawWeek(canvas);
				break;
			case DR.complexAlarmPage:
				drawDetail(canvas);
				break;
			case DR.timeSelPage:
				drawTitle(canvas, "响铃时间", "确定");
				for (int i = 0; i < repeatDay; i++) {
					int top = tth + i * sUnith;
					drawRow(canvas, top, "第" + (i + 1) + "次", null, -1);
					drawSpinners(canvas, fw / 3, top, sUnith, new String[] { two(moreHours[i]), two(moreMins[i]) });
				}
				break;
			case DR.onceMoreSetPage1:
				drawTitle(canvas, "每天响铃次数", "确定");
				drawSpinners(canvas, 0, tth + sUnith, sUnith * 3, new String[] { repeatDay + "次" });
				break;
			case DR.onceMoreSetPage2:
				drawTitle(canvas, "间隔天数", "确定");
				drawSpinners(canvas, 0, tth + sUnith, sUnith * 3, new String[] { intervalDay + "天" });
				break;
			case DR.dateSetPage:
				drawTitle(canvas, "日期", "确定");
				drawSpinners(canvas, 0, tth + sUnith, sUnith * 3, new String[] { year + "年", month + "月", day + "日" });
				break;
			case DR.countdownPage:
				drawTitle(canvas, "倒计时", null);
				drawSpinners(canvas, 0, tth, (int) (3.5f * sUnith) - tth,
						new String[] { two(cdHour) + "时", two(cdMin) + "分", two(cdSec) + "秒" });
				drawRow(canvas, (int) (3.5f * sUnith), "", null, -1);
				drawRow(canvas, (int) (4.6f * sUnith), "铃声", selMicName(), -1);
				drawButton(canvas, fh - bth, "开始", DR.clr_text_red);
				break;
			case DR.countdownEditPage:
				drawCountdown(canvas);
				break;
			case DR.aboutusPage:
				drawTitle(canvas, "关于我们", null);
				paint.setColor(Color.BLACK);
				paint.setTextSize(PaintUtilExtra.fontS_e4);
				String name = ctx.getString(R.string.app_name);
				canvas.drawText(name, fw / 2 - paint.measureText(name) / 2, tth + sUnith * 2, paint);
				paint.setTextSize(PaintUtilExtra.fontS_4);
				paint.setColor(DR.clr_text_gray);
				String ver = "版本 " + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				canvas.drawText(ver, fw / 2 - paint.measureText(ver) / 2, tth + sUnith * 3, paint);
				drawRow(canvas, tth + sUnith * 4, "关于", null, 2);
				drawRow(canvas, tth + sUnith * 5, "意见反馈", null, 2);
				break;
			}
			// Priority is delete, tip, then download, the same order as dialogShown and tap.
			if (isShowDeleteDialog)
				drawDialog(canvas, "删除?", "取消", "删除");
			else if (showWXTS && curPage == DR.homePage)
				drawDialog(canvas, "点击闹钟查看详情,长按删除,点开关打开或关闭", null, "知道了");
			else if (isShowDownloadDilog)
				drawDialog(canvas, "未安装天气应用,是否下载?", "取消", "下载");
		} catch (Exception e) {
			Logger.e("VHome onDraw() " + e.toString());
		}
	}

	String selMicName() {
		// A bad index or missing list falls back to the stored name.
		try {
			return (String) mylist.get(soundRaw).get("musicTitle");
		} catch (Exception e) {
			return selMicName;
		}
	}

	void drawHome(Canvas canvas) {
		// 列表随 topy 滚动,标题、时钟下的文字和底栏不动
		int rowTop = starthI + bandh;
		canvas.save();
		// The canvas is translated by the scroll, so fixed parts add topy. The clip keeps rows
		// between the band and the bottom bar.
		canvas.clipRect(0, topy + rowTop, fw, topy + fh - bth);
		for (int i = 0; i < alarms.size(); i++) {
			Alarm am = alarms.get(i);
			int top = rowTop + i * unith;
			// The row is highlighted only while selIndex stays 0; a move or release clears it.
			paint.setColor(pressRow == i && selIndex == 0 ? DR.black_20 : Color.WHITE);
			rect.set(0, top, fw, top + unith);
			canvas.drawRect(rect, paint);
			paint.setColor(DR.clr_item_line);
			canvas.drawLine(0, top + unith, fw, top + unith, paint);
			drawSwitch(canvas, top, am.open);
			// 文字不压到开关上
			canvas.save();
			// Text is clipped left of the switch zone, the same zone tapHome checks for toggling.
			canvas.clipRect(0, top, fw - margin * 2 - im.getBmId(R.drawable.btn_on_bg).getWidth(), top + unith);
			paint.setColor(am.open ? DR.clr_text_normal : DR.clr_text_gray);
			paint.setTextSize(PaintUtilExtra.fontS_e5);
			String t = timeText(am);
			canvas.drawText(t, margin, top + unith / 2 + PaintUtilExtra.fontHH_e5, paint);
			float x = margin * 2 + paint.measureText(t);
			paint.setTextSize(PaintUtilExtra.fontS_4);
			paint.setColor(DR.clr_text_normal);
			canvas.drawText(am.content == null ? "" : am.content, x, top + unith / 3 + PaintUtilExtra.fontHH_4, paint);
			paint.setColor(DR.clr_text_gray);
			paint.setTextSize(PaintUtilExtra.fontS_5);
			canvas.drawText(cycleText(am), x, top + unith * 2 / 3 + PaintUtilExtra.fontHH_5, paint);
			canvas.restore();
		}
		canvas.restore();

		// The band and title are painted after the rows so they cover rows scrolled under them.
		paint.setColor(Color.WHITE);
		rect.set(0, topy + starthI, fw, topy + rowTop);
		canvas.drawRect(rect, paint);
		paint.setColor(DR.clr_home_item_text1);
		paint.setTextSize(PaintUtilExtra.fontS_5);
		canvas.drawText(nextStr, fw / 2 - paint.measureText(nextStr) / 2, topy + starthI + bandh / 2 + PaintUtilExtra.fontHH_5, paint);

		paint.setColor(Color.WHITE);
		rect.set(0, topy, fw, topy + tth);
		canvas.drawRect(rect, paint);
		paint.setColor(DR.clr_home_item_text2);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		String date = dateInfos[0] + " " + dateInfos[1];
		canvas.drawText(date, fw / 2 - paint.measureText(date) / 2, topy + tth / 2 + PaintUtilExtra.fontHH_3, paint);

		int by = topy + fh - bth;
		paint.setColor(DR.clr_bottom_bg);
		rect.set(0, by, fw, by + bth);
		canvas.drawRect(rect, paint);
		String[] btns = { "倒计时", "添加", "设置" };
		paint.setTextSize(PaintUtilExtra.fontS_3);
		for (int i = 0; i < 3; i++) {
			// selIndex 1..3 matches the column onTouchEvent computes for the bottom bar.
			paint.setColor(selIndex == i + 1 ? DR.clr_select_red : DR.clr_home_bottom_text);
			canvas.drawText(btns[i], fw * (2 * i + 1) / 6 - paint.measureText(btns[i]) / 2, by + bth / 2 + PaintUtilExtra.fontHH_3, paint);
		}
		paint.setColor(DR.clr_home_bottom_line);
		canvas.drawLine(0, by, fw, by, paint);
		paint.setColor(DR.clr_item_8);
		draw_scroller(canvas, paint);
	}

	void drawAdd(Canvas canvas) {
		drawTitle(canvas, "添加闹钟", "保存");
		int typeTop = starth - 3 * sUnith;
		drawSpinners(canvas, 0, tth, typeTop - tth, new String[] { two(hour), two(minute) });
		String[] types = { "单次", "每周", "特殊" };
		// Columns map to types 1, 3, 2; tapAdd uses the same mapping.
		int[] typeIds = { 1, 3, 2 };
		paint.setTextSize(PaintUtilExtra.fontS_3);
		for (int i = 0; i < 3; i++) {
			paint.setColor(addType == typeIds[i] ? DR.clr_text_red : Color.WHITE);
			rect.set(fw * i / 3, typeTop, fw * (i + 1) / 3, typeTop + sUnith);
			canvas.drawRect(rect, paint);
			paint.setColor(addType == typeIds[i] ? Color.WHITE : DR.clr_text_normal);
			canvas.drawText(types[i], fw * (2 * i + 1) / 6 - paint.measureText(types[i]) / 2, typeTop + sUnith / 2 + PaintUtilExtra.fontHH_3, paint);
		}
		// Shows the text saved by a sub-page in cycleType, or else the edited year-month-day.
		if (addType == 1)
			drawRow(canvas, starth - 2 * sUnith, "日期", "".equals(cycleType) || cycleType == null ? year + "-" + month + "-" + day : cycleType, 2);
		else
			drawRow(canvas, starth - 2 * sUnith, "重复", selWeekText(), 2);
		drawRow(canvas, starth - sUnith, "铃声", selMicName(), 2);
		drawRow(canvas, starth, "", null, -1);
		drawOptions(canvas, starth + sUnith);
	}

	void drawOptions(Canvas canvas, int top) {
		boolean[] on = { vibrate, focusWeather, textSpeak, isFeverPlay };
		for (int i = 0; i < 4; i++)
			drawRow(canvas, top + i * sUnith, OPTIONS[i], null, on[i] ? 1 : 0);
	}

	void drawDetail(Canvas canvas) {
		// Rows start one row height down, and the row indexes match tapDetail: 0-2 time settings,
		// 3 ring, 5-8 options, and the delete button below row 9.
		int top = 148 * fh / 1845;
		drawTitle(canvas, isDetail ? "闹钟详情" : "特殊闹钟", "保存");
		if (addType == 2) {
			String times = "";
			for (int i = 0; i < repeatDay; i++)
				times += two(moreHours[i]) + ":" + two(moreMins[i]) + " ";
			drawRow(canvas, top, "响铃时间", times.trim(), 2);
			drawRow(canvas, top + sUnith, "每天次数", repeatDay + "次", 2);
			drawRow(canvas, top + 2 * sUnith, "间隔天数", intervalDay + "天", 2);
		} else {
			drawSpinners(canvas, 0, top, 2 * sUnith, new String[] { two(hour), two(minute) });
			drawRow(canvas, top + 2 * sUnith, addType == 1 ? "日期" : "重复", addType == 1 ? cycleText(detailAlarm) : selWeekText(), -1);
		}
		drawRow(canvas, top + 3 * sUnith, "铃声", selMicName(), 2);
		drawRow(canvas, top + 4 * sUnith, "", null, -1);
		drawOptions(canvas, top + 5 * sUnith);
		if (isDetail)
			drawButton(canvas, top + 9 * sUnith + margin, "删除", DR.clr_text_red);
	}

	void drawCountdown(Canvas canvas) {
		drawTitle(canvas, "倒计时", null);
		// A stopped countdown shows 00:00:00, and hms clamps negative time to zero.
		long left = detailAlarm.open ? detailAlarm.alarmTime - System.currentTimeMillis() : 0;
		paint.setColor(DR.clr_countdown_nun);
		paint.setTextSize(PaintUtilExtra.fontS_e2);
		String t = hms(left);
		canvas.drawText(t, fw / 2 - paint.measureText(t) / 2, (tth + starth - sUnith) / 2 + PaintUtilExtra.fontHH_e2, paint);
		drawRow(canvas, starth - sUnith, "铃声", selMicName(), 2);
		drawRow(canvas, starth, "", null, -1);
		// The button heights and gaps must match the y ranges tap tests on the countdown edit
		// page.
		drawButton(canvas, starth + sUnith + margin, "重置", DR.clr_text_blue);
		drawButton(canvas, starth + 2 * sUnith + margin * 2, "删除", DR.clr_text_red);
	}

	void drawWeek(Canvas canvas) {
		drawTitle(canvas, "重复", "确定");
		for (int i = 0; i < 7; i++)
			drawRow(canvas, tth + i * sUnith, WEEK_NAMES[WEEK_ORDER[i]], null, weeksSel[WEEK_ORDER[i]] > 0 ? 1 : 0);
		drawRow(canvas, tth + 7 * sUnith, "工作日", null, weeksSel[7] > 0 ? 1 : 0);
		drawRow(canvas, tth + 8 * sUnith, "节假日", null, weeksSel[8] > 0 ? 1 : 0);
	}

	int setRow(int i) {
		// Rows are 150 design units apart from 260, so at fh=1845 row 2 starts at 560.
		return 260 * fh / 1845 + i * 150 * fh / 1845;
	}

	void drawSet(Canvas canvas) {
		drawTitle(canvas, "设置", null);
		int setUnith = 150 * fh / 1845;
		// A present marker file is drawn as the switch off.
		drawRow(canvas, setRow(0), "翻转停止响铃", null, fileSwitch(DR.alarm_reversal_turnoff) ? 0 : 1);
		drawRow(canvas, setRow(1), "翻转后报时", null, fileSwitch(DR.alarm_turnoff_speaktime) ? 0 : 1);
		paint.setColor(DR.clr_text_gray);
		paint.setTextSize(PaintUtilExtra.fontS_5);
		canvas.drawText("闹钟音量", margin, setRow(2) + setUnith * 2 / 3, paint);
		// Rows 3-4 are filled blank white for volumeView, which is shown over them.
		rect.set(0, setRow(3), fw, setRow(5));
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);
		paint.setColor(DR.clr_set_item);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		// 开关画在 volumeView 接收这一点击的区域
		int silenceTop = 260 * fh / 1845 + setUnith * 3 + sUnith / 2 - fw / 48 + fh * 88 / 1200 / 4;
		canvas.drawText("静音时响铃", margin, silenceTop + PaintUtilExtra.fontHH_3, paint);
		Bitmap sw = im.getBmId(isSelienceRing ? R.drawable.btn_on_bg : R.drawable.btn_off_bg);
		canvas.drawBitmap(sw, fw - margin - sw.getWidth(), silenceTop - sw.getHeight() / 2, paint);
		drawRow(canvas, setRow(5), "自动延迟", null, fileSwitch(DR.inte_gap_switch) ? 0 : 1);
		Bitmap help = im.getBmId(R.drawable.help_n);
		canvas.drawBitmap(help, fw * 5 / 8, setRow(5) + sUnith / 2 - help.getHeight() / 2, paint);
		int gap = readInt(DR.inte_gap_info, 2);
		// Stored code 1 means 3 min, 2 means 5 min, anything else 10 min. tapSet cycles the code
		// 1, 2, 3.
		drawRow(canvas, setRow(6), "延迟间隔", (gap == 1 ? 3 : gap == 2 ? 5 : 10) + "分钟", 2);
		// Defaults to 5 times when unset.
		drawRow(canvas, setRow(7), "延迟次数", readInt(DR.inte_gap_count, 5) + "次", 2);
		drawRow(canvas, setRow(8), "关于我们", null, 2);
	}

	void drawTitle(Canvas canvas, String title, String right) {
		paint.setColor(DR.clr_title_bg);
		rect.set(0, 0, fw, tth);
		canvas.drawRect(rect, paint);
		paint.setColor(DR.clr_line_gray);
		canvas.drawLine(0, tth, fw, tth, paint);
		paint.setColor(DR.clr_home_title_text);
		paint.setTextSize(PaintUtilExtra.fontS_1);
		canvas.drawText(title, fw / 2 - paint.measureText(title) / 2, tth / 2 + PaintUtilExtra.fontHH_1, paint);
		Bitmap back = im.getBmId(selIndex == 10 ? R.drawable.back_s : R.drawable.back_n);
		canvas.drawBitmap(back, fw * 60 / 1080, tth / 2 - back.getHeight() / 2, paint);
		if (right != null) {
			paint.setColor(selIndex == 11 ? DR.clr_select_red : DR.clr_text_blue);
			paint.setTextSize(PaintUtilExtra.fontS_3);
			canvas.drawText(right, fw - margin - paint.measureText(right), tth / 2 + PaintUtilExtra.fontHH_3, paint);
		}
	}

	/** sw: -1 无, 0 关, 1 开, 2 箭头 */
	void drawRow(Canvas canvas, int top, String label, String value, int sw) {
		paint.setColor(Color.WHITE);
		rect.set(0, top, fw, top + sUnith);
		canvas.drawRect(rect, paint);
		paint.setColor(DR.clr_item_line);
		canvas.drawLine(0, top + sUnith, fw, top + sUnith, paint);
		paint.setColor(DR.clr_set_item);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		canvas.drawText(label, margin, top + sUnith / 2 + PaintUtilExtra.fontHH_3, paint);
		float right = fw - margin;
		// 0 or 1 draws a switch. 2 draws an arrow and shifts the value text left of it.
		if (sw == 0 || sw == 1) {
			drawSwitch(canvas, top, sw == 1);
		} else if (sw == 2) {
			Bitmap arrow = im.getBmId(R.drawable.x_zup);
			canvas.drawBitmap(arrow, right - arrow.getWidth(), top + sUnith / 2 - arrow.getHeight() / 2, paint);
			right -= arrow.getWidth() + margin / 2;
		}
		if (value != null) {
			paint.setColor(DR.clr_text_gray);
			paint.setTextSize(PaintUtilExtra.fontS_4);
			canvas.drawText(value, right - paint.measureText(value), top + sUnith / 2 + PaintUtilExtra.fontHH_4, paint);
		}
	}

	void drawSwitch(Canvas canvas, int top, boolean on) {
		Bitmap sw = im.getBmId(on ? R.drawable.btn_on_bg : R.drawable.btn_off_bg);
		// Centred on unith, which equals sUnith.
		canvas.drawBitmap(sw, fw - margin - sw.getWidth(), top + unith / 2 - sw.getHeight() / 2, paint);
	}

	void drawButton(Canvas canvas, int top, String text, int color) {
		paint.setColor(color);
		rect.set(margin, top, fw - margin, top + sUnith * 4 / 5);
		canvas.drawRect(rect, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		canvas.drawText(text, fw / 2 - paint.measureText(text) / 2, top + sUnith * 2 / 5 + PaintUtilExtra.fontHH_3, paint);
	}

	/** 从 left 到右边等分的几列,每列上箭头加一,下箭头减一 */
	void drawSpinners(Canvas canvas, int left, int top, int h, String[] vals) {
		paint.setColor(Color.WHITE);
		rect.set(left, top, fw, top + h);
		canvas.drawRect(rect, paint);
		Bitmap up = im.getBmId(R.drawable.arrow_up), down = im.getBmId(R.drawable.arrow_down);
		// Splits the width from left to fw into equal columns.
		int colw = (fw - left) / vals.length;
		// Tall blocks with one or two columns get the largest font, tall blocks with three get a
		// medium one, and single rows get the row font.
		boolean big = h > sUnith && vals.length < 3;
		paint.setTextSize(big ? PaintUtilExtra.fontS_e3 : h > sUnith ? PaintUtilExtra.fontS_e5 : PaintUtilExtra.fontS_3);
		int hh = big ? PaintUtilExtra.fontHH_e3 : h > sUnith ? PaintUtilExtra.fontHH_e5 : PaintUtilExtra.fontHH_3;
		// Arrow height is at most h/5 and width keeps the aspect ratio. Arrows are inset h/20 from
		// the top and bottom.
		int ah = Math.min(up.getHeight(), h / 5), aw = up.getWidth() * ah / up.getHeight();
		for (int i = 0; i < vals.length; i++) {
			int cx = left + colw * i + colw / 2;
			rect.set(cx - aw / 2, top + h / 20, cx + aw / 2, top + h / 20 + ah);
			canvas.drawBitmap(up, null, rect, paint);
			rect.set(cx - aw / 2, top + h - h / 20 - ah, cx + aw / 2, top + h - h / 20);
			canvas.drawBitmap(down, null, rect, paint);
			paint.setColor(DR.clr_edit_time_text);
			canvas.drawText(vals[i], cx - paint.measureText(vals[i]) / 2, top + h / 2 + hh, paint);
		}
	}

	/** 转轮上点一下: hit 为偶数加一,奇数减一,在 0..n-1 中循环 */
	static int step(int v, int hit, int n) {
		// Down adds n-1 to wrap, so hour 0 down gives 23 and minute 59 up gives 0.
		return (v + (hit % 2 == 0 ? 1 : n - 1)) % n;
	}

	/** 列号*2,加一为减 */
	int spinnerHit(float x, float y, int left, int top, int h, int n) {
		// Outside the block returns -1. With left 0, n=3, fw=1080 and x=500 in the lower half, the
		// column is 1 and the result is 3.
		if (y < top || y > top + h || x < left)
			return -1;
		int col = (int) ((x - left) * n / (fw - left));
		return col * 2 + (y < top + h / 2 ? 0 : 1);
	}

	void drawDialog(Canvas canvas, String text, String left, String right) {
		// Dims the visible area. The centre follows topy so the card stays centred when the list
		// is scrolled.
		canvas.drawColor(DR.clr_bg_blcak_50);
		int cw = fw * 5 / 6, ch = unith * 3, cx = fw / 2, cy = topy + fh / 2;
		paint.setColor(Color.WHITE);
		rect.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
		canvas.drawRect(rect, paint);
		paint.setColor(DR.clr_dialog_content);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		// Text is wrapped to the card width minus margins.
		String[] lines = StrUtil.getDesArray(text, cw - margin * 2, paint);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], cx - paint.measureText(lines[i]) / 2, cy - ch / 2 + unith * (i + 1) * 2 / 3, paint);
		paint.setColor(DR.clr_dialog_line);
		canvas.drawLine(cx - cw / 2, cy + ch / 2 - unith, cx + cw / 2, cy + ch / 2 - unith, paint);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		paint.setColor(DR.clr_alert_blue);
		int by = cy + ch / 2 - unith / 2 + PaintUtilExtra.fontHH_3;
		if (left != null) {
			canvas.drawLine(cx, cy + ch / 2 - unith, cx, cy + ch / 2, paint);
			canvas.drawText(left, cx - cw / 4 - paint.measureText(left) / 2, by, paint);
			canvas.drawText(right, cx + cw / 4 - paint.measureText(right) / 2, by, paint);
		} else
			canvas.drawText(right, cx - paint.measureText(right) / 2, by, paint);
	}

	/** 对话框按钮: -1 无, 0 左, 1 右 */
	int dialogHit(float x, float y, boolean two) {
		int cw = fw * 5 / 6, ch = unith * 3;
		// Touch coordinates are view-relative, so fh/2 without topy is the band drawn on screen,
		// the bottom unith of the card. With one button, anywhere in the band returns 1.
		if (y < fh / 2 + ch / 2 - unith || y > fh / 2 + ch / 2 || Math.abs(x - fw / 2) > cw / 2)
			return -1;
		return !two || x > fw / 2 ? 1 : 0;
	}

	// ---------------- 触摸 ----------------

	boolean dialogShown() {
		// Same conditions as the dialog drawing in onDraw.
		return isShowDeleteDialog || (showWXTS && curPage == DR.homePage) || isShowDownloadDilog;
	}

	int homeRow(float y) {
		// Adding topy converts to content y. A touch above the list, over the bottom bar or past
		// the last row gives -1. With topy=0, y=1000 and fh=1845: (1000-884)/148 gives row 0.
		int row = (int) ((y + topy - starthI - bandh) / unith);
		if (y < starthI + bandh || y > fh - bth || row >= alarms.size())
			return -1;
		return row;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Drag scrolling only applies on the home page with no dialog.
			boolean scroll = curPage == DR.homePage && !dialogShown();
			if (scroll)
				touch_event(event);
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// touch_event also writes tdy, with the same value.
				tdx = (int) x;
				tdy = (int) y;
				tlx = x;
				tly = y;
				movedx = movedy = 0;
				longPressed = false;
				selIndex = -1;
				if (!dialogShown()) {
					// The left fifth of the title is back (10) and the right fifth is the action
					// (11).
					if (y < tth)
						selIndex = x < fw / 5 ? 10 : x > fw * 4 / 5 ? 11 : -1;
					if (curPage == DR.homePage) {
						pressRow = homeRow(y);
						// The bottom bar column plus 1 gives 1..3.
						if (y > fh - bth)
							selIndex = (int) (x * 3 / fw) + 1;
						else if (pressRow >= 0) {
							selIndex = 0;
							// Holding a row for 800 ms opens the delete dialog.
							handler.sendEmptyMessageDelayed(DR.msg_delete_dialog, 800);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				movedx += Math.abs(x - tlx);
				movedy += Math.abs(y - tly);
				tlx = x;
				tly = y;
				// Movement past HZDodo.sill cancels the long press and the highlight.
				if (movedx > HZDodo.sill || movedy > HZDodo.sill) {
					handler.removeMessages(DR.msg_delete_dialog);
					selIndex = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				handler.removeMessages(DR.msg_delete_dialog);
				tux = (int) x;
				tuy = (int) y;
				selIndex = -1;
				// A tap needs no long press, summed movement within sill and no started drag.
				if (!longPressed && movedx <= HZDodo.sill && movedy <= HZDodo.sill && !(scroll && bmoved))
					tap(x, y);
				break;
			}
		} catch (Exception e) {
			Logger.e("VHome onTouchEvent() " + e.toString());
		}
		// Redraws after every event, which also syncs the child views.
		invalidate();
		return true;
	}

	void tap(float x, float y) {
		if (isShowDeleteDialog) {
			int hit = dialogHit(x, y, true);
			// Confirming removes pressRow from the local list, broadcasts the deletion by id and
			// recomputes totalh. Either button closes the dialog.
			if (hit == 1 && pressRow >= 0 && pressRow < alarms.size()) {
				Alarm am = alarms.remove(pressRow);
				ctx.sendBroadcast(new Intent(DR.ACTION_DEL_ALARM).putExtra("id", am.id));
				listHeight();
			}
			if (hit >= 0)
				isShowDeleteDialog = false;
			return;
		}
		if (showWXTS && curPage == DR.homePage) {
			if (dialogHit(x, y, false) == 1) {
				showWXTS = false;
				// Only the button dismisses the tip and writes its marker; other taps are ignored
				// while it shows.
				fu.write("", filePath + DR.fn_show_wxts);
			}
			return;
		}
		if (isShowDownloadDilog) {
			int hit = dialogHit(x, y, true);
			// The right button starts the download through DataMng.
			if (hit == 1)
				DataMng.getInstance(ctx).downLoad();
			if (hit >= 0)
				isShowDownloadDilog = false;
			return;
		}
		if (y < tth && curPage != DR.homePage) {
			// Back is sent through the activity as a hardware back key.
			if (x < fw / 5)
				at.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			else if (x > fw * 4 / 5)
				titleRight();
			return;
		}
		switch (curPage) {
		case DR.homePage:
			tapHome(x, y);
			break;
		case DR.addAlarmPage:
			tapAdd(x, y);
			break;
		case DR.setPage:
			tapSet(x, y);
			break;
		case DR.weekSetPage:
			int row = (int) ((y - tth) / sUnith);
			if (row >= 0 && row < 7) {
				// A weekday clears the working and holiday slots. Picking either of those clears
				// the other slot and every weekday, so the modes exclude each other.
				weeksSel[WEEK_ORDER[row]] ^= 1;
				weeksSel[7] = weeksSel[8] = 0;
			} else if (row == 7 || row == 8) {
				int other = row == 7 ? 8 : 7;
				weeksSel[row] ^= 1;
				weeksSel[other] = 0;
				for (int i = 0; i < 7; i++)
					weeksSel[i] = 0;
			}
			break;
		case DR.complexAlarmPage:
			tapDetail(x, y);
			break;
		case DR.timeSelPage:
			int slot = (int) ((y - tth) / sUnith);
			if (slot >= 0 && slot < repeatDay) {
				// The spinner starts at fw/3, so the label column is ignored. Hits 0-1 change the
				// hour and 2-3 the minute.
				int hit = spinnerHit(x, y, fw / 3, tth + slot * sUnith, sUnith, 2);
				if (hit >= 0 && hit < 2)
					moreHours[slot] = step(moreHours[slot], hit, 24);
				else if (hit >= 2)
					moreMins[slot] = step(moreMins[slot], hit, 60);
			}
			break;
		case DR.onceMoreSetPage1:
			int r = spinnerHit(x, y, 0, tth + sUnith, sUnith * 3, 1);
			// Clamped, not wrapped: up from 8 stays at 8, down from 1 stays at 1. The interval is
			// clamped to 0..30.
			if (r >= 0)
				repeatDay = Math.max(1, Math.min(MAX_REPEAT, repeatDay + (r == 0 ? 1 : -1)));
			break;
		case DR.onceMoreSetPage2:
			int g = spinnerHit(x, y, 0, tth + sUnith, sUnith * 3, 1);
			if (g >= 0)
				intervalDay = Math.max(0, Math.min(30, intervalDay + (g == 0 ? 1 : -1)));
			break;
		case DR.dateSetPage:
			tapDate(spinnerHit(x, y, 0, tth + sUnith, sUnith * 3, 3));
			break;
		case DR.countdownPage:
			int c = spinnerHit(x, y, 0, tth, (int) (3.5f * sUnith) - tth, 3);
			// Hits 0-1 change hours, 2-3 minutes and 4-5 seconds. Outside the spinners c is -1,
			// and a tap in the bottom bar starts the countdown.
			if (c == 0 || c == 1)
				cdHour = step(cdHour, c, 24);
			else if (c == 2 || c == 3)
				cdMin = step(cdMin, c, 60);
			else if (c >= 4)
				cdSec = step(cdSec, c, 60);
			else if (y > fh - bth)
				startCountdown();
			break;
		case DR.countdownEditPage:
			// The y ranges match drawCountdown: ring row, then reset and delete buttons each 4/5
			// of a row tall.
			if (y > starth - sUnith && y < starth)
				openRing();
			else if (y > starth + sUnith + margin && y < starth + sUnith * 9 / 5 + margin) {
				// Reset restarts the full preset duration and reopens the alarm.
				detailAlarm.alarmTime = System.currentTimeMillis() + detailAlarm.startTime * 1000;
				detailAlarm.open = true;
				saveCountdownAlarm();
			} else if (y > starth + 2 * sUnith + margin * 2 && y < starth + sUnith * 14 / 5 + margin * 2) {
				deleteDetail();
			}
			break;
		case DR.aboutusPage:
			int item = (int) ((y - tth) / sUnith);
			// Rows 4 and 5 open views 2 and 3; curPage is set to the settings page first.
			if (item == 4 || item == 5) {
				curPage = DR.setPage;
				at.changeView(item == 4 ? 2 : 3);
			}
			break;
		}
	}

	void titleRight() {
		switch (curPage) {
		case DR.addAlarmPage:
		case DR.complexAlarmPage:
			// An existing alarm is edited in place, otherwise a new Alarm is created; its type
			// comes from addType.
			Alarm am = isDetail ? detailAlarm : new Alarm();
			am.type = addType;
			saveEdit(am, curPage == DR.addAlarmPage ? at.container.promptContent : at.container.promptContentNew);
			break;
		case DR.weekSetPage:
			// cycleType is what the add page's date or repeat row then shows.
			cycleType = selWeekText();
			curPage = DR.addAlarmPage;
			break;
		case DR.dateSetPage:
			// isHasSetDate stops fillAlarm from pushing an explicitly picked past date to the next
			// day.
			isHasSetDate = true;
			cycleType = year + "-" + month + "-" + day;
			curPage = DR.addAlarmPage;
			break;
		case DR.timeSelPage:
		case DR.onceMoreSetPage1:
		case DR.onceMoreSetPage2:
			// Special-alarm sub-pages return to the detail page; their changes are already in the
			// fields.
			curPage = DR.complexAlarmPage;
			break;
		}
	}

	void tapHome(float x, float y) {
		if (y > fh - bth) {
			int btn = (int) (x * 3 / fw);
			if (btn == 0) {
				detailAlarm = null;
				isDetail = false;
				isFromAddPage = false;
				// Countdown: the detail state is cleared and the saved preset is loaded.
				loadCountdownPreset();
				toPage(DR.countdownPage);
			} else if (btn == 1) {
				Calendar cal = Calendar.getInstance();
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH) + 1;
				day = cal.get(Calendar.DAY_OF_MONTH);
				isFromAddPage = true;
				isCalendar = false;
				resetAlarm(1);
				toPage(DR.addAlarmPage);
			} else {
				toPage(DR.setPage);
				// Volume is stored as a fraction, and the slider x is 0.15fw + v*0.7fw, so 0.5 at
				// fw=1080 gives 540.
				String volume = fu.read(filePath + DR.set_volume);
				if (volume != null)
					at.container.volumeView.setCurX(fw * 0.15f + Float.parseFloat(volume.trim()) * fw * 0.7f);
			}
			return;
		}
		int row = homeRow(y);
		if (row < 0)
			return;
		Alarm am = alarms.get(row);
		if (x > fw - margin * 2 - im.getBmId(R.drawable.btn_on_bg).getWidth()) {
			am.open = !am.open;
			// Reopening a countdown restarts its full duration. A past single alarm moves to its
			// next clock time, today or tomorrow.
			if (am.open && am.type == 0)
				am.alarmTime = System.currentTimeMillis() + am.startTime * 1000;
			else if (am.open && am.type == 1 && am.alarmTime <= System.currentTimeMillis()) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(am.alarmTime));
				cal.set(Calendar.MINUTE, StrUtil.formatMin(am.alarmTime));
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if (cal.getTimeInMillis() <= System.currentTimeMillis())
					cal.add(Calendar.DATE, 1);
				am.alarmTime = cal.getTimeInMillis();
			}
			// The snooze count is reset, as fillAlarm does.
			am.delayRingedCount = 0;
			replaceAlarm(am);
			return;
		}
		detailAlarm = am;
		isDetail = true;
		isFromAddPage = false;
		// Countdown rows open the countdown page; other types are loaded into the editing fields.
		if (am.type == 0) {
			openCountdown(am);
			return;
		}
		loadEdit(am);
		toPage(DR.complexAlarmPage);
	}

	void tapAdd(float x, float y) {
		int typeTop = starth - 3 * sUnith;
		// Regions from the top: time spinners, type buttons, date or repeat row, ring row, an
		// ignored blank row, then the options.
		int hit = spinnerHit(x, y, 0, tth, typeTop - tth, 2);
		if (hit >= 0) {
			if (hit < 2)
				hour = step(hour, hit, 24);
			else
				minute = step(minute, hit, 60);
		} else if (y < typeTop + sUnith) {
			int type = (int) (x * 3 / fw);
			if (type == 2) {
				// 特殊闹钟在详情页设置
				isFromAddPage = false;
				isDetail = false;
				addType = 2;
				// Special alarms are edited on the detail page, so the label text is copied into
				// that page's box.
				at.container.promptContentNew.setText(at.container.promptContent.getText());
				toPage(DR.complexAlarmPage);
			} else {
				addType = type == 0 ? 1 : 3;
				isOnceAlarm = addType == 1;
			}
		} else if (y < starth - sUnith) {
			if (addType == 1) {
				lastYear = year;
				lastMonth = month;
				lastDay = day;
				toPage(DR.dateSetPage);
			} else {
				// Cloned so later toggles on the week page leave the backup unchanged.
				lastWeeks = weeksSel.clone();
				toPage(DR.weekSetPage);
			}
		} else if (y < starth)
			openRing();
		else if (y > starth + sUnith)
			tapOption((int) ((y - starth - sUnith) / sUnith));
	}

	void tapOption(int i) {
		switch (i) {
		case 0:
			vibrate = !vibrate;
			break;
		case 1:
			focusWeather = !focusWeather;
			// The download prompt appears, but focusWeather stays on.
			if (focusWeather && !DataMng.weather)
				isShowDownloadDilog = true;
			break;
		case 2:
			// Turning speech on only works if AlarmUtil.isInstallSpeakService reports the service
			// installed; turning it off always works.
			textSpeak = !textSpeak && AlarmUtil.isInstallSpeakService(ctx);
			break;
		case 3:
			isFeverPlay = !isFeverPlay;
			break;
		}
	}

	void tapDetail(float x, float y) {
		int top = 148 * fh / 1845;
		int row = (int) ((y - top) / sUnith);
		// For special alarms, rows 0-2 open sub-pages, and the count and interval are backed up
		// before their pages.
		if (addType == 2 && row < 3) {
			if (row == 0)
				toPage(DR.timeSelPage);
			else if (row == 1) {
				lastRepeatDay = repeatDay;
				lastIntervalDay = intervalDay;
				toPage(DR.onceMoreSetPage1);
			} else {
				lastRepeatDay = repeatDay;
				lastIntervalDay = intervalDay;
				toPage(DR.onceMoreSetPage2);
			}
		} else if (addType != 2 && row < 2) {
			// Other types use time spinners over rows 0-1; row 2 and row 4 do nothing.
			int hit = spinnerHit(x, y, 0, top, 2 * sUnith, 2);
			if (hit >= 0 && hit < 2)
				hour = step(hour, hit, 24);
			else if (hit >= 2)
				minute = step(minute, hit, 60);
		} else if (row == 3)
			openRing();
		else if (row >= 5 && row < 9)
			tapOption(row - 5);
		else if (isDetail && y > top + 9 * sUnith + margin && y < top + 9 * sUnith + margin + sUnith * 4 / 5) {
			deleteDetail();
		}
	}

	/** 删除详情页的闹钟,回到首页 */
	void deleteDetail() {
		// Removes by object from the local list, and goHome then reloads from storage.
		ctx.sendBroadcast(new Intent(DR.ACTION_DEL_ALARM).putExtra("id", detailAlarm.id));
		alarms.remove(detailAlarm);
		goHome();
	}

	void tapDate(int hit) {
		if (hit < 0)
			return;
		// Even hits step up and odd hits step down over the year, month and day columns. The year
		// has a floor of 1970, and the month wraps: 12 up gives 1, 1 down gives 12.
		int step = hit % 2 == 0 ? 1 : -1;
		if (hit < 2)
			year = Math.max(1970, year + step);
		else if (hit < 4)
			month = (month + 11 + step) % 12 + 1;
		else
			day += step;
		int[] days = { 31, AlarmUtil.isLeapYear(year) ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int max = days[month - 1];
		// A year or month change clamps the day, so Mar 31 becomes Feb 29 in a leap year. Stepping
		// the day past the end gives 1, and below 1 gives the last day.
		if (day > max)
			day = hit < 4 ? max : 1;
		else if (day < 1)
			day = max;
	}

	void tapSet(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// Rows 2-4, the volume area, have no case. In row 5, the help icon area opens help and
			// the rest toggles the switch.
			if (y < setRow(i) || y > setRow(i) + sUnith)
				continue;
			switch (i) {
			case 0:
				toggleFile(DR.alarm_reversal_turnoff);
				break;
			case 1:
				toggleFile(DR.alarm_turnoff_speaktime);
				break;
			case 5:
				if (x > fw * 5 / 8 - margin && x < fw * 5 / 8 + im.getBmId(R.drawable.help_n).getWidth() + margin)
					showHelp();
				else
					toggleFile(DR.inte_gap_switch);
				break;
			case 6:
				// The interval code cycles 1, 2, 3, 1 and the count cycles 1..5.
				fu.write(readInt(DR.inte_gap_info, 2) % 3 + 1 + "", filePath + DR.inte_gap_info);
				break;
			case 7:
				fu.write(readInt(DR.inte_gap_count, 5) % 5 + 1 + "", filePath + DR.inte_gap_count);
				break;
			case 8:
				toPage(DR.aboutusPage);
				break;
			}
		}
	}

	void showHelp() {
		// A new dialog is built on each call, and its OK callback dismisses it.
		helpDialog = new Dialog(ctx, R.style.NormalDialogStyle);
		helpDialog.setContentView(new HelpView(ctx, fw, fh, new HelpView.DCallback() {
			@Override
			public void onOk() {
				helpDialog.dismiss();
			}
		}));
		helpDialog.show();
	}
}
