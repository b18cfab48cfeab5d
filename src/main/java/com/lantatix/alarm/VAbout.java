/*
 * About screen drawn on one canvas: the app name, version, one line of text, and two rows that
 * report taps through Callback or start an update check. Layout scales from a 1845-unit design
 * height. A touch sets selIndex to highlight the pressed item, and a tap fires on ACTION_UP only
 * if the summed movement stays within sill. An update check spins the refresh icon through handler
 * messages until stopAnimate is called.
 */
package com.lantatix.alarm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import hz.dodo.ImgMng;
import hz.dodo.Logger;

/**
 * 关于界面: 应用名称、版本、负责人,功能介绍和检查更新
 */
public class VAbout extends View implements Handler.Callback {
	public interface Callback {
		public void onClickItem();

		public void onClickBack();
	}

	AlarmActivity at;
	Callback cb;
	Paint paint;
	Rect rect;
	ImgMng imgMng;
	Handler handler;
	Matrix matrix;
	/**
	 * At fh=1845 the title is 150, rows are 148 and the first row starts at 700. Other heights
	 * scale linearly, so fh=1200 gives unith 96.
	 */
	int fw, fh, titleHeight, unith, starth;
	int backPressed, back, refresh, arrowUp, arrowDown;
	String name, lead, version;
	int clr_line_gray = 0xffc8c8c8;
	float sill = 30f;
	float tdx, tdy, tux, tuy, tlx, tly, movedx, movedy;
	/**
	 * 0 none, 1 back, 2 intro, 3 update, the same codes itemAt returns.
	 */
	int selIndex;
	/** 检查更新时刷新图标旋转 */
	boolean animating;
	int degree;

