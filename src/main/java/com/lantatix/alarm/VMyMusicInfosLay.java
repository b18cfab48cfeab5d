/*
 * Shows a dimmed full-screen dialog for choosing an alarm sound from two lists that QueryMusic
 * builds when the dialog is constructed: one from scanAllAudioFiles and one from scanSDAudioFiles,
 * with the second de-duplicated by title. The outer layout draws the backdrop, a two-tab header
 * ("系统"/"自定义") and a cancel/confirm bar, and handles taps on them. The inner VMusic view draws the
 * active list's rows and previews a track on tap. The two classes share state: isSystem picks the
 * list, mylist is pointed at that list on each VMusic draw, and selSys/selSD hold the chosen row.
 * Confirm writes the choice into aa.vhome and changes its page. Both buttons remove this layout
 * from aa.container.
 */
package com.lantatix.alarm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class VMyMusicInfosLay extends RelativeLayout {
	
	private float tmx;
	private float tmy;
	int dialogmdh;

	ShapeDrawable titleDrawable;
	ShapeDrawable rightDrawable;
	ShapeDrawable leftDrawable;
	ShapeDrawable rightDrawableD;
	ShapeDrawable leftDrawableD; 
	
	/**
	 * Both are set to the same value, vh*140/1845, and serve as the height of both the header and
	 * the button bar; with vh=1845 that is 140 px.
	 */
	int dialogbth, dialogtth;
	int dialogw;
	RectF rectfInfo;
	RectF rectf;
	String musicTitle1;
	
	/**
	 * True while the "系统" tab is active. It selects myInnerList for display, and when false with
	 * an empty SD list it disables confirm.
	 */
	boolean isSystem = true;
	/*
	 * 手指抬起的状态
	 */
	public boolean isUP = true;
	boolean isSystemSel = true;
	private int tdxL, tdyL;
	private int tuxL, tuyL; //点击的坐标
	/**
	 * -1 means no button is pressed; this is the value after every ACTION_UP. The value here is
	 * read by drawDialogTitle to paint the pressed half.
	 */
	private int selIndex; /* 1为左边按钮，2为右边按钮 */
	/**
	 * Row indexes into the inner and SD lists that confirm reads through mylist; VMusic sets them
	 * while drawing and on tap.
	 */
	private int selSys, selSD;
	/**
	 * The row under the finger in VMusic. It is set on ACTION_DOWN and reset to -1 on a move past
	 * HZDodo.sill or after ACTION_UP.
	 */
	private int seltemIndex;
	AlarmActivity aa;
	VMusic music;
	QueryMusic queryMusic;
	int vw, vh; // 本视图的宽高

	ArrayList<HashMap<String,Object>> mylist;
	ArrayList<HashMap<String,Object>> myInnerList ;
	ArrayList<HashMap<String,Object>> mySDList ;
	
	/**
	 * With vw=1080 this is 30 px.
	 */
	int r_16; // 对话框圆角半径
	int topy;
	Rect rect;
	ImgMng im;
	Paint paint;

	/**
	 * With vw=1080 and vh=1845, the dialog rect is left 83, top 140, right 997 and bottom about
	 * 1676.75. The list view is therefore about 914 by 1396 px: the rect minus the header and the
	 * bar. Both audio scans run here, on the constructing thread.
	 */
	public VMyMusicInfosLay(AlarmActivity aa, int vw, int vh) {
		super(aa);
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		this.aa = aa;
		this.vw = vw;
		this.vh = vh;
		queryMusic = new QueryMusic(aa);
    	myInnerList = queryMusic.scanAllAudioFiles();
    	mySDList = queryMusic.scanSDAudioFiles();
    	removeSame(mySDList); // 去重
		r_16 = vw * 30 / 1080;
		topy = 0;
		rect = new Rect();
		im = ImgMng.getInstance(aa);
		paint = PaintUtilExtra.paint;
		dialogtth = dialogbth = vh * 140 / 1845;
		dialogw = vw * 914 / 1080;
		rectfInfo = new RectF(vw / 2 - dialogw / 2, dialogbth, vw / 2 + dialogw / 2,
				vh * 1.8f / 12 + dialogbth * 10);
		music = new VMusic((int) rectfInfo.width(), (int) (rectfInfo.height() - dialogbth * 2));
		addView(music);
	}

	/**
	 * Keeps the first entry for each musicTitle and drops later duplicates. j walks down from the
	 * end so a removal never shifts an index that is still unvisited. For example, [A,B,A,A]
	 * becomes [A,B]. A list of zero or one entries skips the loop.
	 */
	private void removeSame(ArrayList<HashMap<String,Object>> list) {
		for(int i = 0; i < list.size() -1; i++){
		      for(int j= list.size() -1; j >i ; j--){
		       if(list.get(j).get("musicTitle").equals(list.get(i).get("musicTitle"))){
		    	   list.remove(j) ;
		       }
		      }
		     }
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Places VMusic inside the dialog rect, inset by dialogtth at the top and the bottom,
		// which matches the height given to its constructor.
		music.layout((int) rectfInfo.left, (int) rectfInfo.top + dialogtth, 
				(int) rectfInfo.right, (int) rectfInfo.bottom - dialogtth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so touches never pass through the overlay. Any exception inside is
		// swallowed.
		super.onTouchEvent(event);
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdxL = (int) event.getX();
				tdyL = (int) event.getY();
				// 确定按下取消 或 确定按钮
				if (tdyL > rectfInfo.bottom - dialogtth && tdyL < rectfInfo.bottom) {
					if (tdxL < vw / 2) {
						selIndex = 1;
					} else {
						// In the custom tab with no SD songs, pressing confirm gets no highlight
						// and, on release, no action; this matches the grey label drawn for it.
						if(!isSystem && mySDList.size() <= 0){
							break; // 不触发点击事件
						}
						selIndex = 2;
					}
				}
				postInvalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Only leaving the strip vertically clears the pressed highlight; sliding sideways
				// keeps the button chosen on press.
				if (tmy < rectfInfo.bottom - dialogtth || tmy > rectfInfo.bottom) {
					selIndex = -1;
				}
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				tuxL = (int) event.getX();
				tuyL = (int) event.getY();
				selIndex = -1;

				// 确定按下取消 或 确定按钮
				if (tuyL > rectfInfo.bottom - dialogtth && tuyL < rectfInfo.bottom) {
					if (tuxL > vw / 2) {
						if(!isSystem && mySDList.size() <= 0){
							break; // 不触发点击事件
						}
						
						aa.vhome.releaseMediaPlayer(); // 返回时，关掉正在播放的音频
						if ( aa.vhome.isFromAddPage) {
							aa.vhome.curPage = DR.addAlarmPage;
						} else { // 有详情页来的
							// A type-0 alarm reached from the detail page stores the chosen file
							// URI on the alarm and saves it at once.
							if (aa.vhome.detailAlarm != null && aa.vhome.detailAlarm.type == 0) {
								String musicFileUrl = (String) mylist.get(isSystem ? selSys : selSD).get("musicFileUrl"); // 记录的音源
								aa.vhome.detailAlarm.soundRaw = Uri.parse(musicFileUrl); // 保存该音乐
								aa.vhome.saveCountdownAlarm();
								aa.vhome.curPage = DR.countdownEditPage;
							} else {
								aa.vhome.curPage = DR.complexAlarmPage; // 按确定就保存，走普通来的流程
							}
						}
						// soundRaw is given the list index, and selMicName the title that VMusic
						// later matches to place the checkmark.
						if(isSystem){ 
							aa.vhome.selMicName = (String) mylist.get(selSys).get("musicTitle");
							aa.vhome.soundRaw = selSys;
						}else{
							aa.vhome.selMicName = (String) mylist.get(selSD).get("musicTitle");
							aa.vhome.soundRaw = selSD;
						}
					} else { // 取消
						// Cancel restores the sound and forever-play values saved in aa.vhome.
						aa.vhome.releaseMediaPlayer(); // 返回时，关掉正在播放的音频
						aa.vhome.soundRaw = aa.vhome.lastRingSel;
						aa.vhome.isFeverPlay = aa.vhome.lastForeverPlayer;
						if ( aa.vhome.isFromAddPage) {
							aa.vhome.curPage = DR.addAlarmPage;
						} else { // 有详情页来的
							if (aa.vhome.detailAlarm != null && aa.vhome.detailAlarm.type == 0) {
								aa.vhome.curPage = DR.countdownEditPage;
							} else {
								aa.vhome.curPage = DR.complexAlarmPage;
							}
						}
					}
					// 两个按钮都会销毁这个layout
					aa.container.vhome.isSelMic = false;
					aa.container.vhome.isFromSelMic = true;
					aa.container.removeView(this);
					aa.container.vhome.postInvalidate();
				} else if (tuyL < rectfInfo.top + dialogtth && tuyL > rectfInfo.top) {
					if (tuxL < vw / 2) {
						isSystem = true;
					} else {
						isSystem = false;
					}
				}
				postInvalidate();
				music.postInvalidate();
				// Runs on every release, so a tab switch starts its list at the top.
				music.scrollTo(0, 0);
				break;
			}
		} catch (Exception e) {
			;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Alpha 225 of 255 leaves the screen behind barely visible.
			paint.setColor(Color.argb(225, 5, 0, 0));
			canvas.drawRect(0, 0, vw, vh, paint); // 画布变暗
			drawDialogTitle(canvas);

		} catch (Exception e) {
			Logger.e("" + e);
		}
	}

	/**
	 * Paint order matters. Both tab labels are first drawn grey on a light header. Then only the
	 * active tab is overpainted white with a dark label, so it appears joined to the list below.
	 */
	private void drawDialogTitle(Canvas canvas) {
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectfInfo, r_16, r_16, paint);
		paint.setColor(0xffb9b9b9);
		// Because rectfInfo.top equals dialogtth, y = dialogtth*2 is the bottom edge of the
		// header.
		canvas.drawLine(vw / 2 - dialogw / 2, dialogtth * 2, 
				vw / 2 + dialogw / 2 , dialogtth * 2, paint);
		canvas.drawLine(vw / 2, dialogtth, 
				vw / 2, dialogtth * 2, paint);
		if (titleDrawable == null) {
			// The eight radii are x/y pairs for the top-left, top-right, bottom-right and
			// bottom-left corners; here only the top corners are rounded.
			titleDrawable = new ShapeDrawable(new RoundRectShape(new float[] { r_16, r_16,
					r_16, r_16, 0, 0, 0, 0 }, null, null));
		}
		titleDrawable.setBounds((int) rectfInfo.left, (int) rectfInfo.top,
				(int) rectfInfo.right, (int) rectfInfo.top + dialogtth);
		titleDrawable.getPaint().setColor(0xffeeeeee);
		titleDrawable.draw(canvas);
		paint.setColor(0xff999999);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		// vw/2 - dialogw/4 is the centre of the left half of the dialog, and vw/2 + dialogw/4 the
		// centre of the right half.
		canvas.drawText("系统", vw / 2 - dialogw / 4 - paint.measureText("系统") / 2,
				dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
		canvas.drawText("自定义", vw / 2 + dialogw / 4 - paint.measureText("自定义") / 2,
				dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
		paint.setColor(0xffb9b9b9);
		// The dividers are drawn again because titleDrawable was just painted over the same area.
		canvas.drawLine(vw / 2 - dialogw / 2, dialogtth * 2,
				vw / 2 + dialogw / 2, dialogtth * 2, paint);
		canvas.drawLine(vw / 2, dialogtth, vw / 2, dialogtth * 2, paint);
		// 选中的分类
		if (isSystem) {
			if (leftDrawable == null) {
				leftDrawable = new ShapeDrawable(new RoundRectShape(new float[] { r_16,
						r_16, 0, 0, 0, 0, 0, 0 }, null, null));
			}
			// The +2 extends the white tab past the header's bottom divider, and the vw/2 - 1 edge
			// leaves the centre divider showing.
			leftDrawable.setBounds((int) rectfInfo.left, (int) rectfInfo.top, 
					vw / 2 - 1, (int) rectfInfo.top + dialogtth + 2);
			leftDrawable.getPaint().setColor(0xffffffff);
			paint.setColor(0xff333333);
			leftDrawable.draw(canvas);
			canvas.drawText("系统", vw / 2 - dialogw / 4 - paint.measureText("系统") / 2,
					dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
		} else {
			if (rightDrawable == null) {
				rightDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0,
					r_16, r_16, 0, 0, 0, 0 }, null, null));
			}
			rightDrawable.setBounds(vw / 2 + 1, (int) rectfInfo.top, 
					(int) rectfInfo.right,
					(int) rectfInfo.top + dialogtth + 2);
			rightDrawable.getPaint().setColor(0xffffffff);
			paint.setColor(0xff333333);
			rightDrawable.draw(canvas);
			canvas.drawText("自定义", vw / 2 + dialogw / 4 - paint.measureText("自定义") / 2,
					dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
		}

		// 确定 取消 按钮区域
		if (selIndex == 1) {
			// Pressed cancel fills the left half of the bar with a rounded bottom-left corner;
			// pressed confirm below uses the bottom-right corner.
			if (leftDrawableD == null) {
				leftDrawableD = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0,
						0, 0, 0, 0, r_16, r_16 }, null, null));
			}
			leftDrawableD.setBounds((int) rectfInfo.left, (int) rectfInfo.bottom - dialogtth, 
					vw / 2, (int) rectfInfo.bottom);
			leftDrawableD.getPaint().setColor(0xffeeeeee);

			leftDrawableD.draw(canvas);
		} else if (selIndex == 2) {
			if (rightDrawableD == null) {
				rightDrawableD = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0,
						0, 0, r_16, r_16, 0, 0 }, null, null));
			}
			rightDrawableD.setBounds(vw / 2, (int) rectfInfo.bottom - dialogtth, 
					(int) rectfInfo.right, (int) rectfInfo.bottom);
			rightDrawableD.getPaint().setColor(0xffeeeeee);
			rightDrawableD.draw(canvas);
		}
		// The bar's dividers are drawn after the pressed fill so they stay visible over it.
		paint.setColor(0xffb9b9b9);
		canvas.drawLine(vw / 2 - dialogw / 2, rectfInfo.bottom - dialogtth,
				vw / 2 + dialogw / 2 , rectfInfo.bottom - dialogtth, paint);
		canvas.drawLine(vw / 2, rectfInfo.bottom - dialogtth,
				vw / 2, rectfInfo.bottom, paint);
		paint.setColor(0xff999999);
		canvas.drawText("取消", vw / 2 - dialogw / 4 - paint.measureText("确定") / 2,
				rectfInfo.bottom - dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
		// Confirm is blue unless the custom tab is active and empty, in which case it is grey,
		// matching the touch check.
		if(isSystem){
			paint.setColor(0xff47b0ed);
			canvas.drawText("确定", vw / 2 + dialogw / 4 - paint.measureText("取消") / 2,
					rectfInfo.bottom - dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
		} else {
			if(mySDList.size() > 0){
				paint.setColor(0xff47b0ed);
				canvas.drawText("确定", vw / 2 + dialogw / 4 - paint.measureText("取消") / 2,
						rectfInfo.bottom - dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
			} else {
				paint.setColor(0xff9d9d9d);
				canvas.drawText("确定", vw / 2 + dialogw / 4 - paint.measureText("取消") / 2,
						rectfInfo.bottom - dialogtth + dialogtth / 2 + PaintUtilExtra.fontHH_4, paint);
			}
		}
	}
	
	// 内部滑动的音源布局
	class VMusic extends DSView {
		
		/**
		 * Row height in pixels, set during drawing and used by onTouchEvent to turn a y position
		 * into a row index.
		 */
		private int intTemp;
		private int seltemIndexU; // 上一次点击的位置
		private int textTop;
		String musicTitle;
		String musicTime;
		int titlel;
		int meaTitleL;
		/**
		 * Set to the tapped row on release. Tapping in one tab sets the other tab's value to -1,
		 * so only one tapped checkmark can show.
		 */
		private int selSys1; // 默认选中的系统铃声
		private int selSD1; // 默认选中的自定义铃声
		private int selSD2;
		int vvw, vvh; 
		Bitmap ringBtn;

		/**
		 * mylist starts as an empty list and is pointed at one of the scanned lists on the first
		 * draw.
		 */
		public VMusic(int vw, int vh) {
			super(aa, vw, vh);
			setDrawingCacheEnabled(true);
			tth = 0;
			vvw = vw;
			vvh = vh;

			mylist = new ArrayList<HashMap<String, Object>>();
			ringBtn = im.getBmId(R.drawable.check_n);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Rows are drawn first, then DSView's draw_scroller in light grey on top.
			canvas.setDrawFilter(PaintUtilExtra.pfd);
			drawViewMusicInfo(canvas);
			paint.setColor(0xffc8c8c8);
			draw_scroller(canvas, paint);
		}

		/**
		 * Also publishes the active list as aa.vhome.mylist and sets totalh, the scrollable
		 * height.
		 */
		private void drawViewMusicInfo(Canvas canvas) {
			if (isSystem) {
				mylist = myInnerList;
			} else {
				mylist = mySDList;
				if(mylist == null || mylist.size() == 0) {
					paint.setColor(0xff9d9d9d);
					paint.setTextSize(PaintUtilExtra.fontS_2);
					canvas.drawText("手机中未发现歌曲", vw / 2 - paint.measureText("手机中未发现歌曲") / 2f,
							vh / 2 - PaintUtilExtra.fontHH_2, paint);
					canvas.drawText("可在任意路径下拷入歌曲", vw / 2 - paint.measureText("可在任意路径下拷入歌曲") / 2f,
							vh / 2 + PaintUtilExtra.fontHH_2 * 3, paint);
					// With no SD songs, a help message is drawn and totalh is one view height.
					totalh = vh;
					return;
				}
			}
			aa.vhome.mylist = mylist;
			// Row height uses aa.fh with the same 140/1845 ratio as the dialog bars. For example,
			// fh=1845 gives 140 px, and 20 songs give totalh 2800.
			totalh = (aa.fh * 140 / 1845) * mylist.size();
			intTemp = aa.fh * 140 / 1845; // 每一行的高度
			// Stops once a row's top passes topy plus the view height, so rows further down are
			// not drawn.
			for (int temp = 0, temp1 = mylist.size(); temp < temp1
					&& intTemp * (temp) <= topy + vh; temp++) {
				if (seltemIndex == temp) {
					// The pressed-row grey is drawn only while isUP is false, which VMusic sets on
					// its first release.
					if (!isUP) {
						Logger.i("touch seltemIndex = " + seltemIndex);
						paint.setColor(0xffeeeeee);
						// Starting one pixel below the row top keeps the separator above visible.
						rect.set(0, 1 + intTemp * temp, vvw, intTemp * temp + intTemp);
						canvas.drawRect(rect, paint);
					}
				}
				paint.setColor(0xffb9b9b9);

				if (isSystem) {
					if (aa.vhome.selMicName != null) {
						String mName = (String) mylist.get(temp).get("musicTitle");
						// While isUP is true, the row whose title equals the saved name gets the
						// checkmark, and its index is stored in selSys; confirm later reads that
						// value. After a tap, the checkmark moves to the tapped row instead.
						if (aa.vhome.selMicName.equals(mName) && isUP) {
							ringBtn = im.getBmId(R.drawable.checkmic_s);
							canvas.drawBitmap(
									ringBtn,
									vvw - vw * 60 / 1080 - ringBtn.getWidth(),
									intTemp * (temp + 0.5f) - ringBtn.getHeight() / 2,
									paint);
							selSys = temp;
						} else if (selSys1 == temp && !isUP) {
							ringBtn = im.getBmId(R.drawable.checkmic_s);
							canvas.drawBitmap(ringBtn,
									vvw - vw * 60 / 1080 - ringBtn.getWidth(),
									intTemp * (temp + 0.5f) - ringBtn.getHeight() / 2, paint);
						}
						isSystemSel = true;
					}
				} else {
					if (aa.vhome.selMicName != null) {
						String mName = (String) mylist.get(temp).get("musicTitle");
						if (aa.vhome.selMicName.equals(mName) && isUP) {
							ringBtn = im.getBmId(R.drawable.checkmic_s);
							canvas.drawBitmap(
									ringBtn,
									vvw - vw * 60 / 1080 - ringBtn.getWidth(),
									intTemp * (temp + 0.5f) - ringBtn.getHeight() / 2,
									paint);
							selSD = temp;
						} else if (selSD1 == temp && !isUP) {
							ringBtn = im.getBmId(R.drawable.checkmic_s);
							canvas.drawBitmap(ringBtn,
									vvw - vw * 60 / 1080 - ringBtn.getWidth(),
									intTemp * (temp + 0.5f) - ringBtn.getHeight() / 2, paint);
						}
						isSystem = false;
					}
				}

				textTop = intTemp / 2 + PaintUtilExtra.fontHH_4;
				paint.setTextSize(PaintUtilExtra.fontS_4);
				musicTitle = (String) mylist.get(temp).get("musicTitle");

				// music_file_time is cast to Integer and divided by 1000, so the string holds
				// whole seconds.
				musicTime = Integer.toString((Integer) mylist.get(temp).get("music_file_time") / 1000);
				canvas.drawLine(0, intTemp + intTemp * temp, vvw, intTemp
						+ intTemp * temp, paint);
				paint.setColor(Color.BLACK);
				// 处理短文本
				if (musicTitle != null) {
					if (musicTitle.equals("")) {
						canvas.drawText("名称为空", vw * 45 / 1080, intTemp * (temp + 0.5f)
								+ PaintUtilExtra.fontHH_4, paint);
					} else {
						// 处理长文本
						if (paint.measureText(musicTitle) >= vvw * 5 / 8) {
							titlel = musicTitle.length();
							meaTitleL = (int) (paint.measureText(musicTitle)
									/ titlel);
							try {
								canvas.drawText(musicTitle.substring(0, vvw / 8
										* 5 / meaTitleL)
										+ "...", vw * 60 / 1080, intTemp * (temp + 0.5f),
										paint);
								Logger.d("musicTitle:" + musicTitle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// 显示短的名称
							canvas.drawText(musicTitle, vw * 60 / 1080, intTemp * (temp + 0.5f),
									paint);
						}
						// 显示时长
						paint.setTextSize(PaintUtilExtra.fontS_6);
						paint.setColor(0xff565656);
						// Under 60 s the length is shown in seconds; otherwise in minutes rounded
						// half up. So 89 s shows 1分钟 and 90 s shows 2分钟.
						if(Integer.parseInt(musicTime)<60){
							canvas.drawText(musicTime + "秒", vw * 60 / 1080,
									intTemp * (temp + 0.5f) + PaintUtilExtra.fontHH_4
											* 3.5f, paint);
						} else {
							int minit = Integer.parseInt(musicTime)/60;
							if(Integer.parseInt(musicTime) - minit * 60 >= 30){
								minit++;
							}
							canvas.drawText(minit + "分钟", vw * 60 / 1080,
									intTemp * (temp + 0.5f) + PaintUtilExtra.fontHH_4
											* 3.5f, paint);
						}
					}
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// DSView's scrolling handles the event first; once it reports bmoved, no row is
			// selected or played.
			super.touch_event(event); // 滑动优先
			if (bmoved)
				return true;
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tdx = (int) event.getX();
					tdy = (int) event.getY();
					// Maps the touch to a row: with y=300, topy=0 and 140 px rows, this gives row
					// 2.
					seltemIndex = (int) ((tdy + topy) / intTemp); // 当前点击索引
					Logger.i("onTouchEvent --- seltemIndex = " + seltemIndex);
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = event.getX();
					tmy = event.getY();
					if (Math.abs(tmx - tdx) > HZDodo.sill
							|| Math.abs(tmy - tdy) > HZDodo.sill)
						seltemIndex = -1;
					// Returns without postInvalidate, so moving alone does not redraw.
					return true;
				case MotionEvent.ACTION_UP:
					tux = (int) event.getX();
					tuy = (int) event.getY();
					// A second tap on the same row while it plays stops the playback; any other
					// tap plays the tapped row's file. Exceptions here fall to the empty catch
					// below.
					if(aa.vhome.player != null && aa.vhome.player.isPlaying() &&
							seltemIndex == seltemIndexU) {
						aa.vhome.releaseMediaPlayer();
					} else {
						String musicFileUrl = (String) mylist.get(seltemIndex).get("musicFileUrl");
						Uri uri = Uri.parse(musicFileUrl);
						aa.vhome.playRing(uri);
					}
					seltemIndexU = (int) ((tuy + topy) / intTemp);
					// Records the tap as the active tab's selection and clears the other tab's
					// tapped marker.
					if(isSystem){ // 选中系统中的
						selSys = seltemIndex;
						selSys1 = seltemIndex;
						selSD1 = -1;
					} else {
						selSD = seltemIndex;
						selSD1 = seltemIndex;
						selSys1 = -1;
					}
					// From now on, drawing places the checkmark on the tapped row rather than on
					// the row matching the saved name.
					isUP = false;
					seltemIndex = -1;
					break;
				}
			} catch (Exception e) {
				;
			}
			postInvalidate();
			return true;
		}
	}
}
