/*
 * Broadcasts the launcher intent that asks the home screen to add a shortcut, named name with icon
 * iconRes, that starts the calling activity's own class.
 */
package hz.dodo;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统功能
 */
public class SystemUtil {

	/** 向桌面发送创建快捷方式的广播 */
	public static void addShortCut(Activity at, String name, int iconRes) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(at, at.getClass().getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(at, iconRes));
		at.sendBroadcast(shortcut);
	}
}