	public VAbout(AlarmActivity at, int fw, int fh, String name, String lead, int backPressed, int back,
			int refresh, int arrowUp, int arrowDown, Callback cb) {
		super(at);
		this.at = at;
		this.fw = fw;
		this.fh = fh;
		this.name = name;
		this.lead = lead;
		this.backPressed = backPressed;
		this.back = back;
		this.refresh = refresh;
		this.arrowUp = arrowUp;
		this.arrowDown = arrowDown;
		this.cb = cb;
		paint = PaintUtilExtra.paint;
		rect = new Rect();
		matrix = new Matrix();
		imgMng = ImgMng.getInstance(at);
		handler = new Handler(this);
		titleHeight = fh * 150 / 1845;
		unith = fh * 148 / 1845;
		starth = fh * 700 / 1845;
		try {
			version = at.getPackageManager().getPackageInfo(at.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Missing package info leaves the version text empty.
			version = "";
		}
	}

	public void stopAnimate() {
		animating = false;
		// Removes the queued frame so the loop stops at once and the icon returns upright.
		handler.removeMessages(DR.msg_change_color);
		degree = 0;
		invalidate();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == DR.msg_change_color && animating) {
			// Turns 30 degrees every 80 ms, so one full turn takes 12 frames, about a second. The
			// message is only re-posted while animating, so clearing the flag ends the loop.
			degree = (degree + 30) % 360;
			invalidate();
			handler.sendEmptyMessageDelayed(DR.msg_change_color, 80);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas cvs) {
		try {
			cvs.setDrawFilter(PaintUtilExtra.pfd);
			cvs.drawColor(DR.clr_second_bg);

			paint.setColor(Color.BLACK);
			paint.setTextSize(PaintUtilExtra.fontS_e4);
			cvs.drawText(name, fw / 2 - paint.measureText(name) / 2, fh * 380 / 1845, paint);
			paint.setColor(DR.clr_text_gray);
			paint.setTextSize(PaintUtilExtra.fontS_4);
			String ver = "版本 " + version;
			cvs.drawText(ver, fw / 2 - paint.measureText(ver) / 2, fh * 470 / 1845, paint);
			cvs.drawText(lead, fw / 2 - paint.measureText(lead) / 2, fh * 540 / 1845, paint);

			// 两行: 功能介绍 检查更新
			for (int i = 0; i < 2; i++) {
				int top = starth + unith * i;
				paint.setColor(selIndex == i + 2 ? DR.black_20 : Color.WHITE);
				rect.set(0, top, fw, top + unith);
				cvs.drawRect(rect, paint);
				paint.setColor(clr_line_gray);
				cvs.drawLine(0, top + unith, fw, top + unith, paint);
				paint.setColor(DR.clr_set_item);
				paint.setTextSize(PaintUtilExtra.fontS_3);
				String txt = i == 0 ? "功能介绍" : "检查更新";
				cvs.drawText(txt, fw / 24, top + unith / 2 + PaintUtilExtra.fontHH_3, paint);
			}
			paint.setColor(clr_line_gray);
			cvs.drawLine(0, starth, fw, starth, paint);
			// The intro row's arrow switches to arrowDown while that row is pressed.
			Bitmap arrow = imgMng.getBmId(selIndex == 2 ? arrowDown : arrowUp);
			cvs.drawBitmap(arrow, fw * 23 / 24 - arrow.getWidth(), starth + unith / 2 - arrow.getHeight() / 2, paint);
			Bitmap bm = imgMng.getBmId(refresh);
			matrix.reset();
			// The translate puts the bitmap at the right edge of the second row, and the rotate
			// then turns it about its own centre.
			matrix.postTranslate(fw * 23 / 24 - bm.getWidth(), starth + unith * 3 / 2 - bm.getHeight() / 2);
			matrix.postRotate(degree, fw * 23 / 24 - bm.getWidth() / 2, starth + unith * 3 / 2);
			cvs.drawBitmap(bm, matrix, paint);

			// 标题栏
			paint.setColor(DR.clr_title_bg);
			rect.set(0, 0, fw, titleHeight);
			cvs.drawRect(rect, paint);
			paint.setColor(clr_line_gray);
			cvs.drawLine(0, titleHeight, fw, titleHeight, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(PaintUtilExtra.fontS_1);
			cvs.drawText("关于", fw / 2 - paint.measureText("关于") / 2, titleHeight / 2 + PaintUtilExtra.fontHH_1, paint);
			Bitmap bk = imgMng.getBmId(selIndex == 1 ? backPressed : back);
			cvs.drawBitmap(bk, fw * 60 / 1080, titleHeight / 2 - bk.getHeight() / 2, paint);
		} catch (Exception e) {
			Logger.e("VAbout onDraw() " + e.toString());
		}
	}

	/** 1 返回,2 功能介绍,3 检查更新 */
	int itemAt(float x, float y) {
		// Only the left fifth of the title bar counts as back. Rows span starth..starth+2*unith,
		// so at fh=1845 y=800 gives 2 and y=900 gives 3.
		if (y < titleHeight)
			return x < fw / 5 ? 1 : 0;
		if (y > starth && y < starth + unith * 2)
			return y < starth + unith ? 2 : 3;
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = tlx = event.getX();
				tdy = tly = event.getY();
				movedx = movedy = 0;
				selIndex = itemAt(tdx, tdy);
				break;
			case MotionEvent.ACTION_MOVE:
				// Absolute deltas accumulate, so back-and-forth jitter also counts toward sill.
				movedx += Math.abs(event.getX() - tlx);
				movedy += Math.abs(event.getY() - tly);
				tlx = event.getX();
				tly = event.getY();
				// Past sill the highlight is dropped, so a drag is not shown as a press.
				if (movedx > sill || movedy > sill)
					selIndex = 0;
				break;
			case MotionEvent.ACTION_UP:
				selIndex = 0;
				tux = event.getX();
				tuy = event.getY();
				if (movedx > sill || movedy > sill)
					break;
				switch (itemAt(tux, tuy)) {
				case 1:
					cb.onClickBack();
					break;
				case 2:
					cb.onClickItem();
					break;
				case 3:
					// The animating flag stops a second message chain and repeated update requests
					// while one check is running.
					if (!animating) {
						animating = true;
						handler.sendEmptyMessage(DR.msg_change_color);
						at.updateVersion(false);
					}
					break;
				}
				break;
			}
		} catch (Exception e) {
			Logger.e("VAbout onTouchEvent() " + e.toString());
		}
		// Redraws after every event so the highlight follows selIndex.
		invalidate();
		return true;
	}
}
