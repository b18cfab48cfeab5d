/*
 * Draws a horizontal volume slider and turns touches on it into a stored volume ratio. The
 * constructor sizes everything from the given width and height. The touch handlers move curX.
 * onDraw clamps curX to between 25% and 100% of the track, then paints the bar, the thumb and,
 * while a finger is down on the band, a percentage bubble. Releasing the touch writes the ratio,
 * limited the same way, to a file, and releasing above the band toward the right toggles a silence marker file and
 * broadcasts a refresh.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.StrUtil;

import java.io.File;

public class VolumeView extends View{
	/**
	 * Set by a press inside the band and cleared on release; while it is set, onDraw paints the
	 * percentage bubble.
	 */
	boolean isShowVolume = false;
	protected VolumeView(Context context) {
		super(context);
	}

	float dy;
	Context ctx;
	float tdx,tdy,tmx,tmy,tlx,tly,tux,tuy,sill,movedx,movedy;//触摸的X坐标，Y坐标
	int fw,fh,tth;//音量触摸区域的高度

	RectF rectf;
	Paint paint;
	String tempStr;
	Bitmap btnVolume,maxBm,minBm;
	ImgMng im;
	FileUtil fileUtil;
	int padding,r_30,margin;
	public void  destory(){
		try {
			destroyDrawingCache(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public VolumeView(AlarmActivity context,int w,int h) {
		super(context);
		ctx=context;
		fh=h;
		fw=w;
		rectf=new RectF();
		// This paint object belongs to PaintUtilExtra, so the colors and text size that onDraw
		// sets stay on it afterwards.
		paint=PaintUtilExtra.paint;
		im=ImgMng.getInstance(context);
		fileUtil=new FileUtil();
		btnVolume=im.getBmId(R.drawable.btn_volume);
		maxBm=im.getBmId(R.drawable.vol_max);
		minBm=im.getBmId(R.drawable.vol_min);
		margin=fw/36;
		padding=fh/120;
		r_30=fh/40;
		// Height of the touch band; with fh=1200 it is 88, so touches count when y is between 44
		// and 132, centered on the track drawn at y=88.
		tth=fh*88/1200;
	    setDrawingCacheEnabled(true);//缓存绘图  
	}
	
	float curX;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(0);
		dy=0;
		dy+=tth/2;
		//灰色条
		paint.setColor(0xffc8c8c8);
		rectf.set(fw*0.15f-btnVolume.getWidth()/3-fw/48, dy+tth*0.5f-btnVolume.getWidth()*0.1f, fw*0.85f+btnVolume.getWidth()/3-fw/24, dy+tth*0.5f+btnVolume.getWidth()*0.1f);
		canvas.drawRoundRect(rectf,padding/2, padding/2,paint);
		//限制按钮位置：最小25%
		if(curX<fw*0.15f+fw*0.7f*0.25f){
			curX=fw*0.15f+fw*0.7f*0.25f;
		}else if(curX>fw*0.85f){
			curX=fw*0.85f;
		}
		//绘最小、最大图标
		canvas.drawBitmap(minBm,fw*60/1080, dy+tth*0.5f-minBm.getHeight()*0.5f, paint);
		canvas.drawBitmap(maxBm,fw-fw*60/1080-maxBm.getWidth(), dy+tth*0.5f-maxBm.getHeight()*0.5f, paint);
		paint.setColor(0xff47b0ed);
		rectf.set(fw*0.15f-btnVolume.getWidth()/3-fw/48, dy+tth*0.5f-btnVolume.getWidth()*0.1f, curX+btnVolume.getWidth()/3-fw/48, dy+tth*0.5f+btnVolume.getWidth()*0.1f);
		canvas.drawRoundRect(rectf,padding/2, padding/2,paint);
		
		//绘按钮
		canvas.drawBitmap(btnVolume, curX-btnVolume.getWidth(), dy+tth*0.5f-btnVolume.getHeight()*0.5f, paint);
		
    	if(isShowVolume){
			paint.setColor(0xff000000);
			rectf.set( curX-btnVolume.getWidth(),dy-tth*0.5f, curX+btnVolume.getWidth(), dy+tth*0.1f);
			canvas.drawRoundRect(rectf,padding/2, padding/2,paint);
			paint.setColor(0xffffffff);
			paint.setTextSize(PaintUtilExtra.fontS_5);
			tempStr=StrUtil.formatProgress((curX-fw*0.15f)/(fw*0.7f));
			//替换24%
			if("24%".equals(tempStr)){
				tempStr="25%";
			}
			canvas.drawText(tempStr, curX-paint.measureText(tempStr)/2, dy-tth*0.2f+PaintUtilExtra.fontHH_5, paint);
    	}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				tdx=event.getX();
				tdy=event.getY();
				tlx=tdx;tly=tdy;
				movedx=0;movedy=0;
				// A press outside the band leaves curX and the bubble unchanged.
				if(tdy>tth/2&&tdy<tth*3/2)
				{
					isShowVolume=true;
					curX=tdx;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				tux=event.getX();
				tuy=event.getY();
				isShowVolume=false;
				if(tuy>tth/2&&tuy<tth*3/2)
				{
					curX=tux;
				}else if(tuy<tth/2&&(tux>fw*2/5&&tux<fw-margin)){
					try {
						//修改闹钟的状态
						if(FileUtil.isExists(AlarmUtil.getFilePath(ctx)+".alarm_silence_ringing")!=null){
							((VhomeContainer)getParent()).vhome.isSelienceRing=false;
							//关闭静音,删除文件
							FileUtil.delete(new File(AlarmUtil.getFilePath(ctx)+".alarm_silence_ringing"));
							ctx.sendBroadcast(new Intent("com.lantatix.alarm.refresh_action"));
						}else{
							((VhomeContainer)getParent()).vhome.isSelienceRing=true;
							//开启静音
							File f=new File(AlarmUtil.getFilePath(ctx)+".alarm_silence_ringing");
							f.createNewFile();
							ctx.sendBroadcast(new Intent("com.lantatix.alarm.refresh_action"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//记录进度,与onDraw一样限制在25%到100%
				fileUtil.write(Math.min(1f, Math.max(0.25f, (curX-fw*0.15f)/(fw*0.7f)))+"", ctx.getFilesDir().getAbsolutePath()+".set_volume");
				if(curX<=fw*0.15f)
				{
					Toast.makeText(ctx, "闹钟:音量最小值为25%", Toast.LENGTH_LONG).show();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				tmx=event.getX();
				tmy=event.getY();
				movedx+=Math.abs(tmx-tlx);
				movedy+=Math.abs(tmy-tly);
				tlx=tmx;tly=tmy;
				if(tmy>tth/2&&tmy<tth*3/2){
					curX=tmx;
				}
				break;
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	/**
	 * Takes a pixel x, not a ratio; out-of-range values are clamped on the next draw.
	 */
	public void setCurX(float curX){
		this.curX=curX;
		invalidate();
	}

}
