/*
 * Asks an update server whether a newer build exists and, if so, offers a download dialog. update
 * sends the package name and versionCode through RC_GET. Its callbacks arrive on that request
 * thread, so every result is posted to the main looper before the Callback or the dialog sees it.
 * Status 3 is reported after the dialog is shown.
 */
package hz.dodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * 检查更新: 询问更新服务器是否有比本机 versionCode 更新的版本,有则弹框提供下载
 */
public class UpVersion implements RC_GET.NetGetCallBack {
	public interface Callback {
		/** -1 出错,0 连不上服务器,1 无法解析应答,2 已是最新版本 */
		void upVersionStatus(int mark);
	}

	static final String URL_CHECK = "http://update.example/appupdate/check?pkg=";

	Activity at;
	int fw, fh;
	Callback cb;
	/**
	 * Bound to the main looper so results can touch the UI from the request thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public UpVersion(Activity at, int fw, int fh) {
		this.at = at;
		this.fw = fw;
		this.fh = fh;
	}

	public void update(Callback cb) {
		this.cb = cb;
		try {
			String pkg = at.getPackageName();
			new RC_GET(this, URL_CHECK + pkg + "&vc=" + PkgMng.getVersionCode(pkg, at), "", "");
		} catch (Exception e) {
			Logger.e("UpVersion update() " + e.toString());
			answer(-1);
		}
	}

	/**
	 * Skips silently when cb is null.
	 */
	void answer(final int mark) {
		if (cb != null)
			handler.post(new Runnable() {
				public void run() {
					cb.upVersionStatus(mark);
				}
			});
	}

	/** 应答 "NA" 表示没有更新,否则为 "versionCode 下载地址" */
	@Override
	public void recGetRes(InputStream is, int len, String tag1, String tag2) {
		// The stream is read here, before RC_GET disconnects.
		String res = StrUtil.getString(is);
		if (res == null) {
			answer(1);
			return;
		}
		res = res.trim();
		if ("NA".equals(res)) {
			answer(2);
			return;
		}
		// Exactly two space-separated parts are required; a second part on another host, or extra
		// spaces, give status 1.
		final String[] parts = res.split(" ");
		// only a file on the update server itself is offered
		if (parts.length != 2 || !Uri.parse(URL_CHECK).getHost().equals(Uri.parse(parts[1]).getHost())) {
			answer(1);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				offer(parts[1]);
				if (cb != null)
					cb.upVersionStatus(3);
			}
		});
	}

	@Override
	public void recGetErr(String err, String tag1, String tag2) {
		answer(0);
	}

	void offer(final String url) {
		AlertDialog dialog = new AlertDialog.Builder(at).setMessage("发现新版本,是否下载?")
				.setNegativeButton("取消", null)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						DownloadManager dm = (DownloadManager) at.getSystemService(Context.DOWNLOAD_SERVICE);
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
						request.setDestinationInExternalPublicDir("dodoAownload", Uri.parse(url).getLastPathSegment());
						dm.enqueue(request);
					}
				}).create();
		dialog.show();
		// With fw 720 and fh 1280 the window is 600 by 426 pixels.
		dialog.getWindow().setLayout(fw * 5 / 6, fh / 3);
	}
}
