/*
 * Draws a fixed, non-scrolling help page for the alarm app and handles taps on its back icon. The
 * constructor measures every intro and feature text once into line arrays. onDraw paints the
 * two-section body first and then the title bar on top of it. The paint and rect are reused by all
 * drawing methods, so each step sets its own color and text size. onTouchEvent highlights the back
 * icon, ignores drags, and on a tap in the icon area asks AlarmActivity to switch to view 2.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import hz.dodo.ImgMng;
import hz.dodo.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的功能介绍界面
 */
public class VFunction extends View {
	AlarmActivity alarmActivity;
	Paint paint;
	Rect rect;
	int frameHeight, frameWidth;
	int titleHeight;
	int clr_line_gray = 0xffc8c8c8;
	int clr_text_gray = 0xff656d78;
	int clr_second_bg = 0xfff7f7f7;
	/**
	 * Drag threshold in pixels: if the finger travels more than this along either axis before
	 * release, the release is not treated as a tap.
	 */
	float sill;// 临界值
	int divide_10, divide_16, divide_30;
	/**
	 * Loop counters held as fields. drawFunctionPage reuses them on every frame.
	 */
	int pageIndex, infoIndex;
	int drawY;
	List<String[]> functionInfos;
	/**
	 * Touch coordinates: down (tdx/tdy), up (tux/tuy), current move (tmx/tmy) and the previous
	 * move sample (tlx/tly), which is used to add up the distance travelled.
	 */
	float tdx, tdy, tux, tuy, tmx, tmy, tlx, tly;
	float movedx, movedy;
	/**
	 * 1 while the back icon is pressed, -1 otherwise. drawTitleBar reads it to pick the pressed or
	 * normal bitmap.
	 */
	int selIndex;
	ImgMng imgMng;
	Bitmap back;

	public VFunction(Context context) {
		super(context);
	}

