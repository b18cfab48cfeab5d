/*
 * Static helpers for external storage: its root path, and a check that it is mounted read-write.
 */
package hz.dodo;

import android.content.Context;
import android.os.Environment;

/**
 * SD卡
 */
public class SDCard {

	public static String getSDCardRootPath(Context ctx) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean checkSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
