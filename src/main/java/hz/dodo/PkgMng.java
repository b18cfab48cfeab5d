/*
 * Reads another installed package's manifest meta-data value as a string, and its version code. It
 * returns null when the package, meta-data or key is absent, and -1 when the package is not found.
 */
package hz.dodo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PkgMng {

	public static String getApplicationMetaData(Context ctx, String pkg, String key) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null)
				return info.metaData.get(key).toString();
		} catch (Exception e) {
			Logger.e("PkgMng getApplicationMetaData() " + e.toString());
		}
		return null;
	}

	/** 未安装时为 -1 */
	public static int getVersionCode(String pkg, Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}
}
