/*
 * Reads and writes single string values in a private SharedPreferences file named by table; saving
 * uses commit, which writes synchronously on the calling thread.
 */
package hz.dodo;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class SPUtil {

	public static String getString(Context ctx, String table, String key, String def) {
		return ctx.getSharedPreferences(table, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void saveString(Context ctx, String table, String key, String value) {
		ctx.getSharedPreferences(table, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
