/*
 * Shows a three-page welcome pager built on DHView, with a skip button on the first two pages and
 * an enter button on the last. drawView paints each page's background and button, drawOver adds
 * the page-indicator dots, and onComplete records the page that is now showing. onTouchEvent uses
 * curPage to decide whether a tap or swipe leaves the splash through AlarmActivity.changeView(1).
 */
package com.lantatix.alarm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import hz.dodo.DHView;
import hz.dodo.ImgMng;

/**
 * 欢迎页
 */
public class VSplash extends DHView {
	AlarmActivity alarmActivity;
	Paint paint;// 画笔
	Rect rect;
	/**
	 * Scaled from a reference height of 1200, so fh=1200 gives radius 10. The dots are then
	 * centred 30px above the bottom edge.
	 */
	int radius;// 圆点半径
	Bitmap bgBm, jumpBm, enterBm;
	/**
	 * 1 while a skip or enter button is pressed, so the pressed bitmaps are drawn.
	 */
	int selIndex;
	/**
	 * Index of the settled page, updated by onComplete. The dots and the touch rules read it.
	 */
	int curPage = 0;
	ImgMng imgMng;

	public VSplash(AlarmActivity context) {
		super(context);
	}

	public VSplash(AlarmActivity context, int w, int h) {
		super(context, w, h);

		alarmActivity = context;

		imgMng = ImgMng.getInstance(alarmActivity);
		paint = PaintUtilExtra.paint;
		rect = new Rect();
		radius = fh * 10 / 1200;
	}

	@Override
	protected void drawView(Canvas canvas, int index, int dx) {
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		rect.set(dx, 0, fw + dx, fh);
		switch (index) {
		case 0:
			bgBm = imgMng.getBmId(R.drawable.splash_1);
			canvas.drawBitmap(bgBm, null, rect, paint);

			if (selIndex == 1) {
				jumpBm = imgMng.getBmId(R.drawable.jump_home_s);
			} else {
				jumpBm = imgMng.getBmId(R.drawable.jump_home_n);
			}
			canvas.drawBitmap(jumpBm, (fw - fw / 24) - jumpBm.getWidth(), fw
					/ 24, paint);
			break;
		case 1:
			bgBm = imgMng.getBmId(R.drawable.splash_2);
			canvas.drawBitmap(bgBm, null, rect, paint);

			if (selIndex == 1) {
				jumpBm = imgMng.getBmId(R.drawable.jump_home_s);
			} else {
				jumpBm = imgMng.getBmId(R.drawable.jump_home_n);
			}
			canvas.drawBitmap(jumpBm, (fw * 2 - fw / 24) - jumpBm.getWidth(),
					fw / 24, paint);
			break;
		case 2:
			bgBm = imgMng.getBmId(R.drawable.splash_3);
			canvas.drawBitmap(bgBm, null, rect, paint);

			if (selIndex == 1) {
				enterBm = imgMng.getBmId(R.drawable.enter_home_s);
			} else {
				enterBm = imgMng.getBmId(R.drawable.enter_home_n);
			}
			canvas.drawBitmap(enterBm, (fw * 3 - fw / 24) - enterBm.getWidth(),
					(fh - fw / 24) - enterBm.getHeight(), paint);
			break;
		}
	}

	@Override
	protected void drawOver(Canvas canvas, int dx) {
		paint.setColor(0xffff867f);
		// All three dots are drawn in the accent color first, then the current page's dot is
		// painted over in white.
		canvas.drawCircle(fw * 2 / 5 + dx, fh - radius * 3, radius, paint);
		canvas.drawCircle(fw / 2 + dx, fh - radius * 3, radius, paint);
		canvas.drawCircle(fw * 3 / 5 + dx, fh - radius * 3, radius, paint);
		paint.setColor(Color.WHITE);
		if (curPage == 0) {
			canvas.drawCircle(fw * 2 / 5 + dx, fh - radius * 3, radius, paint);
		} else if (curPage == 1) {
			canvas.drawCircle(fw / 2 + dx, fh - radius * 3, radius, paint);
		} else if (curPage == 2) {
			canvas.drawCircle(fw * 3 / 5 + dx, fh - radius * 3, radius, paint);
		}
	}

	@Override
	protected void onComplete(int index) {
		curPage = index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The inherited touch fields (tdx, tmy, tux and the others) are read only after the
		// superclass has handled the event.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The skip zone is the top tenth at the right sixth. The enter zone is the bottom
			// tenth at the right third.
			if (tdy < fh / 10) {
				if (tdx > fw * 5 / 6) {
					selIndex = 1;
				}
			} else if (tdy > fh * 9 / 10) {
				if (tdx > fw * 2 / 3) {
					selIndex = 1;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (tdy < fh / 10) {
				// Clears the highlight once the finger leaves the zone it started in, either out
				// vertically or past the left boundary.
				if ((tdx > dx + fw * 5 / 6)
						&& ((tmy > fh / 10) || (tmx < fw * 5 / 6))) {
					selIndex = 0;
				}
			} else if (tdy > fh * 9 / 10) {
				if ((tdx > fw * 2 / 3)
						&& ((tmy < fh * 9 / 10) || (tmx < fw * 2 / 3))) {
					selIndex = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			selIndex = 0;
			if (tuy < fh / 10) {
				if (tux > fw * 5 / 6) {
					// Skip works only on pages 0 and 1. On page 2 the enter button takes its
					// place.
					if (curPage != 2)
						alarmActivity.changeView(1);
				}
			} else if (tuy > fh * 9 / 10) {
				if (tux > fw * 2 / 3) {
					if (curPage == 2)
						alarmActivity.changeView(1);
				}
			}
			// A leftward swipe longer than a quarter of the width on the last page also enters.
			// With fw=1080, a swipe from x=900 to x=600 is 300px, which is more than 270, so the
			// home view opens.
			if ((tdx - tux > fw / 4)) {
				if (curPage == 2)
					alarmActivity.changeView(1);
			}
			break;
		}
		invalidate();
		return true;
	}
}
