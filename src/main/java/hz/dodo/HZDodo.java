/*
 * Reads the display's pixel width, height and density from the activity once, at construction, and
 * looks up the platform's status bar height resource.
 */
package hz.dodo;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数
 */
public class HZDodo {
	/** 触摸移动超过此距离不算点击 */
	public static int sill = 30;
	public float density;
	int fw, fh, sbar;

	public HZDodo(Activity at, boolean fullScreen) {
		DisplayMetrics dm = new DisplayMetrics();
		at.getWindowManager().getDefaultDisplay().getMetrics(dm);
		fw = dm.widthPixels;
		fh = dm.heightPixels;
		density = dm.density;
		int id = at.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the resource is not found, sbar stays 0.
		if (id > 0)
			sbar = at.getResources().getDimensionPixelSize(id);
	}

	public int getFw() {
		return fw;
	}

	public int getFh() {
		return fh;
	}

	public int getSBar() {
		return sbar;
	}
}
