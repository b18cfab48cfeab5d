/*
 * Draws an alarm prompt as a white rounded panel centred on the screen, with a snooze button on
 * each side, the alarm label, the ring time, an optional "delaying" note and a slide-to-close
 * track along the bottom. The constructor and onConfigurationChanged work out the panel geometry
 * from the screen size, and onDraw and onTouchEvent read that same shared state. A side button
 * fires only on a second tap: the first tap arms it and posts msg_confBtn through the Handler,
 * which disarms both buttons in handleMessage one second later. Dragging the knob to the right end
 * of the track calls onCancel. Touches that both start and end above or below the panel call
 * onOutside.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.StrUtil;

/**
 * 提示信息View
 */
public class PromptView extends View implements Handler.Callback{
	
	/**
	 * 当前按下的按钮：-1无 1左按钮 2右按钮
	 * */
	int selIndex = -1;
	/**
	 * 关闭按钮当前位置
	 * */
	float curX = 0;
	/**
	 * 上下文环境
	 * */
	Context ctx;
	/**
	 * 主体背景图片长宽
	 * */
	int bgw, bgh;
	/**
	 * 当前屏幕长宽
	 * */
	int fw, fh;
	/**
	 * 屏幕竖屏1，横屏2
	 * */
	private int fy;
	/**
	 * 回调函数
	 * */
	DCallback cb;
	/**
	 * 按钮
	 * */
	Bitmap btnClose, btnCloseBg, btnLeft, btnRight;
	/**
	 * 图片管理
	 * */
	ImgMng im;
	/**
	 * 画笔
	 * */
	Paint paint;
	/**
	 * 快捷矩形
	 * */
	RectF rectf;
	Rect rect;
	float sill;
	/**
	 * 左右按钮是否第一次被按
	 * */
	boolean leftIsFirst;
	/**
	 * True while the right button is not armed; arming one button always sets the other's flag
	 * back to true, so at most one is armed at a time.
	 */
	boolean rightIsFirst;
	/**
	 * 边界
	 * */
	int margin;
	/**
	 * 角半径
	 * */
	int radius;
	/**
	 * 消息
	 * */
	final int msg_confBtn = 100;
	
	/**
	 * Sends msg_confBtn back to this view's handleMessage on the thread that created the view.
	 */
	private Handler handler;
	/**
	 * Touch x/y at down, latest move, previous move and up; down and up are compared against the
	 * same bands to decide which action a gesture means.
	 */
	float tdx, tdy, tmx, tmy, tlx, tly, tux, tuy;
	/**
	 * timer
	 * */
	private long firstTimer;
	/**
	 * Press times of the first and second taps, used to measure the gap between them.
	 */
	private long secendTimer;
	private long firstRTimer;
	private long secendRTimer;
	/**
	 * 文字
	 * */
	String content;
	/**
	 * 提示
	 * */
	MyTstUtil toast;
	/**
	 * 累计滑动距离
	 * */
	float movedx, movedy;
	/**
	 * 是否是单击操作
	 * */
	boolean baction = true;
	/**
	 * 文件
	 * */
	FileUtil fu;
	/**
	 * 时间
	 * */
	String timeStr;
	/**
	 * 是否为标准闹钟延迟闹钟
	 * */
	int type;
	/**
	 * 是否为延迟闹铃
	 * */
	boolean isDelayRinging;
	/**
	 * 延迟时间
	 * */
	String delayTimeStr;
	/**
	 * 辅助字符
	 * */
	String tempStr;
	int totalh;
	/**
	 * 中点距顶部
	 * */
	int cenh;
	final int msg_tuchMore = 200;
	
	/**
	 * Vertical reference for the slide track, placed just above the panel's bottom edge, inside
	 * its corner radius.
	 */
	int btnCloseCenh;
	/**
	 * 文本间距
	 * */
	int divide_10;
	/**
	 * 提示框上方的位置
	 * */
	static int tosastH;
	
	/**
	 * Top of the six-row and the two-row label columns. Each is centred on cenh: six rows of
	 * 2*fontHH_5 plus five gaps give fontHH_5*12+divide_10*5, which is halved and subtracted.
	 */
	int btnTextTop1, btnTextTop2;
	
