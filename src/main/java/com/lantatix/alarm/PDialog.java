/*
 * Dialog styled by NormalDialogStyle that keeps its constructor arguments and shows them through a
 * PassView as its content.
 */
package com.lantatix.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class PDialog extends Dialog
{
	PassView.DCallback cb;
	Context ctx;
	String content;
	int fw;
	int fh;
	
	public PDialog(Context ctx,int fh, int fw, String content, PassView.DCallback cb) 
	{
		super(ctx, R.style.NormalDialogStyle);
		this.content = content;
		this.ctx = ctx;
		this.fh = fh;
		this.fw = fw;
		this.cb = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Built here, so the view exists only once the dialog is created.
		PassView pv = new PassView(ctx, fh, fw, content, cb);
		setContentView(pv);
		
		
	}

}
