/*
 * Turns the system-dialog-close broadcast into home-key callbacks: startWatch registers the inner
 * receiver for that action, onReceive reads the reason extra and calls the listener, and stopWatch
 * unregisters it. The listener can be set before or after startWatch, since it is read on each
 * broadcast.
 */
package com.lantatix.alarm.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import hz.dodo.Logger;

/**
 * 监听Home键: 系统关闭对话框的广播里 reason 为 homekey 是按下,recentapps 是长按
 */
public class HomeWatcher {
	Context ctx;
	IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	ListenerOnHomePressed listener;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// A broadcast without a reason, or one that arrives before a listener is set, is
			// dropped.
			if (reason == null || listener == null)
				return;
			if ("homekey".equals(reason))
				listener.onHomePressed();
			else if ("recentapps".equals(reason))
				listener.onHomeLongPressed();
		}
	};
	boolean watching;

	public HomeWatcher(Context ctx) {
		this.ctx = ctx;
	}

	public void setOnHomePressedListener(ListenerOnHomePressed listener) {
		this.listener = listener;
	}

	public void startWatch() {
		ctx.registerReceiver(receiver, filter);
		watching = true;
	}

	public void stopWatch() {
		try {
			// The watching flag stops an unregister when no start came first; any error from
			// unregistering is logged, not thrown.
			if (watching)
				ctx.unregisterReceiver(receiver);
			watching = false;
		} catch (Exception e) {
			Logger.e("HomeWatcher stopWatch() " + e.toString());
		}
	}
}