	/**
	 * Baseline cursor for the stacked characters; each row moves it down by divide_10 plus
	 * 2*fontHH_5.
	 */
	int dy;
	
	/**
	 * Sets up none of the geometry, bitmaps or callback that drawing and touch handling read;
	 * those come only from the full constructor.
	 */
	public PromptView(Context context) {
		super(context);
	}

	/**
	 * Takes height before width. Portrait 720x1230 gives bgh=670*1230/1230=670 and
	 * bgw=660*720/720=660. Landscape fh=720, fw=1230 gives bgh=600 and bgw=660. In portrait fy
	 * keeps its default 0, so the fy==2 test in onDraw takes the portrait branch.
	 */
	public PromptView(Context ctx, int fh, int fw, String content, int type, long lastTime, boolean isDelayRinging, DCallback cb) {
		super(ctx);
		this.cb = cb;
		this.ctx = ctx;
		this.content = content;
		this.isDelayRinging = isDelayRinging;
		this.type = type;
		rect = new Rect();
		rectf = new RectF();
		leftIsFirst = true;
		rightIsFirst = true;
		// The same Paint object held by PaintUtilExtra.paint, so onDraw sets colour and text size
		// before every use.
		paint = PaintUtilExtra.paint;
		im = ImgMng.getInstance(ctx);
		fu = new FileUtil();
		sill = 30;
		
		handler = new Handler(this);
		
		this.fh = fh;
		this.fw = fw;
		if(fh < fw){	//横屏
			bgh = 600*fh/720;
			bgw = 660*fw/1230;
			fy = 2;
		}else{	//竖屏
			bgh = 670*fh/1230;
			bgw = 660*fw/720;
		}
		margin = fw/36;
		radius = 16*fw/720;
		cenh = fh/2;
		divide_10 = fh/123;
		btnClose = im.getBmId(R.drawable.btn_close);
		btnCloseBg = im.getBmId(R.drawable.btn_close_bg);
		btnLeft = im.getBmId(R.drawable.btn_left_n);
		btnRight = im.getBmId(R.drawable.btn_right_n);
		// Centre line for the slide track: panel bottom (cenh+bgh/2) minus the corner radius minus
		// half the track bitmap height.
		btnCloseCenh = cenh + bgh/2 - radius - btnCloseBg.getHeight()/2;
		btnTextTop1 = cenh - (PaintUtilExtra.fontHH_5*12+ divide_10*5)/2;
		btnTextTop2 = cenh - (PaintUtilExtra.fontHH_5*4+ divide_10)/2;
		totalh = bgh;
		
		this.setFocusable(true);		//聚焦
		this.setFocusableInTouchMode(true);
		requestFocus();					//获取焦点
		
		// A lastTime of 0 means no earlier ring time was passed, so the current time is shown.
		if(lastTime == 0){
			timeStr = StrUtil.formatTimer6(System.currentTimeMillis());
		}else{
			timeStr = StrUtil.formatTimer6(lastTime);
		}
		// Stored setting codes 1, 2 and 3 become 3, 5 and 10 minutes, and any other value becomes
		// null. If the switch file exists, the value is null no matter what. A null value hides
		// the auto-delay hint in onDraw.
		delayTimeStr = fu.read(ctx.getFilesDir().getAbsolutePath()+ ".inte_gap_info");
		if(FileUtil.isExists(ctx.getFilesDir().getAbsolutePath()+".integapswitch")!=null){
			delayTimeStr = null;
		}else{
			if(delayTimeStr!=null){
				if("1".equals(delayTimeStr.trim())){
					delayTimeStr = "3";
				}else if("2".equals(delayTimeStr.trim())){
					delayTimeStr = "5";
				}else if("3".equals(delayTimeStr.trim())){
					delayTimeStr = "10";
				}else{
					delayTimeStr = null;
				}
			}
		}
		
		// Adds the "or flip the phone" wording to the hint unless that flag file exists.
		if(FileUtil.isExists(ctx.getFilesDir().getAbsolutePath()+".alarm_reversal_turnoff")==null){
			tempStr = "或反转手机";
		}else{
			tempStr = "";
		}
		// The integer division fw/24 runs first: with fw=720 it gives 30*6=180 pixels above the
		// panel top.
		tosastH = cenh -bgh/2-fw/24*6;
		
	}

