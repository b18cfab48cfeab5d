/*
 * Dialog in NormalDialogStyle whose whole content is a PromptView, built in onCreate from the
 * values saved by the constructor.
 */
package com.lantatix.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class DDialog extends Dialog {

	String content;
	Context ctx;
	int fw, fh, type;
	long lastTime;
	boolean isDelayRinging;
	PromptView.DCallback cb;

	public DDialog(Context ctx, int fh, int fw, String content, int type,
			long lastTime, boolean isDelayRinging, PromptView.DCallback cb) {
		super(ctx, R.style.NormalDialogStyle);
		this.content = content;
		this.ctx = ctx;
		this.fh = fh;
		this.fw = fw;
		this.cb = cb;
		this.type = type;
		this.lastTime = lastTime;
		this.isDelayRinging = isDelayRinging;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built on first show, not in the constructor; fh and fw are passed on in the same order
		// they arrived.
		PromptView pv = new PromptView(ctx, fh, fw, content, type, lastTime,
				isDelayRinging, cb);
		setContentView(pv);
	}

}
