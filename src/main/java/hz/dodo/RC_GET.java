/*
 * Runs one HTTP GET on its own thread and reports to a NetGetCallBack. Constructing the object
 * starts the request, and both callbacks run on that thread. The connection is closed right after
 * recGetRes returns, so the stream must be read inside the callback.
 */
package hz.dodo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在自己的线程里发起 GET 请求,结果交给回调
 */
public class RC_GET implements Runnable {
	public interface NetGetCallBack {
		void recGetRes(InputStream is, int len, String tag1, String tag2);

		void recGetErr(String err, String tag1, String tag2);
	}

	NetGetCallBack cb;
	String url, tag1, tag2;

	public RC_GET(NetGetCallBack cb, String url, String tag1, String tag2) {
		this.cb = cb;
		this.url = url;
		this.tag1 = tag1;
		this.tag2 = tag2;
		new Thread(this).start();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			// Any status but 200, such as 404, is reported as "http 404" and gives no stream.
			if (code != HttpURLConnection.HTTP_OK) {
				cb.recGetErr("http " + code, tag1, tag2);
				return;
			}
			cb.recGetRes(conn.getInputStream(), conn.getContentLength(), tag1, tag2);
		} catch (Exception e) {
			Logger.e("RC_GET " + url + " " + e.toString());
			// Also reached if recGetRes itself throws, so one request can see both callbacks.
			cb.recGetErr(e.toString(), tag1, tag2);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
