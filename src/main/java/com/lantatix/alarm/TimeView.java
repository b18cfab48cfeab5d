/*
 * Draws an analog clock band: a white rectangle totalh pixels tall, three hand bitmaps rotated
 * about its center, a gray hub, the clock-face bitmap and two gray separator lines. Hand angles
 * come from the current Calendar in setHourAndMinute at construction. changeHourAndMinute later
 * rotates the same matrices by the change in angle, so it needs the five-argument constructor; it
 * stores new angles without redrawing. The time string and dates are stored but not drawn.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import hz.dodo.ImgMng;

import java.util.Calendar;

public class TimeView extends View {

	
	Bitmap hourLine, minuteLine, secondLine, clockBg;

	ImgMng im;
	Rect rect;
	Paint paint;
	String[] dateInfos;

	String curTimeStr;
	int totalh;
	int radius;
	int ceny;
	int fh, fw;
	int cenx;
	Matrix matrixHour;
	Matrix martixMinute;
	Matrix martixSecond;
	float lastHourDegree,lastMinuteDegree,lastSecondDegree;
	float hourDegree,minuteDegree,secondDegree;
	Calendar calendar;

	public TimeView(Context context, int w, int h, String time, String[] dates) {
		super(context);
		fh = h;
		fw = w;
		curTimeStr = time;
		dateInfos = dates;
		paint = PaintUtilExtra.paint;
		im = ImgMng.getInstance(context);
		rect = new Rect();
		hourLine = im.getBmId(R.drawable.hour);
		minuteLine = im.getBmId(R.drawable.minute);
		secondLine = im.getBmId(R.drawable.second);
		clockBg = im.getBmId(R.drawable.clock_bg);
		// Works out to h * 430 / 1200 in integers; h = 1920 gives 891648000 / 1200 = 743040, then
		// / 1080 = 688.
		totalh = h * 430 * 1080 / 1200 / 1080;
		// Scales a 5-pixel hub for a 720-pixel width; w = 1080 gives 5400 / 720 = 7.
		radius = w * 5 / 720;
		cenx = w / 2;
		ceny = totalh / 2;
		setHourAndMinute();
	}

	public TimeView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		paint.setColor(0xffffffff);
		rect.set(0, 0, fw, totalh);

		canvas.drawRect(rect, paint);

		canvas.drawBitmap(hourLine, matrixHour, paint);
		canvas.drawBitmap(minuteLine, martixMinute, paint);
		canvas.drawBitmap(secondLine, martixSecond, paint);

		paint.setColor(0xffafafaf);
		canvas.drawCircle(cenx, ceny, radius, paint);

		// The face is drawn after the hands, so it covers them wherever the bitmap is opaque.
		clockBg = im.getBmId(R.drawable.clock_bg);
		canvas.drawBitmap(clockBg, cenx - clockBg.getWidth() / 2, ceny
				- clockBg.getHeight() / 2, paint);


		paint.setColor(0xffc8c8c8);
		canvas.drawLine(0, 0, fw, 0, paint);
		canvas.drawLine(0, totalh, fw, totalh, paint);

	}

	private void setHourAndMinute() {
		hourLine = im.getBmId(R.drawable.hour);
		minuteLine = im.getBmId(R.drawable.minute);
		calendar = Calendar.getInstance();
		// The hour hand turns once per 720 minutes and -90 turns a +x-pointing bitmap toward 12
		// o'clock: 3:30 gives (180 + 30) * 0.5 - 90 = 15 degrees.
		hourDegree = (calendar.get(Calendar.HOUR) * 60 + calendar
				.get(Calendar.MINUTE)) * 360.0F / 720.0F - 90;
		// Six degrees per minute: 45 minutes gives 270 - 90 = 180.
		minuteDegree = calendar.get(Calendar.MINUTE) * 360 / 60 - 90;
		secondDegree = calendar.get(Calendar.SECOND)*6 - 90;
		
		matrixHour = new Matrix();
		// Centering each bitmap on (cenx, ceny) first lets the rotation below spin it in place.
		matrixHour.postTranslate(cenx - hourLine.getWidth() / 2, ceny
				- hourLine.getHeight() / 2);
		martixMinute = new Matrix();
		martixMinute.postTranslate(cenx - minuteLine.getWidth() / 2, ceny
				- minuteLine.getHeight() / 2);
		martixSecond = new Matrix();
		martixSecond.postTranslate(cenx - secondLine.getWidth() / 2, ceny
				- secondLine.getHeight()/2);
		
		matrixHour.postRotate(hourDegree,cenx,ceny);
		martixMinute.postRotate(minuteDegree,cenx,ceny);
		martixSecond.postRotate(secondDegree,cenx,ceny);
	}

	public void changeHourAndMinute(String time, String[] dates) {
		curTimeStr = time;
		dateInfos = dates;
		calendar = Calendar.getInstance();
		lastHourDegree =  hourDegree;
		lastMinuteDegree =  minuteDegree;
		lastSecondDegree = secondDegree;
		hourDegree = (calendar.get(Calendar.HOUR) * 60 + calendar
				.get(Calendar.MINUTE)) * 360.0F / 720.0F - 90;
		minuteDegree = calendar.get(Calendar.MINUTE) * 360 / 60 - 90;
		secondDegree = calendar.get(Calendar.SECOND)*6 - 90;
		
		// Rotates by the change, not the absolute angle: second 59 to 0 gives -90 - 264 = -354
		// degrees, the same position as +6.
		matrixHour.postRotate(hourDegree-lastHourDegree,cenx,ceny);
		martixMinute.postRotate(minuteDegree-lastMinuteDegree,cenx,ceny);
		martixSecond.postRotate(secondDegree-lastSecondDegree,cenx,ceny);

	}
}
