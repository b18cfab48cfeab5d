/*
 * Helpers for strings: reading a stream as UTF-8, formatting epoch milliseconds as dates and
 * calendar fields in the default time zone, percent text, and breaking text into lines that fit a
 * pixel width.
 */
package hz.dodo;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 字符串与时间格式
 */
public class StrUtil {

	/** UTF-8 文本 */
	public static String getString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1; any exception yields null instead
			// of text.
			for (int n; (n = in.read(b)) != -1;)
				out.write(b, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.e("StrUtil getString() " + e.toString());
			return null;
		}
	}

	static String format(String pattern, long time) {
		// A new formatter per call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	static int field(long time, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(field);
	}

	public static String formatTime1(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String formatTime2(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	public static String formatTimer3(long time) {
		return format("yyyy-MM-dd HH:mm:ss.SSS", time);
	}

	public static String formatTimer6(long time) {
		return format("HH:mm", time);
	}

	public static int formatHour(long time) {
		return field(time, Calendar.HOUR_OF_DAY);
	}

	public static int formatMin(long time) {
		return field(time, Calendar.MINUTE);
	}

	/** 0 周日 .. 6 周六 */
	public static int formatWeek(long time) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday becomes 0.
		return field(time, Calendar.DAY_OF_WEEK) - 1;
	}

	/** 一年中的第几天 */
	public static int formatDay(long time) {
		return field(time, Calendar.DAY_OF_YEAR);
	}

	public static String formatProgress(float progress) {
		// Truncates rather than rounds: 0.456 gives (int) 45.6 = 45, so "45%".
		return (int) (progress * 100) + "%";
	}

	/** 按宽度拆成多行 */
	public static String[] getDesArray(String text, int width, Paint paint) {
		List<String> lines = new ArrayList<String>();
		int start = 0;
		while (start < text.length()) {
			int count = paint.breakText(text, start, text.length(), true, width, null);
			// A single character wider than width would give 0 and never advance start, so at
			// least one character is taken per line.
			if (count <= 0)
				count = 1;
			lines.add(text.substring(start, start + count));
			start += count;
		}
		return lines.toArray(new String[lines.size()]);
	}
}
