/*
 * Draws the alarm icon at the view's top-left corner on a transparent background, and turns
 * orientation changes into messages on DataMng's handler. The two-size constructor is the one that
 * loads the icon bitmap and the DataMng instance that onDraw and onConfigurationChanged use.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class VFloat extends View {
	int fh, fw;
	Paint paint;
	Bitmap icon;
	Alarm floatAlarm;
	DataMng dataMng;
	Context ctx;

	public VFloat(Context context) {
		super(context);
	}

	/**
	 * fw and fh are stored as given; the icon is decoded once here rather than on each draw.
	 */
	public VFloat(Context context, int fw, int fh) {
		super(context);
		this.fh = fh;
		this.fw = fw;
		this.paint = PaintUtilExtra.paint;
		icon = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_icon);
		dataMng = DataMng.getInstance(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sends msg_show_floatView for portrait and msg_center_show_dialog for landscape; other
		// orientations send nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			dataMng.handler.sendEmptyMessage(dataMng.msg_show_floatView);
		else {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				dataMng.handler.sendEmptyMessage(dataMng.msg_center_show_dialog);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Uses the same shared draw filter and paint as the app's other custom views.
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(icon, 0, 0, paint);
	}

}
