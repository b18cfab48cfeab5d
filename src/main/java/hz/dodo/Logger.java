/*
 * Writes to the Android log under a shared tag, which is "dodo" until init replaces it with the
 * app's package name; the two-argument i uses the tag it is given.
 */
package hz.dodo;

import android.content.Context;
import android.util.Log;

/**
 * 日志
 */
public class Logger {
	static String tag = "dodo";
	static boolean debug = true;

	public static void init(Context ctx, boolean b) {
		tag = ctx.getPackageName();
		debug = b;
	}

	public static void i(String msg) {
		Log.i(tag, msg);
	}

	public static void i(String t, String msg) {
		Log.i(t, msg);
	}

	public static void d(String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(tag, msg);
	}
}
