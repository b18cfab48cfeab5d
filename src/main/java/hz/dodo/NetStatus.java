/*
 * Reports whether the device has an active network that is connected; a missing connectivity
 * service or any exception gives false after logging.
 */
package hz.dodo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStatus {

	public static boolean getNetStatus(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			Logger.e("NetStatus " + e.toString());
			return false;
		}
	}
}
