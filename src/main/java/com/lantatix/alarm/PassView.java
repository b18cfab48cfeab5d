/*
 * Draws a centred white rounded dialog that reports how many one-shot alarms were missed. It has a
 * title band, a body listing possible causes, and a bottom band labelled "知道了" that acts as a
 * button. Touch handling shades that band while a press that started in it stays in it, and calls
 * onOk when the press and the release both fall inside it. The band bounds depend on dialogmdh,
 * which is only set in onDraw, so the touch tests assume a draw has already happened.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import hz.dodo.ImgMng;

public class PassView extends View {
	DCallback   cb;
	Context     ctx;
	Rect        rect;
	Paint       paint;
	ImgMng      im;
	String      content;
	int         fw; 			//界面宽，高
	int         fh;
	 
	int dy;
	int r_8;
	int divideDistance;

	int            dialogw;
	int            dialogbth;
	int            dialogtth;
	int			   dialogmdh;
	
	RectF          rectf;
	ShapeDrawable  shapeDrawable;
	
	/**
	 * -1 means no highlight; 1 means the bottom band is pressed and onDraw shades it.
	 */
	int            selIndex = -1;
	/**
	 * Touch coordinates for down, move, up and the last move, plus the total absolute travel since
	 * down.
	 */
	float          tdx,tdy,tmx,tmy,tux,tuy,tlx,tly,movedx,movedy;
	
	protected PassView(Context context) {
		super(context);
	}
	
	/**
	 * Height comes before width here. Sizes are scaled from a 720-wide or 1080-wide reference:
	 * fw=720 gives margin 20, radius 10, r_8 8 and divideDistance 30, and fh=1845 gives title and
	 * button bands 140 high.
	 */
	public PassView(Context ctx, int fh, int fw, String content, DCallback callback){
		super(ctx);
		cb   = callback;
		this.ctx = ctx;
		this.content = content;
		rect = new Rect();
		rectf = new RectF();
		setFocusable(true); 
		setFocusableInTouchMode(true);
        requestFocus();
        paint = PaintUtilExtra.paint;
        im = ImgMng.getInstance(ctx);
        this.fh = fh;
        this.fw = fw;
        margin = fw/36;
        padding = fh/120; 
        radius = fw/72;
        unith = fh/12;
        r_8 = 8*fw/720;
        dialogtth = dialogbth = (140*fh)/1845;
        dialogw = 914 *fw/1080;
        divideDistance = 30*fw/720;
	}

	int margin; 	//边框边距
	int padding; 	//边框和内容的距离 
	int radius;  	//边框半径
	int unith;		//每一项的高度
	 
	@Override 
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(0x00000000); 
		
		// The body holds four gaps and three text lines of two half-heights each, so
		// divideDistance 30 and fontHH_4 20 give 240.
		dialogmdh = (divideDistance * 4 + PaintUtilExtra.fontHH_4 * 6);
		
		paint.setColor(0xffffffff);
		// Spans from the top of the title band to the bottom of the button band, centred in the
		// view.
		rectf.set(fw/2 - dialogw/2, fh/2-dialogmdh/2-dialogtth, fw/2+dialogw/2, fh/2+dialogmdh/2+dialogbth);
		canvas.drawRoundRect(rectf, r_8, r_8, paint);
		
		paint.setColor(0xff565656);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		canvas.drawText("您错过了"+content+"次单次闹钟", fw/2 - paint.measureText("您错过了"+content+"次单次闹钟")/2, fh/2-dialogmdh/2-dialogtth/2+PaintUtilExtra.fontHH_4, paint);
		
		paint.setColor(0xffB9B9B9);
		canvas.drawLine(fw/2 - dialogw/2, fh/2-dialogmdh/2, fw/2 + dialogw/2, fh/2-dialogmdh/2, paint);
		paint.setTextSize(PaintUtilExtra.fontS_5);
		paint.setColor(0xff323232);
		canvas.drawText("可能的原因:", fw/2-dialogw/2+divideDistance, fh/2 - dialogmdh/2+divideDistance+PaintUtilExtra.fontHH_5*2, paint);
		canvas.drawText("1.手机关机", fw/2-dialogw/2+divideDistance, fh/2 - dialogmdh/2+divideDistance*2+PaintUtilExtra.fontHH_5*4, paint);
		canvas.drawText("2.内存清理软件把闹钟给\"清理了\"", fw/2-dialogw/2+divideDistance, fh/2 - dialogmdh/2+divideDistance*3+PaintUtilExtra.fontHH_5*6, paint);
		if(selIndex == 1){
			if(shapeDrawable == null){
				// The top corners are square and the bottom corners use radius r_8, so the shading
				// fits the dialog's rounded bottom. It is built once and reused.
				shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, r_8, r_8, r_8, r_8, },null, null));
			}
			shapeDrawable.setBounds(fw/2 - dialogw/2,fh/2 + dialogmdh/2,fw/2 + dialogw/2,fh/2 + dialogmdh/2+dialogbth);
			shapeDrawable.getPaint().setColor(0xffEEEEEE);
			shapeDrawable.draw(canvas);
		}
		paint.setColor(0xffB9B9B9);
		canvas.drawLine(fw/2 - dialogw/2, fh/2+dialogmdh/2, fw/2 + dialogw/2, fh/2+dialogmdh/2, paint);
		paint.setColor(DR.clr_alert_blue);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		
		canvas.drawText("知道了", fw/2-paint.measureText("知道了")/2, fh/2+dialogmdh/2+dialogbth/2+PaintUtilExtra.fontHH_4, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			tlx = (tdx = event.getX());
			tly = (tdy = event.getY());
			movedx = movedy = 0; 
			// Only the vertical position is tested; any x counts.
			if(tdy > fh/2+dialogmdh/2 && tdy < fh/2+dialogmdh/2+dialogbth){
				selIndex = 1;
			}
			break;
		case MotionEvent.ACTION_UP:
			selIndex = -1;
			tux = event.getX(); 
			tuy = event.getY();
			// The highlight is cleared first so the redraw drops it. A press that drags out and
			// comes back still triggers onOk, because only the down and up points are checked.
			if(tuy > fh/2+dialogmdh/2 && tuy < fh/2+dialogmdh/2+dialogbth && 
					tdy > fh/2+dialogmdh/2 && tdy < fh/2+dialogmdh/2+dialogbth)
				cb.onOk();
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = event.getX();
			tmy = event.getY();
			movedx += Math.abs(tmx-tlx);
			movedy += Math.abs(tmy-tly);
			tlx = tmx;
			tly = tmy;
			if(tdy > fh/2+dialogmdh/2 && tdy < fh/2+dialogmdh/2+dialogbth){
				// Leaving the band clears the highlight, and returning does not restore it.
				if(tmy<fh/2+dialogmdh/2 || tmy >fh/2+dialogmdh/2+dialogbth) selIndex = -1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			selIndex = -1;
			break;
		}
		// Redraws after every event and consumes the whole gesture.
		invalidate(); 
		return true; 
	} 
	
	 
	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		super.onLayout(changed, l, t, r, b);
		// Replaces the constructor sizes with the real view size, but values already derived from
		// them keep their constructor scale.
		fw	= getWidth();
		fh = getHeight();
	}
   
	public interface DCallback{ 
		void onOk(); 
	}
}
