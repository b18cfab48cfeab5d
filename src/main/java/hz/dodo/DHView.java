/*
 * Draws several full-width pages side by side and lets a horizontal drag scroll between them.
 * update sets the page count and current page, onTouchEvent tracks the drag, and a swipe past a
 * quarter width moves the index by one before the view snaps to that page. Subclasses paint each
 * page in drawView and may draw on top in drawOver or react in onComplete.
 */
package hz.dodo;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向翻页视图: 第 i 页画在 dx = i * fw 处,滑动超过四分之一屏宽翻一页
 */
public abstract class DHView extends View {
	public int fw, fh;
	/** 当前横向滚动位置 */
	public int dx;
	public int tdx, tdy, tmx, tmy, tux, tuy;
	int pages, index;

	public DHView(Context ctx) {
		super(ctx);
	}

	public DHView(Context ctx, int w, int h) {
		super(ctx);
		fw = w;
		fh = h;
	}

	public void update(int pages, int index) {
		this.pages = pages;
		this.index = index;
		dx = index * fw;
		scrollTo(dx, 0);
		invalidate();
	}

	protected abstract void drawView(Canvas canvas, int index, int dx);

	protected void drawOver(Canvas canvas, int dx) {
	}

	protected void onComplete(int index) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < pages; i++)
			drawView(canvas, i, i * fw);
		drawOver(canvas, dx);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = tmx = (int) event.getX();
			tdy = tmy = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = (int) event.getX();
			tmy = (int) event.getY();
			// Follows the finger from the current page, clamped to the first and last page; e.g.
			// fw 400, index 1, drag from x 300 to x 100 gives dx 600.
			dx = Math.max(0, Math.min((pages - 1) * fw, index * fw + tdx - tmx));
			scrollTo(dx, 0);
			break;
		case MotionEvent.ACTION_UP:
			tux = (int) event.getX();
			tuy = (int) event.getY();
			if (tdx - tux > fw / 4 && index < pages - 1)
				index++;
			else if (tux - tdx > fw / 4 && index > 0)
				index--;
			// 抬手后再停到整页
			post(new Runnable() {
				public void run() {
					dx = index * fw;
					scrollTo(dx, 0);
					invalidate();
					onComplete(index);
				}
			});
			break;
		}
		invalidate();
		return true;
	}
}
