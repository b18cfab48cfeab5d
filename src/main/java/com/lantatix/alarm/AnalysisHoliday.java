/*
 * Finds the holiday entry for today in a text stream. The stream loses any UTF-8 BOM, is read
 * fully as UTF-8 and is split into CRLF lines. Each line's '&' fields begin with a yyyy_MM_dd
 * date. The fields of the line dated today by StrUtil.formatDay are returned. A leap-year day
 * count helper sits beside it.
 */
package com.lantatix.alarm;

import android.annotation.SuppressLint;

import hz.dodo.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalysisHoliday {
	@SuppressLint("SimpleDateFormat")
	public static String[] getInfo(InputStream fin) throws IOException,
			ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
		// Returned unchanged when no line is dated today.
		String[] arrstr = new String[] {};
		InputStream in = getInputStream(fin);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		if (out == null || out.equals("")) {
			return null;
		}
		String str = out.toString("utf-8").trim();
		String[] em = str.split("\r\n");
		String[] infos;
		for (int i = 0; i < em.length; i++) {
			infos = em[i].split("&");
			// Strict parsing makes a date like 2021_02_30 throw ParseException instead of rolling
			// over. One bad line aborts the whole call.
			formatter.setLenient(false);// 是否对日期宽容处理
			Date date = formatter.parse(infos[0]);
			int festivalDay = StrUtil.formatDay(date.getTime());
			int nowDay = StrUtil.formatDay(new Date().getTime());
			// A later line with today's date replaces an earlier match.
			if (festivalDay == nowDay) {
				arrstr = infos;
			}
		}

		return arrstr;
	}

	public static InputStream getInputStream(InputStream in) throws IOException {
		// Drops a leading UTF-8 BOM (EF BB BF). A stream that starts with EF BB but lacks BF is
		// rejected. Two bytes may be pushed back.
		PushbackInputStream testin = new PushbackInputStream(in, 2);
		int ch = testin.read();
		if (ch != 0xEF) {
			testin.unread(ch);
		} else if ((ch = testin.read()) != 0xBB) {
			testin.unread(ch);
			// unread pushes to the front, so 0xEF goes back last in order to be read first, ahead
			// of the second byte.
			testin.unread(0xef);
		} else if ((ch = testin.read()) != 0xBF) {
			throw new IOException("错误的UTF-8格式文件");
		} 
		return testin;
	}

	public static int getdaysOfYear(int year) {
		int days = 365;
		// Gregorian rule: 2000 gives 366, 1900 gives 365, 2024 gives 366.
		if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
			days = 366;
		}
		return days;
	}

}
