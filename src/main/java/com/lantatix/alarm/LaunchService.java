/*
 * Unbound sticky service that creates the alarm engine and shows missed single alarms each time it
 * is created, including after a system restart.
 */
package com.lantatix.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻服务: 持有闹钟引擎 DataMng,启动时提示错过的单次闹钟
 */
public class LaunchService extends Service {
	DataMng dataMng;

	@Override
	public void onCreate() {
		super.onCreate();
		dataMng = DataMng.getInstance(this);
		dataMng.showPassAlarm();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
