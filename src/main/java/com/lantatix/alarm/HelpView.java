/*
 * Draws a small centred dialog card with a title band, a two-line message area and a bottom button
 * band, and reports a tap on that button band. The constructor derives every size from the given
 * width and height, scaled from a 720-wide, 1200-tall reference. onTouchEvent sets selIndex when a
 * press starts in the button band, and onDraw reads it to shade that band. The press calls
 * DCallback.onOk only when it both starts and ends in the band. onLayout replaces fw and fh with
 * the real view size, so centring follows the view while the derived sizes keep their constructor
 * values.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import hz.dodo.ImgMng;

public class HelpView extends View{
	DCallback cb;
	Paint paint;
	int r_8;
	RectF rectf;
	Rect rect;
	int fw,fh;
	int margin,padding;
	int unith;
	float tdx,tdy,tlx,tly,tmx,tmy,tux,tuy,movedx,movedy;
	ShapeDrawable shapeDrawable;
	int selIndex=-1;
	int dialogtth,dialogbth,dialogw,divideDistance,dialogmdh;
	ImgMng im;
	float sill;
	public HelpView(Context context) {
		super(context);
	}
	/**
	 * Focus is requested so the view gets input at once. Worked sizes for fw=720, fh=1200: margin
	 * 20, radius 10, r_8 8, dialogtth = dialogbth = 92, dialogw 610, dialogmdh 337-184 = 153.
	 */
	public HelpView(Context context,int fw,int fh,DCallback cb){
		super(context);
		this.cb=cb;
		ctx=context;
		rect=new Rect();
		rectf=new RectF();
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		paint=PaintUtilExtra.paint;
		im=ImgMng.getInstance(ctx);
		sill=30;
		
		this.fh=fh;
		this.fw=fw;
		margin=fw/36;
		padding=fh/120;
		radius=fw/72;
		unith=fh/12;
		r_8=fw*8/720;
		dialogbth=dialogtth=fh*92/1200;
		dialogw=fw*610/720;
		divideDistance=fw*30/720;
		// The middle height scales with width, not height: the 337/720 share covers the whole
		// card, and both bands are subtracted from it.
		dialogmdh=fw*337/720-dialogbth*2;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setColor(Color.WHITE);
		// The card is centred on (fw/2, fh/2). With the worked sizes it spans x 55 to 665 and y
		// 432 to 768, since dialogmdh/2 is 76 by integer division.
		rectf.set(fw/2-dialogw/2, fh/2-dialogmdh/2-dialogtth,fw/2+dialogw/2,fh/2+dialogmdh/2+dialogbth);
		canvas.drawRoundRect(rectf, r_8, r_8,paint);
		paint.setColor(0xff565656);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		// Each string is centred by subtracting half its measured width from fw/2, using the
		// paint's current text size.
		canvas.drawText("自动延迟", fw/2-paint.measureText("自动延迟")/2,fh/2-dialogmdh/2-(dialogtth)/2+PaintUtilExtra.fontHH_4,paint);
		paint.setColor(0xffb9b9b9);
		canvas.drawLine(fw/2-dialogw/2, fh/2-dialogmdh/2,fw/2+dialogw/2,fh/2-dialogmdh/2,paint);
		
		paint.setTextSize(PaintUtilExtra.fontS_5);
		paint.setColor(0xff323232);
		String txt="仅用于无操作、翻转手机的自动延迟闹钟",txt2="手动延迟在响铃时选择";
		// The two message lines sit at one third and two thirds of the middle area's height.
		canvas.drawText(txt, fw/2-paint.measureText(txt)/2,fh/2-dialogmdh/2+dialogmdh/3+PaintUtilExtra.fontHH_5,paint);
		canvas.drawText(txt2, fw/2-paint.measureText(txt2)/2,fh/2-dialogmdh/2+dialogmdh*2/3+PaintUtilExtra.fontHH_5,paint);
		
		// The pressed shade shows only while a press that began in the button band is still held
		// there.
		if(selIndex==1){
			if(shapeDrawable==null){
				// RoundRectShape takes radii clockwise from the top-left corner, so only the two
				// bottom corners are rounded, matching the card's lower edge.
				shapeDrawable=new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0,0,r_8,r_8,r_8,r_8}, null, null));
			}
			shapeDrawable.setBounds(fw/2-dialogw/2, fh/2+dialogmdh/2,fw/2+dialogw/2,fh/2+dialogmdh/2+dialogbth);
			shapeDrawable.getPaint().setColor(0xffeeeeee);
			shapeDrawable.draw(canvas);
		}
		paint.setColor(0xffb9b9b9);
		canvas.drawLine(fw/2-dialogw/2, fh/2+dialogmdh/2,fw/2+dialogw/2,fh/2+dialogmdh/2,paint);

		paint.setColor(0xff47b0ed);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		canvas.drawText("确定", fw/2-paint.measureText("确定")/2,fh/2+dialogmdh/2+dialogbth/2+PaintUtilExtra.fontHH_4,paint);
	}
	int radius;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx=event.getX();tdy=event.getY();
			tlx=tdx;tly=tdy;
			movedx=0;movedy=0;
			// Only the vertical position is tested, so a press anywhere across the full view width
			// at this height counts.
			if(tdy>fh/2+dialogmdh/2&&tdy<fh/2+dialogmdh/2+dialogbth){
				selIndex=1;
			}
			break;
		case MotionEvent.ACTION_UP:
			selIndex=-1;
			tux=event.getX();tuy=event.getY();
			// Only the down and up points are checked, so a drag that leaves the band and returns
			// still fires onOk. cb is set only by the three-argument constructor.
			if((tuy>fh/2+dialogmdh/2&&tuy<fh/2+dialogmdh/2+dialogbth)&&(tdy>fh/2+dialogmdh/2&&tdy<fh/2+dialogmdh/2+dialogbth)){
				cb.onOk();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx=event.getX();tmy=event.getY();
			// movedx and movedy add up the absolute path length since the press began, with tlx
			// and tly holding the previous point.
			movedx+=Math.abs(tmx-tlx);movedy+=Math.abs(tmy-tly);
			tlx=tmx;tly=tmy;
			// Leaving the band clears the shade for good. Moving back into it does not restore the
			// shade.
			if((tdy>fh/2+dialogmdh/2&&tdy<fh/2+dialogmdh/2+dialogbth)&&(tmy<fh/2+dialogmdh/2||tmy>fh/2+dialogmdh/2+dialogbth)){
				selIndex=-1;
			}
			break;
		}
		invalidate();
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom); 
		fw=getWidth();
		fh=getHeight();
	}
	Context ctx;
	public interface DCallback{
		public void onOk();	
	}
}
