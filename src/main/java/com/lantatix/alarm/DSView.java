/*
 * Scrolls a view's content vertically by drag. Subclasses set totalh, pass touches to touch_event
 * and draw the bar with draw_scroller. topy always mirrors the scroll offset.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import hz.dodo.HZDodo;

/**
 * 纵向滚动视图: 内容高 totalh 超过视图高时可拖动,topy 为滚动位置(即 getScrollY)
 */
public class DSView extends View {
	/** 顶部不滚动部分的高度 */
	int tth;
	int totalh;
	int topy;
	int tdx, tdy, tux, tuy;
	/** 移动超过阈值,不算点击 */
	boolean bmoved;
	int vw, vh;
	int lasty;

	public DSView(Context ctx, int w, int h) {
		super(ctx);
		vw = w;
		vh = h;
	}

	public void touch_event(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			bmoved = false;
			tdy = lasty = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - tdy) > HZDodo.sill)
				bmoved = true;
			if (bmoved) {
				// The offset is clamped to 0..totalh-vh, so content shorter than the view stays at
				// 0.
				topy = Math.max(0, Math.min(totalh - vh, topy + lasty - y));
				scrollTo(0, topy);
				lasty = y;
			}
			break;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		topy = y;
		super.scrollTo(x, y);
	}

	/** 滚动条 */
	public void draw_scroller(Canvas canvas, Paint paint) {
		if (totalh <= vh)
			return;
		// The bar is proportional but at least vh/20 tall, and topy is added because the canvas is
		// scrolled. With vh=1000, totalh=4000 and topy=1500, the bar is 250 tall at y 1875.
		int barh = Math.max(vh * vh / totalh, vh / 20);
		int bary = topy + (vh - barh) * topy / (totalh - vh);
		canvas.drawRect(vw - vw / 120 - 4, bary, vw - vw / 120, bary + barh, paint);
	}
}
