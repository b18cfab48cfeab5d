/*
 * Reads a download's status through a DownloadManager that the constructor stores statically, so
 * an instance must exist before getStatusById is called.
 */
package com.lantatix.alarm;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * 查询 DownloadManager 中下载任务的状态
 */
public class DownloadManagerPro {
	static DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager dm) {
		downloadManager = dm;
	}

	/** 下载状态,查不到时为 -1 */
	public static int getStatusById(long id) {
		Cursor c = null;
		try {
			c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
			if (c != null && c.moveToFirst())
				return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
		} catch (Exception e) {
			hz.dodo.Logger.e("getStatusById() " + e.toString());
		} finally {
			// The cursor is closed on every path, and an error or a missing row returns -1.
			if (c != null)
				c.close();
		}
		return -1;
	}
}
