/*
 * Stores alarms as text records and works out when they ring next and how loud. alarmToString
 * flattens an Alarm into 20 '@'-separated fields, refreshAlarm joins records with '&' into the
 * .alarm_list file, and strToAlarm or getAlarms parse them back. saveAlarm reads that list, gives
 * the new alarm the next id, orders the list with sortAlarm and rewrites it. Scheduling helpers
 * turn an alarm's type, weekday array or list of daily times into the next ring time, several of
 * them writing it into alarm.alarmTime, while getNextTime and getRecentlyTime derive a countdown
 * text and a weekday from the same data. setVolume saves the music stream volume to a file before
 * changing it, so recoverVolume can restore it later, and flag files in the files directory switch
 * behaviour such as ringing in silent mode.
 */
package com.lantatix.alarm;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.WindowManager;

import com.iflytek.speech.SpeechUtility;

import hz.dodo.FileUtil;
import hz.dodo.Logger;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmUtil {

	static Context context;

	static String tag = "SOUND";

	/**
	 * 闹钟对象转字符串
	 * 
	 * @param alarm
	 * @return
	 */
	public static String alarmToString(Alarm alarm) {
		// Returns an empty string for a null alarm. The field order must match the indexes that
		// strToAlarm and getAlarms read. Since '@' separates fields and '&' separates records, a
		// content text that contains either one changes the field count when the record is read
		// back.
		String saveContent = "";
		try {
			if (alarm == null) {
				return saveContent;
			}

			// The "0" test only catches the first pass, because every later value already holds a
			// ':'. For example, weeks {0,1,2,3,4,5,0} becomes "0:1:2:3:4:5:0". A null or empty
			// array stays "0", which parses back as the one-element array {0}.
			String weeksStr = "0";
			int[] weeks = alarm.weeks;
			if (weeks != null) {
				for (int i = 0; i < weeks.length; i++) {
					if (i < weeks.length - 1) {
						if ("0".equals(weeksStr)) {
							weeksStr = weeks[i] + ":";
						} else {
							weeksStr += weeks[i] + ":";
						}
					} else {
						if ("0".equals(weeksStr)) {
							weeksStr = weeks[i] + "";
						} else {
							weeksStr += weeks[i];
						}
					}
				}
			}

			// A null or empty array gives an empty field; {a, b} gives "a:b".
			String onceMoresStr = "";
			long[] onceMores = alarm.onceMores;
			if (onceMores != null) {
				for (int i = 0; i < onceMores.length; i++) {
					if (i < onceMores.length - 1) {
						onceMoresStr += onceMores[i] + ":";
					} else {
						onceMoresStr += onceMores[i];
					}
				}
			}

			saveContent += alarm.id + "@";
			saveContent += alarm.alarmTime + "@";
			saveContent += alarm.type + "@";
			saveContent += alarm.soundRaw + "@";
			saveContent += alarm.content + "@";
			saveContent += alarm.open + "@";
			saveContent += alarm.focusWeather + "@";
			saveContent += alarm.textSpeak + "@";
			saveContent += alarm.ringTime + "@";
			saveContent += alarm.delayCount + "@";
			saveContent += alarm.isDelayPrompt + "@";
			saveContent += alarm.vibrate + "@";
			saveContent += alarm.delayRingedCount + "@";
			saveContent += alarm.delayRingGap + "@";
			saveContent += alarm.startTime + "@";
			saveContent += alarm.endTime + "@";
			saveContent += alarm.dayGap + "@";
			saveContent += onceMoresStr + "@";
			saveContent += weeksStr + "@";
			// workDayType is the last field, so a record written without it has 19 fields, and
			// both parsers handle that case.
			saveContent += alarm.workDayType;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveContent;
	}

	/**
	 * 字符串转闹钟对象
	 * 
	 * @param str
	 * @return
	 */
	public static Alarm strToAlarm(String str) {
		// Null or empty input gives null. So does any record that does not split into 19 or 20
		// fields.
		if (str == null || "".equals(str)) {
			return null;
		}
		String[] strs = str.split("@");
		// A 19-field record gets "@0" appended, so its workDayType reads as 0.
		if (strs.length == 19) {
			strs = (str + "@" + 0).split("@");
		}
		if (strs.length == 20) {
			Alarm alarm = new Alarm();
			// Each field is parsed in its own try. A malformed field keeps the value a new Alarm
			// starts with, and the rest are still read. getAlarms differs: it drops the whole list
			// on the first error.
			try {
				alarm.id = Integer.parseInt(strs[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.alarmTime = Long.parseLong(strs[1]);
				Logger.i("alarmTime:::", "" + alarm.alarmTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.type = Integer.parseInt(strs[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.soundRaw = Uri.parse(strs[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.content = strs[4];
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.open = Boolean.parseBoolean(strs[5]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.focusWeather = Boolean.parseBoolean(strs[6]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.textSpeak = Boolean.parseBoolean(strs[7]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.ringTime = Integer.parseInt(strs[8]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.delayCount = Integer.parseInt(strs[9]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.isDelayPrompt = Boolean.parseBoolean(strs[10]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.vibrate = Integer.parseInt(strs[11]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.delayRingedCount = Integer.parseInt(strs[12]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.delayRingGap = Integer.parseInt(strs[13]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.startTime = Long.parseLong(strs[14]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.endTime = Long.parseLong(strs[15]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				alarm.dayGap = Integer.parseInt(strs[16]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (strs[17] != null) {
					// An empty field splits into one empty string, so onceMores becomes {0} rather
					// than an empty array. Empty pieces between colons also stay 0.
					String[] onceMoresStr = strs[17].split(":");
					long[] onceMores = new long[onceMoresStr.length];
					for (int k = 0; k < onceMoresStr.length; k++) {

						if (!"".equals(onceMoresStr[k])) {
							onceMores[k] = Long.parseLong(onceMoresStr[k]);
						}
					}
					alarm.onceMores = onceMores;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (strs[18] != null) {
					String[] weeksStrs = strs[18].split(":");
					int[] weeks = new int[weeksStrs.length];
					for (int k = 0; k < weeksStrs.length; k++) {
						weeks[k] = Integer.parseInt(weeksStrs[k]);
					}
					alarm.weeks = weeks;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The last field can carry the record's line end, so it is trimmed and stripped of
				// newlines before parsing.
				alarm.workDayType = Integer.parseInt(strs[19].trim().replace(
						"\n", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return alarm;

		} else {
			return null;
		}

	}

	/**
	 * 保存闹钟
	 * 
	 * @param alarm
	 */
	public static void saveAlarm(Alarm alarm, Context c) {
		// Null is ignored. Every failure is logged and swallowed, so the caller cannot tell
		// whether the file was rewritten.
		if (alarm == null) {
			return;
		}
		try {
			List<Alarm> alarms = getAlarms(c);
			if (alarms == null) {
				alarms = new ArrayList<Alarm>();
				// A list that getAlarms cannot read is kept: each alarm is read field by field.
				String stored = new FileUtil().readPrivate(c, ".alarm_list");
				if (stored != null)
					for (String str : stored.trim().split("&")) {
						Alarm old = strToAlarm(str);
						if (old != null)
							alarms.add(old);
					}
			}
			// Overwrites any id the caller set with one more than the largest stored id. Stored
			// ids {1, 2, 5} give 6, and an empty list gives 1.
			long maxId = 0;
			for (Alarm alarm2 : alarms) {
				if (alarm2.id > maxId) {
					maxId = alarm2.id;
				}
			}
			alarm.id = (int) (maxId + 1);

			alarms.add(alarm);

			// Sorting before the write keeps the file in display order: open alarms first.
			sortAlarm(alarms);

			refreshAlarm(alarms, c);
		} catch (Exception e) {
			Logger.e("error=saveAlarm()：" + e.toString());
		}

	}

	/**
	 * 按类型和闹钟时间为条件排序
	 * 
	 * @param alarmList
	 */
	public static void sortAlarm(List<Alarm> alarmList) {

		// Works in place on the caller's list. Open alarms go first, ordered by type and then by
		// alarmTime. Closed alarms follow in the order they had before.
		try {
			List<Alarm> openAlarmList = new ArrayList<>();
			List<Alarm> closeAlarmList = new ArrayList<>();
			// 将闹钟进行分组将已经打开的闹钟分为一组，将已经关闭的闹钟分为一组，以便后续处理
			for (Alarm am : alarmList) {
				if (am.open) {
					openAlarmList.add(am);
				} else {
					closeAlarmList.add(am);
				}
			}

			// 按照类型和闹钟重新排列
			Collections.sort(openAlarmList, new Comparator<Alarm>() {

				@Override
				public int compare(Alarm am1, Alarm am2) {
					// Compares type first and uses alarmTime only to break a tie. For example, an
					// open type 1 alarm at 9:00 comes before an open type 3 alarm at 7:30. The int
					// and long overloads below avoid boxing the values.
					return compare(am1.type, am2.type) == 0 ? compare(am1.alarmTime,
							am2.alarmTime) : compare(am1.type, am2.type);
				}

				public int compare(int o1, int o2) {
					return o1 < o2 ? -1 : (o1 == o2 ? 0 : 1);
				}

				public int compare(long o1, long o2) {
					return o1 < o2 ? -1 : (o1 == o2 ? 0 : 1);
				}
			});

			// Clearing and refilling, rather than returning a new list, lets callers keep the list
			// reference they passed in.
			alarmList.clear();
			for (int i = 0; i < openAlarmList.size(); i++) {
				alarmList.add(openAlarmList.get(i));
			}
			for (int i = 0; i < closeAlarmList.size(); i++) {
				alarmList.add(closeAlarmList.get(i));
			}

		} catch (Exception e) {
			Logger.e("sortAlarm出现异常，" + e.getMessage());
			return;
		}

	}

	/**
	 * 重新保存闹钟
	 * 
	 * @param alarms
	 */
	public static void refreshAlarm(List<Alarm> alarms, Context c) {
		// Replaces the whole .alarm_list file with the given list. A null list writes an empty
		// file, which getAlarms reads back as an empty list.
		try {
			FileUtil f = new FileUtil();
			if (alarms != null) {
				String saveContents = "";
				for (int i = 0; i < alarms.size(); i++) {
					Alarm alarm = alarms.get(i);
					if (alarm != null) {
						String saveContent = alarmToString(alarm);
						if (i < alarms.size() - 1) {
							saveContents += saveContent + "&";
						} else {
							saveContents += saveContent;
						}

					}
				}
				f.writePublic(c, ".alarm_list", saveContents);

			} else {
				f.writePublic(c, ".alarm_list", "");
			}
		} catch (Exception e) {
			Logger.e("error=refreshAlarm()：" + e.toString());
		}
	}

	/**
	 * 保存当前闹钟
	 * 
	 * @param am
	 */
	public static void saveCurrentAlarm(Alarm am, Context c) {
		// Keeps one record in .current_alarm. A null alarm writes empty content, which makes
		// getCurrentAlarm return null.
		try {
			FileUtil f = new FileUtil();
			if (am == null) {
				f.write("", getFilePath(c) + ".current_alarm");
			} else {
				String saveContent = alarmToString(am);
				f.write(saveContent, getFilePath(c) + ".current_alarm");
			}
		} catch (Exception e) {
			Logger.e("error=refreshAlarm()：" + e.toString());
		}

	}

	/**
	 * 获取当前闹钟对象
	 */
	public static Alarm getCurrentAlarm(Context c) {
		// Returns null when the file is missing, empty or malformed, or when reading fails.
		Alarm am = null;
		try {
			FileUtil f = new FileUtil();
			String sAlarm = f.read(getFilePath(c) + ".current_alarm");
			if (sAlarm != null && sAlarm != "") {
				am = strToAlarm(sAlarm);
			}
		} catch (Exception e) {
			Logger.e("error=getCurrentAlarm()：" + e.toString());
			am = null;
		}
		return am;
	}

	/**
	 * 获取下次闹铃时间
	 * 
	 * @param alarm
	 * @return
	 */
	public static long getOnceMoreAlarmTime(Alarm alarm) {
		// Handles alarms driven by the onceMores list of times. Returns 0 when the list is null or
		// empty, because the exception is caught and resust is still 0.
		long resust = 0;
		try {
			long[] times = alarm.onceMores;

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			// With dayGap 0, every stored time is compared as an absolute instant, and the first
			// one still in the future wins.
			if (alarm.dayGap == 0) {
				for (int i = 0; i < times.length; i++) {
					if (times[i] > System.currentTimeMillis()) {
						resust = times[i];
						break;
					}
				}
				// If none is left, the alarm rings tomorrow at the first slot's hour and minute.
				// For example, with slots 8:00 and 12:00 at 13:00, it rings tomorrow at 8:00.
				if (resust == 0) {
					cal.add(Calendar.DATE, 1);
					cal.set(Calendar.HOUR_OF_DAY,
							StrUtil.formatHour(times[0]));
					cal.set(Calendar.MINUTE, StrUtil.formatMin(times[0]));
					cal.set(Calendar.SECOND, 0);
					resust = cal.getTimeInMillis();
				}
			} else {
				// Side effect: alarm.alarmTime is reset to the first slot. That slot's date is the
				// anchor for counting gap days.
				alarm.alarmTime = times[0];
				cal.set(Calendar.HOUR_OF_DAY,
						StrUtil.formatHour(alarm.alarmTime));
				cal.set(Calendar.MINUTE, StrUtil.formatMin(alarm.alarmTime));
				cal.set(Calendar.SECOND, 0);
				// Day numbers are whole 86,400,000 ms days since the epoch. Dividing them out
				// gives the count of days between the anchor and now.
				long lastDay = alarm.alarmTime / (24 * 60 * 60 * 1000);
				long currentDay = System.currentTimeMillis()
						/ (24 * 60 * 60 * 1000);

				// Example: with dayGap 2 and the anchor on day D, at day D+1 remainingDay is 1.
				// The result is today plus 2 - 1 + 1 = 2 days, which is day D+3.
				int remainingDay = (int) (currentDay - lastDay);
				if (remainingDay == 0) {
					if (alarm.alarmTime > System.currentTimeMillis()) {
						resust = alarm.alarmTime;
					} else {
						cal.add(Calendar.DATE, alarm.dayGap + 1);
						resust = cal.getTimeInMillis();
					}
				} else {
					cal.add(Calendar.DATE, alarm.dayGap - remainingDay + 1);
					resust = cal.getTimeInMillis();
				}
			}
			Logger.i("特殊闹钟响铃时间：" + StrUtil.formatTime2(resust));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resust;
	}

	/**
	 * Tries each slot at its hour and minute on the candidate day, taking the first one that is
	 * later than now. If none is, it moves the day forward by dayGap + 1 and tries again. The
	 * result is written into alarm.alarmTime. On an exception it returns the current time.
	 */
	public static long getOnceMoreAlarmTime2(Alarm alarm) {
		try {
			long[] times = alarm.onceMores;

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			boolean has = false;
			while (has == false) {
				for (int j = 0; j < times.length; j++) {
					cal.set(Calendar.HOUR_OF_DAY,
							StrUtil.formatHour(times[j]));
					cal.set(Calendar.MINUTE, StrUtil.formatMin(times[j]));
					cal.set(Calendar.SECOND, 0);
					if (cal.getTimeInMillis() > System.currentTimeMillis()) {
						has = true;
						alarm.alarmTime = cal.getTimeInMillis();
						break;
					} else {
						continue;
					}
				}
				// Example: with slots 8:00 and 12:00 at 13:00 and dayGap 1, the day advances by 2.
				// On the next pass 8:00 on that day is in the future, so it is chosen.
				if (has == false) {
					cal.add(Calendar.DATE, alarm.dayGap + 1);
					alarm.alarmTime = cal.getTimeInMillis();
				}
			}
			Logger.i("特殊闹钟响铃时间：" + StrUtil.formatTime2(alarm.alarmTime));
			// 下次闹铃时间已写入闹铃对象的alarmTime
			return alarm.alarmTime;
		} catch (Exception e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}

	}

	/**
	 * 循环闹钟下次闹铃时间
	 * 
	 * @param alarm
	 * @return
	 */
	public static long getLoopAlarmAlarmtime(Alarm alarm) {
		// Finds the next day marked in alarm.weeks for a type 3 alarm, using today's index from
		// StrUtil.formatWeek, and stores that day at the alarm's hour and minute in
		// alarm.alarmTime. alarm.weeks must have at least 7 entries. Otherwise the exception is
		// caught and alarmTime is returned unchanged.
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(alarm.alarmTime));
			cal.set(Calendar.MINUTE, StrUtil.formatMin(alarm.alarmTime));
			cal.set(Calendar.SECOND, 0);
			// The week is rotated so that index 0 is today. Example: if today is 3, newWeeks is
			// weeks[3..6] followed by weeks[0..2], and index j means j days from today; j = 7 is
			// today's weekday next week, when today's time has passed.
			int[] newWeeks = new int[7];
			int today = StrUtil.formatWeek(System.currentTimeMillis());
			int i, k;
			for (i = 0; i < 7 - today; i++) {
				newWeeks[i] = alarm.weeks[(today + i)];
			}
			for (k = 0; k < today; k++) {
				newWeeks[(i + k)] = alarm.weeks[k];
			}
			// Offset 0 counts only if the alarm's time of day, compared as StrUtil.formatTimer6
			// strings, is still ahead. Any other active offset j moves the date j days forward.
			for (int j = 0; j <= newWeeks.length; j++) {
				if (newWeeks[j % 7] > 0) {
					if (j == 0) {
						if (StrUtil.formatTimer6(alarm.alarmTime).compareTo(
								StrUtil.formatTimer6(System
										.currentTimeMillis())) > 0) {
							cal.add(Calendar.DATE, 0);
							alarm.alarmTime = cal.getTimeInMillis();
							break;
						}
					} else {
						cal.add(Calendar.DATE, j);
						alarm.alarmTime = cal.getTimeInMillis();
						break;
					}
				}
			}
			// If no day is active, the loop finds nothing and alarmTime is returned unchanged.
			return alarm.alarmTime;
		} catch (Exception e) {
			Logger.e("Alarm:error=getLoopAlarmNextAlarmtime:"
					+ e.toString());
			return alarm.alarmTime;
		}
	}

	/**
	 * 获取所有闹钟
	 * 
	 * @return
	 */
	public static List<Alarm> getAlarms(Context c) {
		// Strict reader of .alarm_list. A missing file gives null. Any field that fails to parse
		// aborts the whole list with null and logs how far parsing got through errorLine.
		// saveAlarm handles that null by reading the records one by one.
		int errorLine = 0;
		try {
			FileUtil f = new FileUtil();
			String alarmGroup = f.readPrivate(c, ".alarm_list");
			if (alarmGroup != null) {
				List<Alarm> list = new ArrayList<Alarm>();
				alarmGroup = alarmGroup.trim();
				String[] alarmGroups = alarmGroup.split("&");
				for (int i = 0; i < alarmGroups.length; i++) {
					String[] alarms = alarmGroups[i].split("@");
					// Same 19-field case as strToAlarm: the missing workDayType becomes 0.
					if (alarms.length == 19) {
						String alarmGroupsNew = alarmGroups[i] + "@" + 0;
						alarms = alarmGroupsNew.split("@");
					}
					// Records with any other field count are skipped silently. An empty file
					// splits into one empty record, so it gives an empty list, not null.
					if (alarms.length == 20) {
						Alarm alarm = new Alarm();

						alarm.id = Integer.parseInt(alarms[0]);
						errorLine = 1;
						alarm.alarmTime = Long.parseLong(alarms[1]);
						alarm.type = Integer.parseInt(alarms[2]);
						errorLine = 2;
						alarm.soundRaw = Uri.parse(alarms[3]);
						alarm.content = alarms[4];
						alarm.open = Boolean.parseBoolean(alarms[5]);
						alarm.focusWeather = Boolean.parseBoolean(alarms[6]);
						alarm.textSpeak = Boolean.parseBoolean(alarms[7]);
						alarm.ringTime = Integer.parseInt(alarms[8]);
						errorLine = 3;
						alarm.delayCount = Integer.parseInt(alarms[9]);
						errorLine = 4;
						alarm.isDelayPrompt = Boolean.parseBoolean(alarms[10]);
						alarm.vibrate = Integer.parseInt(alarms[11]);
						errorLine = 5;
						alarm.delayRingedCount = Integer.parseInt(alarms[12]);
						errorLine = 6;
						alarm.delayRingGap = Integer.parseInt(alarms[13]);
						errorLine = 7;
						alarm.startTime = Long.parseLong(alarms[14]);
						alarm.endTime = Long.parseLong(alarms[15]);
						alarm.dayGap = Integer.parseInt(alarms[16]);
						errorLine = 8;
						if (alarms[17] != null) {
							String[] onceMoresStr = alarms[17].split(":");
							if (onceMoresStr != null
									&& onceMoresStr.length > 0) {
								long[] onceMores = new long[onceMoresStr.length];
								for (int k = 0; k < onceMoresStr.length; k++) {
									if (!"".equals(onceMoresStr[k])) {
										onceMores[k] = Long
												.parseLong(onceMoresStr[k]);
									}
								}
								alarm.onceMores = onceMores;
							}
						}
						if (alarms[18] != null) {
							String[] weeksStrs = alarms[18].split(":");
							int[] weeks = new int[weeksStrs.length];
							for (int k = 0; k < weeksStrs.length; k++) {
								weeks[k] = Integer.parseInt(weeksStrs[k]);
								errorLine = 9;
							}
							alarm.weeks = weeks;
						}

						alarm.workDayType = Integer.parseInt(alarms[19]
								.replace("\n", ""));
						errorLine = 10;
						list.add(alarm);
					}

				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Logger.e("getAlarms:读取闹钟列表文件出现异常" + e.getMessage() + "错误行数："
					+ errorLine);
		}
		return null;

	}

	/**
	 * Returns the app's files directory with no trailing separator. Callers here append names such
	 * as ".system_volume" directly to it. An exception leaves an empty string, so only the name is
	 * used.
	 */
	public static String getFilePath(Context c) {
		String absolutePath = "";
		try {
			absolutePath = c.getFilesDir().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return absolutePath;
	}

	/**
	 * True when at least one character falls in the code point range U+4E00 to U+9FA5. Null or
	 * blank input gives false.
	 */
	public static boolean isContainsChinese(String str) {
		boolean isIncludeCh = false;
		try {
			if (str != null && !"".equals(str.trim())) {
				String regEx = "[\u4e00-\u9fa5]";
				Pattern pat = Pattern.compile(regEx);
				Matcher matcher = pat.matcher(str);
				if (matcher.find()) {
					isIncludeCh = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isIncludeCh;
	}

	public static boolean isInstallIflytek(Context c) {

		// True only when SpeechUtility reports at least one available engine.
		SpeechUtility su = SpeechUtility.getUtility(c);
		if (su != null && su.queryAvailableEngines() != null
				&& su.queryAvailableEngines().length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 是否安装某个程序
	 */
	public static boolean isInstalledSoftware(Context c, String packName) {
		// Checks for an exact package name match. If listing packages fails, it returns false.
		try {
			List<String> packs = getAllInstalledPkgName(c);
			if (packs != null && packs.contains(packName)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取所有安装程序的包名
	 * 
	 * @return
	 */
	public static List<String> getAllInstalledPkgName(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			// Flag 0 asks only for basic package info. Entries without applicationInfo are
			// skipped.
			List<PackageInfo> packs = manager.getInstalledPackages(0);
			List<String> list = new ArrayList<String>();
			for (PackageInfo info : packs) {
				if (info.applicationInfo != null) {
					list.add(info.applicationInfo.packageName);
				}
			}
			return list;
		} catch (Exception e) {
			Logger.e("error=getAllInstalledPkgName()：" + e.toString());
		}
		return null;
	}

	/**
	 * 设置闹钟音量
	 */
	public static String setVolume(Context c) {
		// Returns a percent string for display. It is "0" when nothing was set, or in silent mode
		// without the .alarm_silence_ringing flag. It is "25" at the lower limit, and "50" on any
		// exception.
		String s = "0";
		try {
			AudioManager am = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			FileUtil f = new FileUtil();
			// The current volume is saved before any change. recoverVolume reads this file, so
			// setVolume has to run before the volume is raised.
			f.write(curVolume + "", getFilePath(c) + ".system_volume");
			int statusFlag = 0;

			if (am.getRingerMode() == (AudioManager.RINGER_MODE_SILENT)) {
				statusFlag = 1;
			} else {
				statusFlag = 0;
			}
			if (statusFlag == 1) {
				Logger.i("系统处于静音,读取系统音量，保存::" + curVolume);
				if (FileUtil.isExists(getFilePath(c) + ".alarm_silence_ringing") == null) {
					Logger.i("静音模式下响铃未开启");
					return "0";
				}
			}
			int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Logger.i("将系统音量设置为设置音量::" + maxVolume);
			/* 设置音量 */
			if (FileUtil.isExists(getFilePath(c) + ".set_volume") != null) {
				String read = f.read(getFilePath(c) + ".set_volume");
				if (read != null && !"".equals(read.trim())) {
					// .set_volume holds a fraction. For example, "0.75" with a maximum of 15 sets
					// (int) 11.25 = 11 and returns the characters "75". Any value at or below 0.25
					// is raised to 25 %, which is (int) 3.75 = 3 on the same maximum.
					if (Float.parseFloat(read.trim()) > 0.25f) {
						Logger.i("设置音量大于25%,-->" + read.trim());
						am.setStreamVolume(AudioManager.STREAM_MUSIC,
								(int) (maxVolume * Float.parseFloat(read
										.trim())), 0);
						s = read.trim().substring(2, 4);
					} else {
						Logger.i("设置音量小于25%,-->" + read.trim());
						am.setStreamVolume(AudioManager.STREAM_MUSIC,
								(int) (maxVolume * 0.25f), 0);
						s = "25";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			s = "50";
		}
		return s;
	}

	/**
	 * 设置系统音量为最大值
	 */
	public static void setMaxVolume(Context c) {
		// Raises the music stream to its maximum, in silent mode only when .alarm_silence_ringing
		// exists. It does not save the previous volume, so recoverVolume restores only what
		// setVolume last saved.
		try {
			AudioManager am = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			int statusFlag = 0;
			if (am.getRingerMode() == (AudioManager.RINGER_MODE_SILENT)) {
				statusFlag = 1;
			} else {
				statusFlag = 0;
			}
			if (statusFlag == 1) {
				// 静音模式下仅在允许响铃时调整音量
				if (FileUtil.isExists(getFilePath(c) + ".alarm_silence_ringing") != null) {
					am.setStreamVolume(AudioManager.STREAM_MUSIC,
							am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
				}
			} else {
				am.setStreamVolume(AudioManager.STREAM_MUSIC,
						am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复系统音量
	 */
	public static void recoverVolume(Context c) {
		// Restores the volume from .system_volume, and only when it differs from the current one.
		// A missing file leaves the volume as it is.
		try {
			AudioManager am = (AudioManager) c
					.getSystemService(Context.AUDIO_SERVICE);
			FileUtil f = new FileUtil();
			String volumeStr = f.read(getFilePath(c) + ".system_volume");
			if (volumeStr != null) {
				int systemVolume = Integer.parseInt(volumeStr.trim());
				int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (systemVolume != curVolume) {
					am.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume,
							0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only in the first branch. When the install dialog is shown, it returns false at
	 * once without waiting for the user. The system alert window type lets the dialog appear from
	 * a non-activity context.
	 */
	public static boolean isInstallSpeakService(final Context c) {
		try {
			final SpeechUtility su = SpeechUtility.getUtility(c);
			if ((su == null || su.queryAvailableEngines() != null)
					&& su.queryAvailableEngines().length > 0) {
				return true;
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(c);
				dialog.setMessage("检测到您尚未安装语音组件，是否现在安装？");
				dialog.setNegativeButton("取消", null);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								Util.processInstall(c, su.getComponentUrl(),
										"SpeechService.apk");
							}
						});
				AlertDialog ad = dialog.create();
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				ad.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same engine check as isInstallIflytek, but inside a try, so a failure gives false.
	 */
	public static boolean isInstallSpeakServiceNoDialog(final Context c) {
		try {
			final SpeechUtility su = SpeechUtility.getUtility(c);
			if (su != null && su.queryAvailableEngines() != null
					&& su.queryAvailableEngines().length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the weekday of the next ring, numbered Monday 1 to Sunday 7. It gives 0 for types
	 * other than 1 and 3, or when no weekday matches.
	 */
	public static int getRecentlyTime(Alarm alarm) {
		Calendar calendar = Calendar.getInstance();
		int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		int weatherDay = 0;
		try {
			// Converts Calendar's numbering (Sunday 1 to Saturday 7) into Monday 1 to Sunday 7.
			// Sunday 1 becomes 7 and Monday 2 becomes 1.
			if (curWeekDay > 1) {
				curWeekDay -= 1;
			} else {
				curWeekDay += 6;
			}
			long curTimeInMillis = System.currentTimeMillis();
			if (alarm.type == 1) {
				if (alarm.alarmTime > curTimeInMillis) {
					calendar.setTimeInMillis(alarm.alarmTime);
					weatherDay = formatWeekdayInChinese(calendar
							.get(Calendar.DAY_OF_WEEK));
				} else {
					if (curWeekDay == 7) {
						weatherDay = 1;
					} else {
						weatherDay = curWeekDay + 1;
					}
				}
			} else if (alarm.type == 3) {
				// alarm.weeks starts at Sunday, and each entry holds its weekday number, as
				// createDefaultAlarm writes them. Moving index 0 to the end gives a Monday-first
				// array.
				int[] weeks = new int[7];

				for (int i = 0; i < alarm.weeks.length; i++) {
					if (i == 0) {
						weeks[6] = alarm.weeks[i];
					} else {
						weeks[i - 1] = alarm.weeks[i];
					}
				}
				// Example: on Wednesday (3) with Monday to Friday active and today's time passed,
				// Monday sets the fallback to 1, Wednesday is skipped, and Thursday gives 4. An
				// active day earlier in the week is returned only when nothing later matches.
				for (int i = 0; i < weeks.length; i++) {
					if (weeks[i] >= curWeekDay || weeks[i] <= 0) {
						if (weeks[i] == curWeekDay) {

							if (alarm.alarmTime > curTimeInMillis) {

								calendar.setTimeInMillis(alarm.alarmTime);
								weatherDay = formatWeekdayInChinese(calendar
										.get(Calendar.DAY_OF_WEEK));
								break;
							}
						} else if (weeks[i] > curWeekDay) {

							weatherDay = weeks[i];
							break;
						}
					} else {

						if (weatherDay == 0) {
							weatherDay = weeks[i];
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherDay;
	}

	/**
	 * Same Sunday-to-7 mapping as in getRecentlyTime. Saturday 7 becomes 6.
	 */
	private static int formatWeekdayInChinese(int weekDay) {
		return weekDay > 1 ? (weekDay -= 1) : (weekDay += 6);
	}

	/**
	 * 获取智能延迟时间,返回毫秒
	 * 
	 * @param c
	 * @return
	 */
	public static long getInteDelayTime(Context c) {
		// Delay is 0 whenever .integapswitch exists. Otherwise .inte_gap_info chooses 3, 5 or 10
		// minutes in milliseconds for "1", "2" or "3", and any other content gives 0.
		long l = 0;
		try {

			if (FileUtil.isExists(getFilePath(c) + ".integapswitch") == null) {
				FileUtil f = new FileUtil();
				String info = f.read(getFilePath(c) + ".inte_gap_info");
				if (info != null && !"".equals(info.trim())) {
					if ("1".equals(info.trim())) {
						l = 1000 * 60 * 3;
					} else if ("2".equals(info.trim())) {
						l = 1000 * 60 * 5;
					} else if ("3".equals(info.trim())) {
						l = 1000 * 60 * 10;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 写入日志信息
	 */
	public static void writeLog(Context c, String src, boolean isDebug) {
		// Appends a timestamp line and the message line to dodo/alarm_logs.txt under the SD card
		// root. It writes only when isDebug is true and the message is not null.
		if (!isDebug) {
			return;
		}
		try {
			if (src == null) {
				return;
			}
			String temp = "";
			temp += StrUtil.formatTimer3(System.currentTimeMillis());
			temp += "\n";

			String abspath = SDCard.getSDCardRootPath(c)
					+ "/dodo/alarm_logs.txt";
			File dirfile = new File(abspath.substring(0, abspath
					.lastIndexOf("/")));
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}

			File filetmp = new File(abspath);
			if (!filetmp.exists()) {
				filetmp.createNewFile();
			}
			temp += src;
			temp += "\n";

			// Append mode keeps earlier entries.
			FileOutputStream filefos = new FileOutputStream(filetmp, true);
			try {
				filefos.write(temp.getBytes());
			} finally {
				filefos.close();
			}
		} catch (Exception e1) {
			System.out.println("FileUtil write(bytes[]...) error: "
					+ e1.toString());
		}
	}

	/**
	 * 获取最近一次的多次闹铃播放时间
	 * 
	 * @param times
	 * @return
	 */
	public static long getRecentlyAlarm(long[] times) {
		// Rewrites the checked entries of times in place to today's date at their hour and minute.
		// A caller passing alarm.onceMores therefore sees its array changed. Example: with slots
		// 8:00 and 12:00 at 10:00, it returns today 12:00. Null or empty input gives 0.
		try {

			long l = times[0];
			Calendar cal = Calendar.getInstance();
			long curTime = System.currentTimeMillis();
			for (int j = 0; j < times.length; j++) {
				cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(times[j]));
				cal.set(Calendar.MINUTE, StrUtil.formatMin(times[j]));
				cal.set(Calendar.SECOND, 0);
				times[j] = cal.getTimeInMillis();
				if (times[j] >= curTime) {
					l = times[j];
					break;
				} else {
					// every slot passed: today's first one, not the stored date's
					l = times[0];
					continue;
				}
			}
			return l;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns the stored slot just before the first one still ahead today. With slots 8:00, 12:00
	 * and 18:00 at 13:00, that is the 12:00 entry. If the first slot is still ahead, or none is,
	 * the last slot is returned. The array is not modified.
	 */
	public static long getRightNowAlarm(long[] times) {

		try {
			if (times == null || times.length == 0) {
				return 0;
			}
			long l = times[times.length - 1];
			long curTime = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(curTime);
			for (int j = 0; j < times.length; j++) {
				cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(times[j]));
				cal.set(Calendar.MINUTE, StrUtil.formatMin(times[j]));
				cal.set(Calendar.SECOND, 0);

				if (cal.getTimeInMillis() > curTime) {
					if (j == 0) {
						l = times[times.length - 1];
					} else {
						l = times[j - 1];
					}
					break;
				}
			}
			return l;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 获取下一次闹铃播放的时间
	 * 
	 * @param alarm
	 * @return
	 */
	public static String getNextTime(Alarm alarm) {
		// Builds countdown text in days (天), hours (小时), minutes (分) and seconds (秒). Type 1
		// counts down to alarmTime, type 3 to the next active weekday, and any other type to the
		// onceMores times.
		String nextTimeStr = "";
		try {
			if (alarm.type == 1) {
				long nextTime = alarm.alarmTime - System.currentTimeMillis();

				if (nextTime / (24 * 60 * 60 * 1000L) >= 1) {
					nextTimeStr = (int) (nextTime / (24 * 60 * 60 * 1000L)) + "天";

				} else {
					nextTimeStr = formatTimer((int) (nextTime / 1000));
				}
			} else if (alarm.type == 3) {
				String rst = "";
				Calendar calendar = Calendar.getInstance();
				// Calendar's Sunday 1 becomes 0 here, which matches alarm.weeks indexing where
				// Sunday is index 0.
				int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				boolean isBreak = false;
				for (int i = 0; i < alarm.weeks.length; i++) {
					if (alarm.weeks[i] > 0) {
						if (weekDay == i) {
							if (alarm.alarmTime > System.currentTimeMillis()) {
								long nextTime = alarm.alarmTime
										- System.currentTimeMillis();
								if (nextTime / (24 * 60 * 60 * 1000L) >= 1) {
									int day = (int) (nextTime / (24 * 60 * 60 * 1000L));
									int secends = (int) ((nextTime - day
											* (24 * 60 * 60 * 1000L)) / 1000);
									int hour = secends / 60 / 60;
									int min = secends % (60 * 60) / 60;
									// Hours are rounded by the minutes left over. For example, 1
									// day 5 h 40 min shows as "1天6小时", and 1 day 5 h 20 min as
									// "1天5小时".
									if (hour > 0 && min <= 30) {
										rst += hour + "小时";
									}
									if (hour > 0 && min > 30) {
										rst += (hour + 1) + "小时";
									}
									nextTimeStr = (int) (nextTime / (24 * 60 * 60 * 1000L))
											+ "天" + rst;

								} else {
									nextTimeStr = formatTimer((int) (nextTime / 1000));
								}
								isBreak = true;
								break;
							}

						} else if (i > weekDay) {
							// The offset of i - weekDay days is added to alarmTime, so it counts
							// from alarmTime's own date.
							long nextTime = alarm.alarmTime
									+ (i - weekDay) * (24 * 60 * 60 * 1000L)
									- System.currentTimeMillis();
							if (nextTime / (24 * 60 * 60 * 1000L) >= 1) {
								int day = (int) (nextTime / (24 * 60 * 60 * 1000L));
								int secends = (int) ((nextTime - day
										* (24 * 60 * 60 * 1000L)) / 1000);
								int hour = secends / 60 / 60;
								int min = secends % (60 * 60) / 60;
								if (hour > 0 && min <= 30) {
									rst += hour + "小时";
								}
								if (hour > 0 && min > 30) {
									rst += (hour + 1) + "小时";
								}
								nextTimeStr = (int) (nextTime / (24 * 60 * 60 * 1000L))
										+ "天" + rst;
							} else {
								nextTimeStr = formatTimer((int) (nextTime / 1000));
							}
							isBreak = true;
							break;
						}
					}

				}
				// No active day remains later this week, so the first active day earlier in the
				// week, or today's, is counted in next week.
				if (!isBreak) {
					for (int i = 0; i < alarm.weeks.length; i++) {
						if (alarm.weeks[i] > 0) {
							if (i <= weekDay) {
								if (i == 0) {
									// Next week's day i lies 7 - weekDay + i days ahead. For
									// Sunday (i = 0) that is 7 - weekDay.
									long nextTime = alarm.alarmTime
											+ (7 - weekDay) * (24 * 60 * 60 * 1000L)
											- System.currentTimeMillis();
									if (nextTime / (24 * 60 * 60 * 1000L) >= 1) {

										nextTimeStr = (int) (nextTime / (24 * 60 * 60 * 1000L))
												+ "天";
									} else {
										nextTimeStr = formatTimer((int) (nextTime / 1000));
									}
									break;
								} else {
									long nextTime = alarm.alarmTime
											+ (7 - weekDay + i)
											* (24 * 60 * 60 * 1000L)
											- System.currentTimeMillis();
									if (nextTime / (24 * 60 * 60 * 1000L) >= 1) {

										nextTimeStr = (int) (nextTime / (24 * 60 * 60 * 1000L))
												+ "天";
									} else {
										nextTimeStr = formatTimer((int) (nextTime / 1000));
									}
									break;
								}
							}

						}
					}
				}
			} else {
				// getRecentlyAlarm rewrites alarm.onceMores to today's dates before the
				// comparisons below.
				long recentlyTime = getRecentlyAlarm(alarm.onceMores);
				if (recentlyTime < System.currentTimeMillis()) {
					// Once every slot has passed, the last slot has been rewritten to today and
					// lies before now, so the first slot is shown one day later.
					if (System.currentTimeMillis() > alarm.onceMores[alarm.onceMores.length - 1]) {
						recentlyTime = recentlyTime
								+ 24 * 60 * 60 * 1000L;
					} else {
						recentlyTime = recentlyTime
								+ (alarm.dayGap + 1) * (24 * 60 * 60 * 1000L);
					}

				}
				long nextTime = recentlyTime - System.currentTimeMillis();
				if (nextTime / (24 * 60 * 60 * 1000L) >= 1) {
					nextTimeStr = (int) (nextTime / (24 * 60 * 60 * 1000L)) + "天";
				} else {
					nextTimeStr = formatTimer((int) (nextTime / 1000));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nextTimeStr;
	}

	/**
	 * Zero or negative input gives an empty string. Seconds are shown only under an hour: 3725
	 * gives "1小时2分", and 125 gives "2分5秒".
	 */
	public static String formatTimer(int seconds) {
		String s = "";
		if (seconds < 0) {
			s = "";
		} else if (seconds == 0) {
			s = "";
		} else {
			try {
				int hour = seconds / 60 / 60;
				int min = seconds % (60 * 60) / 60;
				int sec = seconds % (60 * 60) % 60;

				if (hour > 0) {
					s += hour + "小时";
				}
				if (min > 0) {
					s += min + "分";
				}
				if (sec > 0 && hour <= 0) {
					s += sec + "秒";
				}
			} catch (Exception e) {
				s = "";
			}
		}
		return s;
	}

	/**
	 * 判断是否是闰年。闰年的计算方法: 年数为四的倍数但不是一百的倍数，或者能被四百整除，即为闰年
	 * 
	 * @param year
	 *            年份
	 * @return boolean true 闰年，false 平年
	 */
	public static boolean isLeapYear(int year) {

		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0);

	}

	/**
	 * Starts a settings activity by its explicit component name. If that activity does not exist,
	 * startActivity throws, and the exception is caught and printed.
	 */
	public static void turnToTimeSetPage(Context context) {
		try {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.DateTimeSettingsSetupWizard");
			intent.setComponent(comp);

			intent.setAction("android.intent.action.VIEW");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建默认闹钟
	 */
	public static void createDefaultAlarm(Context c) {
		// Runs once to prepare .alarm_list. A list left in the files directory path is moved
		// first, and defaults are written only when no list is found.
		try {
			FileUtil f = new FileUtil();
			/* 旧位置存在闹钟数据文件时，迁移到新位置 */
			String oldAlarmListFile = getFilePath(c) + ".alarm_list";
			// Migration reads the old file, deletes it and writes its content through writePublic.
			// It then returns, so no default alarms are added.
			if (FileUtil.isExists(oldAlarmListFile) != null) {
				String alarmGroup = f.read(oldAlarmListFile);

				File file = new File(oldAlarmListFile);
				FileUtil.delete(file);
				f.writePublic(c, ".alarm_list", alarmGroup);
				return;
			}

			if (FileUtil.isExists(getFilePath(c) + "/" + ".alarm_list") == null) {
				StringBuilder builder = new StringBuilder();

				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 7);
				calendar.set(Calendar.MINUTE, 30);
				calendar.set(Calendar.SECOND, 0);
				// id=2 工作日闹钟(周一至周五)
				Alarm alarm1 = new Alarm();
				alarm1.id = 2;
				// Uses today's date at 7:30, which may already be past. The weekly schedulers use
				// only its hour and minute.
				alarm1.alarmTime = calendar.getTimeInMillis();
				alarm1.content = "起床";
				alarm1.type = 3;
				int[] weeks1 = new int[7];
				// Indexes are Sunday-first and each value is that day's Monday-first number, so
				// Monday (index 1) holds 1 and Friday (index 5) holds 5.
				weeks1[1] = 1;
				weeks1[2] = 2;
				weeks1[3] = 3;
				weeks1[4] = 4;
				weeks1[5] = 5;
				alarm1.weeks = weeks1;
				alarm1.soundRaw = Uri.parse("android.resource://"
						+ (c.getApplicationContext()).getPackageName() + "/"
						+ R.raw.t1_1);
				alarm1.ringTime = 30000;
				alarm1.focusWeather = true;
				alarm1.vibrate = 1;

				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);

				// id=1 周末闹钟(周六、周日)
				Alarm alarm2 = new Alarm();
				alarm2.id = 1;
				alarm2.alarmTime = calendar.getTimeInMillis();
				alarm2.content = "";
				alarm2.type = 3;
				int[] weeks2 = new int[7];
				weeks2[0] = 7;
				weeks2[6] = 6;
				alarm2.weeks = weeks2;
				alarm2.soundRaw = Uri.parse("android.resource://"
						+ (c.getApplicationContext()).getPackageName() + "/"
						+ R.raw.t1_1);
				alarm2.ringTime = 30000;
				alarm2.focusWeather = true;
				alarm2.vibrate = 1;

				// Both records are written unsorted, id 2 before id 1. Each one has 20 fields, so
				// both parsers accept them.
				f.writePublic(
						c,
						".alarm_list",
						builder.append(alarmToString(alarm1)).append("&")
								.append(alarmToString(alarm2)).toString());

			}
		} catch (Exception e) {
			Logger.e("createDefaultAlarm出现异常：" + e.getMessage());
		}
	}
}
