/*
 * Draws a centered modal box by hand: a title band, a message body and a bottom button band, on a
 * transparent background. Its sizes come from the screen width and height. The constructor and
 * orientation changes recompute them. Touch tracking highlights the button band while pressed and
 * calls the callback when a tap starts and ends on it.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import hz.dodo.ImgMng;

public class CloseWeatherView extends View {

	Context ctx;
	Rect rect;
	RectF rectf;
	Paint paint;
	ImgMng im;
	/**
	 * dialogtth and dialogbth are the title and button band heights, dialogmdh is the body height
	 * between them, and dialogw is the box width.
	 */
	int dialogmdh, dialogtth, dialogbth, dialogw, radius, padding, margin,
			divideDistance, unith, r_8;
	/** 按下 */
	int selIndex = -1;
	/**
	 * Built on the first pressed draw and reused after that; only its bounds and color are reset.
	 */
	ShapeDrawable shapeDrawable;

	/** 屏幕宽高 */
	int fw, fh, dy;

	/** 触摸按下、移动、抬起的坐标及累计移动距离 */
	float tdx, tdy, tmx, tmy, tlx, tly, tux, tuy, movedx, movedy;

	public static interface DCallback {
		void onOk();
	}

	DCallback cb;

	public CloseWeatherView(Context context, int fw, int fh, DCallback cb) {
		super(context);
		this.cb = cb;
		ctx = context;
		rect = new Rect();
		rectf = new RectF();
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		// This is the static shared Paint, so every draw step sets its color and text size before
		// use.
		paint = PaintUtilExtra.paint;
		im = ImgMng.getInstance(ctx);
		this.fh = fh;
		this.fw = fw;

		// Width follows the shorter side and band heights the longer one. On a 720x1280 portrait
		// screen: band height 1280*92/1200 = 98, width 610, body 377 - 2*98 = 181.
		if (fh < fw) {
			dialogtth = dialogbth = fw * 92 / 1200;
			dialogw = fh * 610 / 720;
			divideDistance = fh * 30 / 720;
			dialogmdh = fh * 377 / 720 - dialogbth * 2;
		} else {
			dialogtth = dialogbth = fh * 92 / 1200;
			dialogw = fw * 610 / 720;
			divideDistance = fw * 30 / 720;
			dialogmdh = fw * 377 / 720 - dialogbth * 2;
		}
		margin = fw / 36;
		padding = fh / 120;
		radius = fw / 72;
		unith = fh / 12;
		r_8 = fw * 8 / 720;
	}

	public CloseWeatherView(Context context) {
		super(context);

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Repeats the constructor's formulas from full display metrics; any other orientation
		// value leaves all sizes as they were.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			WindowManager manager = ((WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			fh = height;
			fw = width;
			margin = fw / 36;
			padding = fh / 120;
			radius = fw / 72;
			unith = fh / 12;
			r_8 = fw * 8 / 720;
			dialogtth = dialogbth = fh * 92 / 1200;
			dialogw = fw * 610 / 720;
			divideDistance = fw * 30 / 720;
			dialogmdh = fw * 377 / 720 - dialogbth * 2;
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			WindowManager manager = ((WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			fh = height;
			fw = width;
			margin = fw / 36;
			padding = fh / 120;
			radius = fw / 72;
			unith = fh / 12;
			r_8 = fw * 8 / 720;
			dialogtth = dialogbth = fw * 92 / 1200;
			dialogw = fh * 610 / 720;
			divideDistance = fh * 30 / 720;
			dialogmdh = fh * 377 / 720 - dialogbth * 2;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		// Color 0 is fully transparent, so only the box is visible over what lies behind.
		canvas.drawColor(0);

		paint.setColor(Color.WHITE);
		// The box spans the body plus both bands, centered on the view.
		rectf.set(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2 - dialogtth, fw
				/ 2 + dialogw / 2, fh / 2 + dialogmdh / 2 + dialogbth);
		canvas.drawRoundRect(rectf, r_8, r_8, paint);

		paint.setColor(DR.clr_dialog_nosel_title);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		// Centered by subtracting half the measured text width; fontHH_4 offsets the baseline
		// inside the title band.
		canvas.drawText("提示", fw / 2 - paint.measureText("提示") / 2, fh / 2
				- dialogmdh / 2 - dialogtth / 2 + PaintUtilExtra.fontHH_4,
				paint);

		paint.setColor(DR.clr_dialog_line);
		canvas.drawLine(fw / 2 - dialogw / 2, fh / 2 - dialogmdh / 2, fw / 2
				+ dialogw / 2, fh / 2 - dialogmdh / 2, paint);

		paint.setTextSize(PaintUtilExtra.fontS_5);
		paint.setColor(DR.clr_dialog_nosel_title);
		canvas.drawText("正在为您语音播报天气", fw / 2 - paint.measureText("正在为您语音播报天气")
				/ 2, fh / 2 + PaintUtilExtra.fontHH_5, paint);

		if (selIndex == 1) {
			if (shapeDrawable == null) {
				// The radii run top-left, top-right, bottom-right, bottom-left, so only the bottom
				// corners are rounded to match the box.
				shapeDrawable = new ShapeDrawable(new RoundRectShape(
						new float[] { 0, 0, 0, 0, r_8, r_8, r_8, r_8 }, null,
						null));
			}
			shapeDrawable.setBounds(fw / 2 - dialogw / 2, fh / 2 + dialogmdh
					/ 2, fw / 2 + dialogw / 2, fh / 2 + dialogmdh / 2
					+ dialogbth);
			shapeDrawable.getPaint().setColor(DR.clr_item_bgs);
			shapeDrawable.draw(canvas);
		}

		paint.setColor(DR.clr_dialog_line);
		canvas.drawLine(fw / 2 - dialogw / 2, fh / 2 + dialogmdh / 2, fw / 2
				+ dialogw / 2, fh / 2 + dialogmdh / 2, paint);

		paint.setColor(DR.clr_alert_blue);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		canvas.drawText("停止播报", fw / 2 - paint.measureText("停止播报") / 2, fh / 2
				+ dialogmdh / 2 + dialogbth / 2 + PaintUtilExtra.fontHH_4,
				paint);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Replaces fw and fh with the laid-out view size; the derived dimensions keep their
		// earlier values.
		fw = getWidth();
		fh = getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = event.getX();
			tdy = event.getY();
			tlx = tdx;
			tly = tdy;
			movedx = 0;
			movedy = 0;
			// The band test is strict, so a touch exactly on the divider line does not select.
			if (tdy > fh / 2 + dialogmdh / 2
					&& tdy < fh / 2 + dialogmdh / 2 + dialogbth) {
				selIndex = 1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = event.getX();
			tmy = event.getY();
			movedx += Math.abs(tmx - tlx);
			movedy += Math.abs(tmy - tly);
			tlx = tmx;
			tly = tmy;
			// Dragging out of the band clears the highlight, and moving back does not restore it,
			// since selIndex is set only on press.
			if (tdy > fh / 2 + dialogmdh / 2
					&& tdy < fh / 2 + dialogmdh / 2 + dialogbth) {
				if (tmy >= fh / 2 + dialogmdh / 2
						&& tmy <= fh / 2 + dialogmdh / 2 + dialogbth) {
				} else {
					selIndex = -1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			selIndex = -1;
			tux = event.getX();
			tuy = event.getY();
			// onOk fires only when both the press and the release fall inside the button band,
			// and the release within the dialog's width.
			if (tuy > fh / 2 + dialogmdh / 2
					&& tuy < fh / 2 + dialogmdh / 2 + dialogbth
					&& tux > fw / 2 - dialogw / 2 && tux < fw / 2 + dialogw / 2) {
				if (tdy > fh / 2 + dialogmdh / 2
						&& tdy < fh / 2 + dialogmdh / 2 + dialogbth) {
					cb.onOk();
				}
			}

			break;
		}
		// Redraws after each event; returning true keeps the move and up events coming to this
		// view.
		invalidate();

		return true;
	}

}
