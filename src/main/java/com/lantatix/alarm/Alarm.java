package com.lantatix.alarm;

import android.net.Uri;

import hz.dodo.StrUtil;

/**
 * 闹钟数据
 * 
 * @title Alarm
 */
public class Alarm implements Comparable<Alarm> {
	// 闹钟id
	public int id;
	// 闹钟类型
	public int type;
	/** 距离设置天数 0：当天 -1：昨天 1：第二天 **/
	public int dayGap;
	// 周期
	public int[] weeks;
	// 单次
	public long[] onceMores;
	// 闹钟时间
	public long alarmTime;
	/** 结束时间 **/
	public long endTime;
	// 铃声
	public Uri soundRaw;
	/** 循环次数或循环时间 **/
	public int ringTime;
	/** 开开状态 **/
	public boolean open;
	/** 标签 **/
	public String content;
	/** 是否震动 **/
	public int vibrate;
	/** 关注天气 **/
	public boolean focusWeather;
	/** 文字转语音 **/
	public boolean textSpeak;
	/** 延时提醒 **/
	public boolean isDelayPrompt;
	/** 延后时间间隔 单位：分钟**/
	public int delayRingGap;
	/** 延后响了多少次闹钟 **/
	public int delayRingedCount;
	/** 延后次数 **/
	public int delayCount;
	/** 开始时间 **/
	public long startTime;
	/**工作日的类型，0按周，2法定工作日，5法定节假日 **/
	public int workDayType;

	@Override
	public int compareTo(Alarm another) {
		// Ordering is by type alone. Alarms of the same type compare as 0 even when equals returns
		// false.
		return this.type - another.type;
	}

	public boolean equals(Object obj) {
		try {
			if (this.type != ((Alarm) obj).type) {
				return false;
			}
			// 类型2：按单次时间列表比较
			if (this.type == 2) {
				if (this.onceMores != null) {
					// A null list or an array of a different length on the other side throws here,
					// and the catch below turns that into false.
					if (this.onceMores.length != ((Alarm) obj).onceMores.length) {
						return false;
					} else {
						for (int i = 0; i < this.onceMores.length; i++) {
							// Once times are compared through their formatted text, so two times
							// that format to the same string count as equal.
							if (!StrUtil.formatTimer6(this.onceMores[i]).equals(StrUtil.formatTimer6(((Alarm) obj).onceMores[i]))) {
								return false;
							}
						}
					}
				} else {
					if (((Alarm) obj).onceMores != null) {
						return false;
					}
				}
			} else {
				// alarmTime is truncated to whole seconds, so 1000 ms and 1999 ms count as equal.
				long temp1 = (long) (this.alarmTime * 0.001);
				long temp2 = (long) (((Alarm) obj).alarmTime * 0.001);
				if (temp1 != temp2) {
					return false;
				}
				if (this.weeks != null) {
					// A null array on the other side throws here, and the catch below turns that
					// into false.
					if (this.weeks.length != ((Alarm) obj).weeks.length) {
						return false;
					}
					for (int i = 0; i < this.weeks.length; i++) {
						if (this.weeks[i] != ((Alarm) obj).weeks[i]) {
							return false;
						}
					}
				} else {
					if (((Alarm) obj).weeks != null) {
						return false;
					}
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