	/**
	 * 屏幕方向转变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the size and layout fields from the current display metrics, using the same
		// ratios as the constructor. Bitmaps are not reloaded. Orientations other than portrait
		// and landscape leave every field unchanged.
		super.onConfigurationChanged(newConfig);
		this.getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fy = 1;
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			fh = height;
			fw = width;
			
			margin = fw / 36; //边距
			radius = 16 * fw / 720; //圆角
			bgh = 670 * fh / 1230;
			bgw = 660 * fw / 720;
			cenh = fh / 2;
			divide_10 = fh / 123;
			
			btnCloseCenh = cenh + bgh / 2 - radius - btnCloseBg.getHeight() / 2;
			btnTextTop1 = cenh - (PaintUtilExtra.fontHH_5 * 12 + divide_10 * 5) / 2;
			btnTextTop2 = cenh - (PaintUtilExtra.fontHH_5 * 4 + divide_10) / 2;
			totalh = bgh;
			
		} else {
			this.getResources().getConfiguration();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				
				fh = height;
				fw = width;
				
				margin = fw / 36; //边距
				radius = 16 * fw / 720; //圆角
				bgh = 600 * fh / 720;
				bgw = 660 * fw / 1230;
				cenh = fh / 2;
				divide_10 = fh / 123;
				
				btnCloseCenh = cenh + bgh / 2 - radius - btnCloseBg.getHeight() / 2;
				btnTextTop1 = cenh - (PaintUtilExtra.fontHH_5 * 12 + divide_10 * 5) / 2;
				btnTextTop2 = cenh - (PaintUtilExtra.fontHH_5 * 4 + divide_10) / 2;
				totalh = bgh;
				fy = 2;
			}
		}
		
		
	}

	/**
	 * Paints back to front: panel, side buttons, their stacked labels, alarm label, time, delay
	 * note, track, hint, and finally the knob so it sits on top. Button bitmaps are fetched again
	 * on each frame to match the armed or pressed state.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(Color.TRANSPARENT);		//设置背景透明
		
		paint.setColor(Color.WHITE);
		rectf.set(fw/24,cenh-bgh/2,fw*23/24,cenh+bgh/2);
		Logger.d("fwdraw:::"+fw);
		canvas.drawRoundRect(rectf, radius, radius, paint);
		// An armed button shows its confirm image, and its label is hidden below. Otherwise the
		// pressed image shows while selIndex points at it, and the normal image the rest of the
		// time.
		if(!leftIsFirst){
			btnLeft = im.getBmId(R.drawable.btn_left_conf);
			canvas.drawBitmap(btnLeft, fw/24, cenh-btnLeft.getHeight()/2, paint);
		}else{
			if(selIndex == 1){
				btnLeft = im.getBmId(R.drawable.btn_left_s);
			}else{
				btnLeft = im.getBmId(R.drawable.btn_left_n);
			}
			canvas.drawBitmap(btnLeft, fw/24, cenh-btnLeft.getHeight()/2, paint);
		}
		if(!rightIsFirst){
			btnRight = im.getBmId(R.drawable.btn_right_conf);
			canvas.drawBitmap(btnRight, fw*23/24-btnRight.getWidth(), cenh-btnRight.getHeight()/2, paint);
		}else{
			if(selIndex == 2){
				btnRight = im.getBmId(R.drawable.btn_right_s);
			}else{
				btnRight = im.getBmId(R.drawable.btn_right_n);
			}
			canvas.drawBitmap(btnRight, fw*23/24-btnRight.getWidth(), cenh-btnRight.getHeight()/2, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(PaintUtilExtra.fontS_5);
		// In type 1, the left column reads "5分钟后再响" and the right reads "10分钟后再响", one character
		// per row. Both columns are centred using btnLeft's width.
		if(type == 1){
			dy = btnTextTop1+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("5", fw/24 +btnLeft.getWidth()/2-paint.measureText("5")/2, dy , paint);
			}
			if(rightIsFirst){
				canvas.drawText("10", fw*23/24-btnLeft.getWidth()/2-paint.measureText("10")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("分", fw/24 +btnLeft.getWidth()/2-paint.measureText("分")/2, dy , paint);
			}
			if(rightIsFirst){
				canvas.drawText("分", fw*23/24-btnLeft.getWidth()/2-paint.measureText("分")/2, dy , paint);
			}
			dy = dy + divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("钟", fw/24 +btnLeft.getWidth()/2-paint.measureText("钟")/2, dy , paint);
			}
			if(rightIsFirst){
				canvas.drawText("钟", fw*23/24-btnLeft.getWidth()/2-paint.measureText("钟")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("后", fw/24 +btnLeft.getWidth()/2-paint.measureText("后")/2, dy , paint);
			}
			if(rightIsFirst){
				canvas.drawText("后", fw*23/24-btnLeft.getWidth()/2-paint.measureText("后")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("再", fw/24 +btnLeft.getWidth()/2-paint.measureText("再")/2, dy , paint);
			}
			if(rightIsFirst){
				canvas.drawText("再", fw*23/24-btnLeft.getWidth()/2-paint.measureText("再")/2, dy , paint);
			}
			dy = dy + divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("响", fw/24 +btnLeft.getWidth()/2-paint.measureText("响")/2, dy , paint);
			}
			if(rightIsFirst){
				canvas.drawText("响", fw*23/24-btnLeft.getWidth()/2-paint.measureText("响")/2, dy , paint);
			}
		}else{
			dy = btnTextTop1+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("1", fw/24 +btnLeft.getWidth()/2-paint.measureText("1")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("分", fw/24 +btnLeft.getWidth()/2-paint.measureText("分")/2, dy , paint);
			}
			dy = dy + divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("钟", fw/24 +btnLeft.getWidth()/2-paint.measureText("钟")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("后", fw/24 +btnLeft.getWidth()/2-paint.measureText("后")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("再", fw/24 +btnLeft.getWidth()/2-paint.measureText("再")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(leftIsFirst){
				canvas.drawText("响", fw/24 +btnLeft.getWidth()/2-paint.measureText("响")/2, dy , paint);
			}
			
			dy = btnTextTop2+PaintUtilExtra.fontHH_5*2;
			if(rightIsFirst){
				canvas.drawText("重", fw*23/24-btnLeft.getWidth()/2-paint.measureText("重")/2, dy , paint);
			}
			dy = dy+ divide_10+PaintUtilExtra.fontHH_5*2;
			if(rightIsFirst){
				canvas.drawText("置", fw*23/24-btnLeft.getWidth()/2-paint.measureText("置")/2, dy , paint);
			}
		}
		// Text longer than 8 characters becomes its first 6 plus "...". The field itself is
		// overwritten, so a 10-character label becomes 9 characters and stays that way on later
		// frames.
		if(content!=null&&!"".equals(content)){
			if(content.length()>8){
				content = content.substring(0, 6)+"...";
			}
			paint.setColor(Color.RED);
			paint.setTextSize(PaintUtilExtra.fontS_3);
			canvas.drawText(content, fw/2-paint.measureText(content)/2, cenh-bgh/2+(bgh-btnLeft.getHeight())/8+PaintUtilExtra.fontHH_e3, paint);
		}
		
		paint.setColor(0xffd22026);
		paint.setTextSize(PaintUtilExtra.fontS_e3);
		canvas.drawText(timeStr, fw/2-paint.measureText(timeStr)/2, cenh-btnLeft.getHeight()/2+PaintUtilExtra.fontHH_e3*3, paint);
		if(isDelayRinging){
			paint.setColor(Color.BLACK);
			paint.setTextSize(PaintUtilExtra.fontS_2);
			canvas.drawText("延迟中", fw/2-paint.measureText("延迟中")/2, cenh+PaintUtilExtra.fontHH_2 , paint);
		}
		
		canvas.drawBitmap(btnCloseBg, fw/2-btnCloseBg.getWidth()/2, btnCloseCenh-fh*94/1845, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(PaintUtilExtra.fontS_4);
		canvas.drawText("向右滑动解锁", fw/2-paint.measureText("向右滑动解锁")/2, btnCloseCenh-fh*94/1845+PaintUtilExtra.fontHH_4+btnCloseBg.getHeight()/2, paint);
		
		// The hint shows only for type 1 with a delay value. In landscape it sits higher, using
		// 3/4 of the half-button height.
		if(type == 1 && delayTimeStr != null){
			if(fy == 2){
				paint.setTextSize(PaintUtilExtra.fontS_5);
				paint.setColor(0xff999999);
				canvas.drawText("若无操作"+tempStr, fw/2-paint.measureText("若无操作"+tempStr)/2, cenh+btnLeft.getHeight()/2*3/4-fh*150/1845, paint);
				canvas.drawText("将自动延迟"+delayTimeStr+"分钟后再响", fw/2-paint.measureText("将自动延迟"+delayTimeStr+"分钟后再响")/2,
					cenh+btnLeft.getHeight()/2*3/4+PaintUtilExtra.fontHH_5*3-fh*150/1845, paint);
			}else{
				paint.setTextSize(PaintUtilExtra.fontS_5);
				paint.setColor(0xff999999);
				canvas.drawText("若无操作"+tempStr, fw/2-paint.measureText("若无操作"+tempStr)/2, cenh+btnLeft.getHeight()/2-fh*150/1845, paint);
				canvas.drawText("将自动延迟"+delayTimeStr+"分钟后再响", fw/2-paint.measureText("将自动延迟"+delayTimeStr+"分钟后再响")/2,
						cenh+btnLeft.getHeight()/2+PaintUtilExtra.fontHH_5*3-fh*150/1845, paint);
			}
		}
		
		// Clamps the knob centre to the track. With fw=720, a 400-wide track and a 100-wide knob,
		// the range is 360-200+50=210 up to 360+200-50=460.
		if(curX <= fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2){
			curX = fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2;
		}else if(curX >= fw/2 + btnCloseBg.getWidth()/2 - btnClose.getWidth()/2){
			curX = fw/2 + btnCloseBg.getWidth()/2 - btnClose.getWidth()/2;
		}
		canvas.drawBitmap(btnClose, curX-btnClose.getWidth()/2 +2, btnCloseCenh -fh*90/1845+2, paint);
	}

	/**
	 * Always consumes the event and redraws. The down event picks a pressed button or starts a
	 * knob drag, move events drag the knob, and the up event decides what to trigger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;
				// Inside the button band, only the outer quarters of the width count; a press in
				// the middle leaves selIndex at -1.
				if(tdy > cenh - btnLeft.getHeight()/2 && tdy < cenh+btnLeft.getHeight()/2){	//点击落于左右按钮区域
					if(tdx < fw/4){				//左按钮 按下
						selIndex = 1;
					}else if(tdx > fw*3/4){	//右按钮 按下
						selIndex = 2;
					}
				}else if(tdy >cenh + btnLeft.getHeight()/2 && tdy < cenh+bgh/2){	//落于滑杆区域
					if(tdx >fw/2-btnCloseBg.getWidth()/2+btnClose.getWidth()){	//未按在滑块上
						curX = fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2;
						baction = false;
						return true;		//快速返回
					}else{
						baction = true;
						curX = tdx;	//滑动按钮处理
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// onOutside fires only when both the down and the up point are above or below the
				// panel; horizontal position is not checked.
				if(tuy < cenh - bgh/2 || tuy > cenh+bgh/2){	//抬起时落点范围不合理
					if(tdy < cenh - bgh/2 || tdy >cenh+bgh/2){	//按下时落点不合理
						cb.onOutside();
						break;
					}
				}
				// Both the down and the up point must be in the button band, and the up x alone
				// decides which button.
				if(tuy > cenh - btnLeft.getHeight()/2 && tuy < cenh+btnLeft.getHeight()/2){
					if(tdy > cenh - btnLeft.getHeight()/2 && tdy < cenh+btnLeft.getHeight()/2){
						if(tux < fw/4){				//左按钮
							// The first tap stores the time, arms left, disarms right, and
							// replaces any pending reset with a new one due in 1000 ms. A second
							// tap under 100 ms shows a toast; one between 100 and 2000 ms calls
							// leftBtn, so a tap 500 ms after the first fires. A gap of exactly 100
							// ms does nothing. Since the reset arrives after about 1000 ms, the
							// working window is about 100 to 1000 ms.
							if(leftIsFirst){
								firstTimer = System.currentTimeMillis();
								leftIsFirst = false;
								rightIsFirst = true;
								Message msg = new Message();
								msg.what = msg_confBtn;
								handler.removeMessages(msg.what);
								handler.sendMessageDelayed(msg, 1000);
							}else{
								secendTimer = System.currentTimeMillis();
								if(secendTimer - firstTimer < 100){
									showToast("点击过于频繁");
								}
								if(secendTimer - firstTimer > 100 && secendTimer - firstTimer < 2000){
									cb.leftBtn();
									leftIsFirst = true;
								}
							}
							
						}else if(tux > fw*3/4){	//右按钮
							if(rightIsFirst){
								firstRTimer = System.currentTimeMillis();
								rightIsFirst = false;
								leftIsFirst = true;
								Message msg = new Message();
								msg.what = msg_confBtn;
								handler.removeMessages(msg.what);
								handler.sendMessageDelayed(msg, 1000);
							}else{
								secendRTimer = System.currentTimeMillis();
								if(secendRTimer - firstRTimer < 100){
									showToast("点击过于频繁");
								}
								if(secendRTimer - firstRTimer > 100 && secendRTimer - firstRTimer < 2000){	
									cb.rightBtn();
									rightIsFirst = true;
								}
							}
						}
					}
					// Any release in the button band sends the knob back to the start of the
					// track.
					curX = fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2;
				}else if(tuy > cenh + btnLeft.getHeight()/2 && tuy < cenh+bgh/2){
					// Cancels only if the knob reached the clamped right end and the drag never
					// left the track band.
					if(curX < fw/2 + btnCloseBg.getWidth()/2 - btnClose.getWidth()/2){
						curX = fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2;
					}else{
						if(baction){
							cb.onCancel();
						}
					}
				}else{
					curX = fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2;
				}
				break;
			// movedx and movedy add up the absolute path length. Leaving the track band snaps the
			// knob back and clears baction, so the gesture cannot cancel even if the finger comes
			// back.
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				movedx += Math.abs(tmx-tlx);
				movedy += Math.abs(tmy-tly);
				tlx = tmx;
				tly = tmy;
				if(tmy > cenh+btnLeft.getHeight()/2 && tmy < cenh+bgh/2){	//逻辑范围内
					if(tdy >cenh+btnLeft.getHeight()/2 && tdy < cenh+bgh/2 && baction){
						curX = tmx;
					}
				}else{
					curX = fw/2 - btnCloseBg.getWidth()/2 + btnClose.getWidth()/2;
					baction = false;
				}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();	
		return true;	
	}

	/**
	 * leftBtn and rightBtn fire on a confirmed second tap, onOutside on a tap outside the panel,
	 * and onCancel when the slide reaches the end.
	 */
	public interface DCallback{
		public void leftBtn();
		
		public void rightBtn();
		
		public void onOutside();
		
		public void onCancel();
	}
	
	/**
	 * Creates the toast helper on first use and reuses it afterwards, so repeated messages go
	 * through one instance.
	 */
	public void showToast(String txt){
		try{
			if(toast==null)
				toast = new MyTstUtil(ctx, Toast.LENGTH_SHORT);
			toast.showTst(txt);
		}catch (Exception e) {
			Logger.e("showToast():"+e.toString());
		}
	}
	
	/**
	 * Only fw and fh take the view's size here. cenh, bgh and the other layout fields are computed
	 * only in the constructor and onConfigurationChanged.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fw = getWidth();
		fh = getHeight();
	}

	/**
	 * Disarms both buttons once the confirm window ends and asks for a redraw from the handler
	 * thread. It returns false so the message is not marked as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case msg_confBtn:
			leftIsFirst = true;
			rightIsFirst = true;
			postInvalidate();
			break;
		}
		
		return false;
	}
	
}