	public VFunction(Context context, int w, int h) {
		super(context);
		alarmActivity = (AlarmActivity) context;
		frameHeight = h;
		frameWidth = w;
		paint = PaintUtilExtra.paint;
		rect = new Rect();
		imgMng = ImgMng.getInstance(alarmActivity);

		// Sizes are scaled from a reference height of 1845, so h=1845 gives 150 and h=1200 gives
		// 97, with integer truncation.
		titleHeight = h * 150 / 1845;

		sill = 30f;

		divide_10 = h * 10 / 1200;
		divide_16 = h * 16 / 1200;
		divide_30 = h * 30 / 1200;

		functionInfos = new ArrayList<String[]>();

		// The text size is set before measuring so that the line breaks match fontS_4, which
		// drawFunctionPage uses for the body.
		paint.setTextSize(PaintUtilExtra.fontS_4);
		// 简介
		functionInfos.add(StrUtil.getDesArray(
				"时间都去哪儿了？闹钟提醒你的生活，时间尽在掌握！", w - w / 12, paint));

		// 功能介绍
		functionInfos.add(StrUtil.getDesArray("1.单次闹钟", w - w / 12, paint));
		// Index 0 is the intro. After it, entries alternate between a numbered heading and its
		// description, giving 17 entries.
		functionInfos.add(StrUtil.getDesArray("可设置约会、开会、生日、纪念日等提醒",
				w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("2.周循环闹钟", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("可设置起床、健身等提醒", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("3.特殊闹钟", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("可设置吃药、喝水等提醒", w - w / 12,
				paint));
		functionInfos.add(StrUtil
				.getDesArray("4.倒计时闹钟", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("可设置煮面、跑步、午睡、地铁到站下车等提醒",
				w - w / 12, paint));
		functionInfos
				.add(StrUtil.getDesArray("5.翻转停止响铃", w - w / 12, paint));
		functionInfos
				.add(StrUtil.getDesArray("响铃时翻转手机可以停止响铃", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("6.自动延迟", w - w / 12, paint));
		functionInfos
				.add(StrUtil
						.getDesArray(
								"响铃后无操作、翻转手机或声音停止响铃，闹钟自动延迟再响铃，最后一次需完成小游戏关闭闹钟",
								w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("7.播报", w - w / 12, paint));
		functionInfos
				.add(StrUtil.getDesArray("语音提醒闹钟标签内容", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray("8.关注天气", w - w / 12, paint));
		functionInfos.add(StrUtil.getDesArray(
				"响铃后自动播报天气，便于安排出行计划", w - w / 12, paint));
	}

	@Override
	protected void onDraw(Canvas cvs) {
		cvs.setDrawFilter(PaintUtilExtra.pfd);

		cvs.drawColor(Color.WHITE);
		drawY = 0;

		drawFunctionPage(cvs);
		drawTitleBar(cvs);
	}

	/**
	 * Lays out top to bottom by advancing drawY. Pass 0 draws the "简介" band and the lines of entry
	 * 0. Pass 1 draws the "功能介绍" band and entries 1 to 16.
	 */
	private void drawFunctionPage(Canvas cvs) {
		try {
			drawY = 0;

			drawY += titleHeight;
			for (pageIndex = 0; pageIndex < 2; pageIndex++) {
				paint.setColor(clr_second_bg);
				rect.set(0, drawY, frameWidth, drawY + frameHeight
						* 120
						/ 1845);
				cvs.drawRect(rect, paint);
				paint.setTextSize(PaintUtilExtra.fontS_3);
				paint.setColor(Color.BLACK);
				if (pageIndex == 0)
					cvs.drawText("一、简介", frameWidth / 24, drawY + frameHeight
							* 120
							/ 1845 / 2 + PaintUtilExtra.fontHH_3, paint);

				else if (pageIndex == 1) {
					cvs.drawText("二、功能介绍", frameWidth / 24, drawY
							+ frameHeight * 120 / 1845 / 2 + PaintUtilExtra.fontHH_3,
							paint);
					paint.setColor(clr_line_gray);
					cvs.drawLine(0, drawY, frameWidth, drawY, paint);
				}
				paint.setColor(clr_line_gray);
				cvs.drawLine(0, drawY + frameHeight * 120 / 1845, frameWidth,
						drawY + frameHeight * 120 / 1845, paint);

				// Skips below the section band by a width-based step plus divide_30. This is not
				// the band height of frameHeight*120/1845.
				drawY += frameWidth / 12 + divide_30;

				paint.setColor(0xff666666);
				paint.setTextSize(PaintUtilExtra.fontS_4);
				for (infoIndex = 0;; infoIndex++) {
					if (pageIndex == 0) {
						if (infoIndex < functionInfos.get(pageIndex).length) {
							cvs.drawText(functionInfos.get(pageIndex)[infoIndex],
									frameWidth / 24, drawY + PaintUtilExtra.fontHH_3
											* 2, paint);
							if (infoIndex != functionInfos.get(pageIndex).length - 1) {
								drawY += PaintUtilExtra.fontHH_3 * 2 + divide_10;
							}
						} else
							break;
					} else {
						// infoIndex runs from 0 to size-2, and entry infoIndex+1 is drawn, so
						// entry 0 (the intro) is never repeated here.
						if (infoIndex < functionInfos.size() - 1) {
							for (int i = 0; i < functionInfos
									.get(infoIndex + 1).length; i++) {
								// Lines shorter than 10 characters, such as the short numbered
								// headings, get the darker color.
								if (functionInfos.get(infoIndex + 1)[i]
										.length() < 10)
									paint.setColor(0xff333333);
								else
									paint.setColor(0xff666666);
								cvs.drawText(functionInfos.get(infoIndex + 1)[i],
										frameWidth / 24, drawY
												+ PaintUtilExtra.fontHH_3 * 2, paint);
								drawY += PaintUtilExtra.fontHH_3 * 2 + divide_10
										+ PaintUtilExtra.fontHH_4;
								if (infoIndex == functionInfos.size() - 2
										&& i == functionInfos.get(infoIndex + 1).length - 1) {
									drawY -= PaintUtilExtra.fontHH_3 * 2 + divide_10;
								}
							}
						} else
							break;
					}
				}

				drawY += PaintUtilExtra.fontHH_3 * 2 + divide_30;
				paint.setColor(clr_line_gray);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 画标题栏
	private void drawTitleBar(Canvas cvs) {
		try {
			paint.setColor(DR.clr_title_bg);
			rect.set(0, 0, frameWidth, titleHeight);
			cvs.drawRect(rect, paint);
			paint.setColor(clr_line_gray);
			cvs.drawLine(0, titleHeight, frameWidth, titleHeight, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(PaintUtilExtra.fontS_1);
			cvs.drawText("功能介绍", frameWidth / 2
					- paint.measureText("功能介绍") / 2, titleHeight / 2
					+ PaintUtilExtra.fontHH_1, paint);

			// Chooses the pressed bitmap only while a touch that began in the icon area is still
			// held.
			if (selIndex == 1) {
				back = imgMng.getBmId(R.drawable.back_s);
			} else {
				back = imgMng.getBmId(R.drawable.back_n);
			}
			cvs.drawBitmap(back, frameWidth * 60 / 1080, titleHeight / 2
					- back.getHeight() / 2, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;
				// A press counts as on the back icon when it lands in the title bar and in the
				// left fifth of the width.
				if (tdy < titleHeight && tdx < frameWidth / 5) {
					selIndex = 1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Adds up the absolute path length instead of the net displacement. A 20px move
				// right then 15px back gives movedx 35, which is above the 30 threshold, so the
				// release is ignored.
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				// Dragging from the title bar down into the body cancels the highlight.
				if (tdy < titleHeight) {
					if (tmy > titleHeight)
						selIndex = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// A drag only refreshes the view. No navigation happens.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}
				// Only the release point is tested, so a short press that starts elsewhere and
				// ends on the icon also navigates.
				if (tuy < titleHeight) {
					if (tux < frameWidth / 5) {
						alarmActivity.changeView(2);
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
		return true;
	}
}
