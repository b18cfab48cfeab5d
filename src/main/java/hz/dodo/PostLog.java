/*
 * Posts form-encoded records to a log server and queues unsent ones in a private file, one per
 * line. Sending runs on a worker thread that first drains the queue, retrying each record, then
 * sends the new record and reports to the callback on the main thread. The class lock guards each
 * read and rewrite of the queue file so appends and drains do not interleave.
 */
package hz.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向日志服务器上报记录;没有网络时先存在应用文件里,下次上报时一起发送
 */
public class PostLog {
	/**
	 * rscMsg receives 0 when the new record was sent and 1 when it was not, along with the action
	 * passed to post.
	 */
	public interface Callback {
		void rscMsg(int type, String action);
	}

	static final String URL_LOG = "http://log.example/log";
	/** 未发送的记录,一行一条 */
	static final String fn_pending = ".post_log";

	Callback cb;
	Context ctx;
	FileUtil fu = new FileUtil();
	Handler handler = new Handler(Looper.getMainLooper());

	public PostLog(Callback cb, Context ctx) {
		this.cb = cb;
		this.ctx = ctx;
	}

	/** type 0 发送,type 1 保存待发送 */
	public void post(int type, final String params, final String action) {
		if (type == 1) {
			synchronized (PostLog.class) {
				String pending = fu.readPrivate(ctx, fn_pending);
				fu.writePrivate(ctx, fn_pending, (pending == null ? "" : pending) + params + "\n");
			}
			return;
		}
		new Thread() {
			public void run() {
				String pending;
				synchronized (PostLog.class) {
					pending = fu.readPrivate(ctx, fn_pending);
					if (pending != null)
						FileUtil.delete(new java.io.File(ctx.getFilesDir(), fn_pending));
				}
				// Each queued record that fails again is appended back through post with type 1,
				// so it waits for the next send.
				if (pending != null)
					for (String record : pending.split("\n"))
						if (record.length() > 0 && !send(record))
							post(1, record, "");
				final int result = send(params) ? 0 : 1;
				if (cb != null)
					handler.post(new Runnable() {
						public void run() {
							cb.rscMsg(result, action);
						}
					});
			}
		}.start();
	}

	boolean send(String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL_LOG).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// Success needs HTTP 200 and a body that reads OK after trimming; any other reply or
			// an exception counts as failure.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK
					&& "OK".equals(StrUtil.getString(conn.getInputStream()).trim());
		} catch (Exception e) {
			Logger.e("PostLog send() " + e.toString());
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
