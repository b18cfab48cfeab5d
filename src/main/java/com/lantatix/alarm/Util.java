/*
 * Installs the bundled APK when its asset opens. Any exception, including a missing asset, opens
 * the URL in a new task instead.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Util {

	/** 应用自带安装包时安装它,否则用浏览器打开下载地址 */
	public static void processInstall(Context ctx, String url, String assetsApk) {
		try {
			ctx.getAssets().open(assetsApk).close();
			TTSUtil.install(ctx, assetsApk);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
}
