/*
 * Hosts the alarm app's screens in one Activity by swapping the content view between the home
 * container, an about page, a feedback page, a splash and a function page, and curPage records
 * which one is showing (1 home, 2 about, 3 feedback, 4 splash, 5 function). onCreate reads the
 * channel, measures the screen and builds the container, then picks splash or home from a
 * first-run marker file. It then posts a once-a-day launch log, applies any date passed in by the
 * calendar app, runs a once-a-day update check, starts LaunchService and watches the Home key. The
 * Back key walks the home view's own curPage states back toward its home page, and only when
 * neither a dialog nor a sub-page is open does it exit, on a second press. Feedback results come
 * back through the PostLog callback and reach handleMessage by a delayed message on the shared
 * handler.
 */
package com.lantatix.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lantatix.alarm.util.HomeWatcher;
import com.lantatix.alarm.util.ListenerOnHomePressed;

import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PkgMng;
import hz.dodo.PostLog;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;
import hz.dodo.SystemUtil;
import hz.dodo.UpVersion;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class AlarmActivity extends Activity implements Handler.Callback{
	/**
	 * Static, so it holds the density read by the last onCreate run.
	 */
	static float density;//屏幕密度
	/*当前页面当前子界面.*/
	int curPage;
	VAbout aboutView;
	int fw;//屏幕宽
	int fh;//屏幕高
	/*申明窗口容纳VHome*/
	VhomeContainer container;
	/*申明子界面Vhome*/
	VHome vhome;
	int sbh;//状态栏高度
	/*是否关闭隐藏*/
	boolean bHidden = true;
	/*是否退出*/
	boolean isEixt = false;
	/*重试次数*/
	int retryCount;
	/*是否调试模式*/
	boolean isDebug = true;
	FileUtil fileUtil;
	Handler handler;
    MyTstUtil toast;
    /**版本更新*/
	UpVersion up;
	/**添加意见反馈模块*/
	VFeedback vFeedback;
	HomeWatcher mHomeWatcher;
	Calendar calendar = Calendar.getInstance();
	/**文件目录**/
	String dataPath;
	public String channel;
	public PostLog postLog;
	
	/**
	 * Only the "feedback" action is handled, and type 0 counts as success. Any other action is
	 * ignored, and vFeedback must already exist, which only changeView(3) ensures.
	 */
	PostLog.Callback callback = new PostLog.Callback() {
		@Override
		public void rscMsg(int type, String action) {
			if ("feedback".equals(action)) {//意见反馈
				if (type == 0) {
					vFeedback.sendSuccess();
					// After a successful feedback send, msg_send_success fires 2000 ms later.
					// handleMessage then returns to the home page if the feedback view was
					// created.
					handler.sendEmptyMessageDelayed(DR.msg_send_success, 2000L);
				} else{
					vFeedback.sendFail();
				}
				return;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// When the manifest has no CHANNEL meta-data the channel falls back to "C00", so the
			// launch log always carries a channel value.
			channel = PkgMng.getApplicationMetaData(this, getPackageName(), "CHANNEL");
			if(channel==null)
				channel = "C00";
			Logger.init(this, false);
			HZDodo dodo = new HZDodo(this, false);
			fw  = dodo.getFw();
			fh = dodo.getFh();
			sbh = dodo.getSBar();
			density = dodo.density;
			
			PaintUtilExtra.getInstance(getWindowManager());
			
			fileUtil = new FileUtil();
			// The Activity is its own Handler.Callback, so messages sent here, including the
			// delayed feedback message, are handled by handleMessage.
			handler = new Handler(this);
			postLog = new PostLog(callback, this);
			toast = new MyTstUtil(this, Toast.LENGTH_SHORT);
			/**获取应用files目录*/
			dataPath = getFilesDir().getAbsolutePath();
			AlarmUtil.createDefaultAlarm(this);
	        container = new VhomeContainer(this, fh, fw, new VhomeContainer.AskCallback() {
				@Override
				public int ok(String content) {
					return 0;
				}
			});
	        container.setSize();
			/**
			 * 第一次进入软件展现开机画面
			 * */
			if(fileUtil.isExists(dataPath+".b_process_first_start")==null){//文件不存在
				curPage = 4;
				changeView(4);
			}else{
				curPage = 1;
				changeView(1);
			}
			/**创建快捷方式**/
			createShortCut();
			// VHome is taken as the container's first child. The Back-key handler reads it the
			// same way again before using it.
			vhome = (VHome) container.getChildAt(0);
			postLaunchInfo();
			/**处理来自calendar的跳转.*/
			if("com.lantatix.calendar".equals(getIntent().getStringExtra("pkgName"))){
				int year = getIntent().getIntExtra("year", -1);
				int month = getIntent().getIntExtra("month", -1);
				int day = getIntent().getIntExtra("day", -1);
				Logger.i(year+"-"+month+"-"+day);
				calendar.set(year, month-1, day);
				vhome.year = year;
				vhome.month = month;
				vhome.day = day;
				vhome.isDetail = false;
				vhome.isOnceAlarm = true;
				vhome.isFromAddPage = true;
			    vhome.selMicName = "铃声一";
			    vhome.resetAlarm(1);
	    		vhome.cycleType = StrUtil.formatTime1(calendar.getTimeInMillis());
	    		vhome.totalh = fh;
	    		vhome.isHasSetDate = false;
	    		vhome.isCalendar = true;
			    vhome.curPage =  DR.addAlarmPage;
			    setContentView(container);
			}
			/**是否更新*/
			autoUpdate();
			/**启动Service*/
			startAlarmService();
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new ListenerOnHomePressed() {
			    @Override
			    public void onHomePressed() {
			    	Logger.d("onHomePressed");
			    	mHomeWatcher.stopWatch();
			        // Both a short and a long Home press stop the watcher first, so no further
			        // callbacks arrive, and then close the Activity.
			        finish();
			    }
			    @Override
			    public void onHomeLongPressed() {
			    	Logger.d("onHomeLongPressed");
			    	mHomeWatcher.stopWatch();
			        finish();
			    }
			});
			mHomeWatcher.startWatch();
		}catch(Exception e){
			// Any failure during setup is logged and swallowed, so later steps (update check,
			// service start, Home watcher) are skipped and the fields they set stay null.
			AlarmUtil.writeLog(this, "AlarmActivity_onCreate()异常信息:"+e.toString(), isDebug);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.i("onNewIntent");
		super.onNewIntent(intent);
		/**处理来自calendar的跳转.*/
		if("com.lantatix.calendar".equals(intent.getStringExtra("pkgName"))){
			int year = intent.getIntExtra("year", -1);
			int month = intent.getIntExtra("month", -1);
			int day = intent.getIntExtra("day", -1);
			Logger.i(year+"-"+month+"-"+day);
			calendar.set(year, month-1, day);
			vhome.year = year;
			vhome.month = month;
			vhome.day = day;
			vhome.isDetail = false;
			vhome.isOnceAlarm = true;
			vhome.isFromAddPage = true;
		    vhome.selMicName = "铃声一";
		    vhome.resetAlarm(1);
    		vhome.cycleType = year+"-"+month+"-"+day;
    		vhome.totalh = fh;
    		vhome.isHasSetDate = false;
    		vhome.isCalendar = true;
		    vhome.curPage =  DR.addAlarmPage;
		    setContentView(container);
		}
	}
	//创建快捷方式
	private void createShortCut(){
		try{
			/**不在文件目录才需要创建快捷方式*/
			if(fileUtil.isExists(dataPath+".b_process_first_start")==null){
				File file = new File(dataPath+".b_process_first_start");
				file.createNewFile();
				/**第一次进去获取系统音量与应用内音量的比例*/
				if(fileUtil.isExists(dataPath+".set_volume")==null)
					fileUtil.write("0.8", dataPath+".set_volume");
				/**第一次进去写间隔时间文件*/
				fileUtil.write("2", dataPath+".inte_gap_info");
				SystemUtil.addShortCut(this, getResources().getString(R.string.app_name), R.drawable.ic_launcher);
			}
		}catch(IOException e){
			AlarmUtil.writeLog(this, "createShortCut()异常信息:"+e.toString(), isDebug);
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is true for Back, Menu, Search and Home, so those keys are consumed here, and
		// false for every other key.
		boolean isScuessful = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){//返回键
			isScuessful = true;
			switch(curPage){
				// From the about page (2) and the feedback page (3) Back returns home, while from
				// the function page (5) it rebuilds the about page.
				case 2://关于左侧返回按钮
					changeView(1);
					break;
				case 3:
					changeView(1);
					break;
				case 5:
					changeView(2);
					break;
				case 1:
					try{
						vhome = (VHome) container.getChildAt(0);
						if(vhome.curPage==DR.homePage){
							if(vhome.isShowDeleteDialog){//显示删除Dialog
								vhome.isShowDeleteDialog = false;
								container.timeView.setVisibility(VhomeContainer.VISIBLE);
							}else if(vhome.showWXTS){
								vhome.showWXTS = false;
								container.timeView.setVisibility(VhomeContainer.VISIBLE);
							}else{
								// The first Back press on a bare home page only shows a toast and
								// sets isEixt, and a later press finishes the Activity.
								if(isEixt){
									finish();
								}else{
									Toast.makeText(getApplicationContext(),
										     "闹钟:再按一次退出程序", Toast.LENGTH_SHORT).show();
									isEixt = true;
								}
							}	
						}else if(vhome.curPage==DR.addAlarmPage||vhome.curPage==DR.setPage||vhome.curPage==DR.complexAlarmPage){
							if(vhome.isShowDeleteDialog){
								vhome.isShowDeleteDialog = false;
							}else if(vhome.showWXTS){
								vhome.showWXTS = false;
							}else if(vhome.isShowDownloadDilog){
								vhome.isShowDownloadDilog = false;
							}else{
								// When the add page was opened from the calendar, Back closes the
								// whole Activity, and the break skips the postInvalidate below.
								if(vhome.isCalendar){
									finish();
									vhome.isCalendar = false;
									break;
								}
								// Restores the scroll height of the alarm list: for example, 3
								// alarms with unith 100, starthI 50 and bth 80 give 3*100+50+80 =
								// 430.
								vhome.totalh = vhome.alarms.size()*vhome.unith+vhome.starthI+vhome.bth;
			   					vhome.scrollTo(0, 0);
			   					container.volumeView.setVisibility(android.view.View.INVISIBLE);
			   	   		   		container.timeView.setVisibility(VhomeContainer.VISIBLE);
								vhome.curPage = DR.homePage;
							}
						}else if(vhome.curPage==DR.ringSetPage||vhome.curPage==DR.weekSetPage||vhome.curPage==DR.dateSetPage){
							// Cancelling the ring picker restores the ring and forever-play
							// choices saved in lastRingSel and lastForeverPlayer, and stops
							// playback. It then returns to whichever editor opened it: the add
							// page, the countdown editor when the alarm has type 0, or otherwise
							// the complex-alarm page.
							if(vhome.curPage==DR.ringSetPage){
								vhome.soundRaw = vhome.lastRingSel;
								vhome.isFeverPlay = vhome.lastForeverPlayer;
								vhome.releaseMediaPlayer();
								if(vhome.isFromAddPage)
									vhome.curPage = DR.addAlarmPage;
								else{
									if(vhome.detailAlarm!=null&&vhome.detailAlarm.type==0){
										vhome.curPage = DR.countdownEditPage;
									}else{
										vhome.curPage = DR.complexAlarmPage;
									}
								}
								container.removeView(container.vMyMusicInfosLay);
								container.vhome.isSelMic = false;
								container.vhome.postInvalidate();
							}else{
								// The date and weekday pickers are cancelled by copying back their
								// last* snapshots, so edits made on the picker are discarded.
								if(vhome.curPage==DR.dateSetPage){
									vhome.year = vhome.lastYear;
									vhome.month = vhome.lastMonth;
									vhome.day = vhome.lastDay;
								}else if(vhome.curPage==DR.weekSetPage){
									for(int i=0;i<vhome.lastWeeks.length;i++)
										vhome.weeksSel[i] = vhome.lastWeeks[i];
								}
								vhome.curPage = DR.addAlarmPage;
							}
						}else if(vhome.curPage==DR.timeSelPage||vhome.curPage==DR.onceMoreSetPage1||vhome.curPage==DR.onceMoreSetPage2){
							if(vhome.curPage==DR.onceMoreSetPage1||vhome.curPage==DR.onceMoreSetPage2){
								vhome.repeatDay = vhome.lastRepeatDay;
								vhome.intervalDay = vhome.lastIntervalDay;
							}
							vhome.curPage = DR.complexAlarmPage;
						}else if(vhome.curPage == DR.countdownPage){
							container.timeView.setVisibility(VhomeContainer.VISIBLE);
							vhome.curPage = DR.homePage;
						}else if(vhome.curPage == DR.countdownEditPage){
							// With the delete dialog open, Back only closes it and keeps the
							// editor. Without the dialog, leaving the countdown editor saves the
							// typed prompt text and the preset before going home.
							if(vhome.isShowDeleteDialog){
								if(vhome.detailAlarm!=null&&vhome.detailAlarm.type==0){
									vhome.curPage = DR.countdownEditPage;
								}else{
									vhome.curPage = DR.complexAlarmPage;
								}
								vhome.isShowDeleteDialog = false;
							}else{
								/**容器背景交互*/
								container.timeView.setVisibility(VhomeContainer.VISIBLE);
								vhome.curPage = DR.homePage;
								/**保存提示内容*/
								vhome.detailAlarm.content = ((VhomeContainer)vhome.getParent()).promptContentCountdown.getText().toString();
								vhome.saveCountdownAlarm();
								/**保存预设信息*/
								vhome.resaveCountdownPresetInfo(vhome.detailAlarm);
							}
							vhome.postInvalidate();
						}else if(vhome.curPage == DR.aboutusPage){
							vhome.curPage = DR.setPage;
							container.volumeView.setVisibility(VhomeContainer.VISIBLE);
						}
						vhome.postInvalidate();
					}catch(Exception e){
						AlarmUtil.writeLog(this, "onKeyDown()异常信息:"+e.toString(), isDebug);
						e.printStackTrace();
					}
					break;
			}
			
		}
		//菜单
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			isScuessful =  true;
		}
		//搜索
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			isScuessful =  true;
		}
		//home键处理
		else if(keyCode==KeyEvent.KEYCODE_HOME){
			finish();
			isScuessful =  true;
		}
		else{
			isScuessful = false;
		}
		return isScuessful;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The clock tick is stopped while the activity is paused. onResume sends it again together
		// with the installed-apps check.
		if(vhome!=null)
			vhome.handler.removeMessages(DR.msg_second_delay);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(vhome!=null){
			vhome.handler.sendEmptyMessage(DR.msg_second_delay);
			vhome.handler.sendEmptyMessage(DR.msg_install_soft);
		}
	}
	/**
	 * activity被销毁后的清理工作
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			if(mHomeWatcher!=null)
				mHomeWatcher.stopWatch();
			if(container!=null)
				container.destory();
		}catch(Exception e){
			AlarmUtil.writeLog(this, "onDestroy()异常信息:"+e.toString(), isDebug);
			e.printStackTrace();
		}
	}
	/**
	 * 更换界面
	 * **/
	public void changeView(int changeTo){
		// Each call to 2, 3, 4 or 5 builds a fresh view, so the about and feedback pages start
		// from a new state each time. vFeedback is kept in a field so the PostLog callback and
		// handleMessage can reach it.
		switch(changeTo){
			case 1:
				curPage = 1;
				setContentView(container);
				break;
			case 2://关于界面切换
				curPage = 2;
				aboutView = new VAbout(this, fw, fh, "Qeek闹钟",
		    			"产品负责人: 王明 李华 ",
		    			R.drawable.back_s, R.drawable.back_n, R.drawable.refresh, 
		    			R.drawable.x_zup,R.drawable.x_zdown,new VAbout.Callback() {
							@Override
							public void onClickItem() {
								changeView(5);
							}
							@Override
							public void onClickBack() {
								changeView(1);
							}
				});
				setContentView(aboutView);
				break;
			case 3:
				curPage = 3;
				//意见反馈界面切换
				vFeedback = new VFeedback(this, fw, fh, R.drawable.back_n, 
						R.drawable.back_s, R.drawable.send_n, R.drawable.send_s, new VFeedback.Callback() {
					@Override
					public void sendTimeOut() {
					}
					@Override
					public void onClickBack() {
						changeView(1);
					}
				});
				setContentView(vFeedback);
				break;
			case 4:
				curPage = 4;
				VSplash vSplash = new VSplash(this, fw, fh);
				// A value outside 1 to 5 matches no case and leaves both the view and curPage as
				// they were.
				vSplash.update(3, 0);
				setContentView(vSplash);
				break;
			case 5:
				curPage = 5;
				VFunction vFunction = new VFunction(this, fw, fh);
				setContentView(vFunction);
				break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			// Returns home only when a feedback view has been created. The method returns true for
			// every message, including ones it ignores.
			case DR.msg_send_success: 
				if(vFeedback!=null){
					changeView(1);
				}
				break;
		}
		return true;
	}
	
	/**上报启动信息**/
	Calendar cal;
	private void postLaunchInfo(){
		try{
			// cal is set to midnight today, so the launch log is posted only if .launchtime was
			// last modified before today began. The first argument of post is 0 with a network
			// connection and 1 without.
			cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE,00);
			cal.set(Calendar.SECOND,00);
			if(FileUtil.fileLastModify(dataPath+".launchtime")<=cal.getTimeInMillis()){
				if(NetStatus.getNetStatus(this))
					postLog.post(0, "action=launcher&channel="+channel, "");
				else
					postLog.post(1, "action=launcher&channel="+channel, "");
			}
			// The file is rewritten on every launch only to move its modification time to now,
			// which blocks another post until tomorrow.
			fileUtil.write("", dataPath+".launchtime");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 版本更新
	 */
    public UpVersion getUpVersion() {
    	try{
    		// The UpVersion is created lazily and reused, and null is returned if building it
    		// throws.
    		if (this.up == null) {
    			this.up = new UpVersion(this, fw, fh);
    		}
    		return this.up;
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }
    /**auto update
     * 自动更新
     * 通过比较文件中记录的日期判断当天是否已经检查过更新
     * */
    private void autoUpdate(){
    	boolean ifUpdate = false;
    	try{
    		if(fileUtil==null)
    			fileUtil = new FileUtil();
    		if(fileUtil.isExists(this.getFilesDir().getPath()+"/"+".auto_update")!=null){//存在
    			String strTime = fileUtil.readPrivate(this, ".auto_update");
    			if(strTime==null||strTime.equals("")){//空更新
    				ifUpdate = true;
    			}else{//否则判断时间
    				// The stored date may end with a newline, so it is stripped before being
    				// compared with today's formatTime1 string. Any mismatch, an empty or missing
    				// file, or a read error triggers a check.
    				if(!StrUtil.formatTime1(System.currentTimeMillis()).equals(strTime.replace("\n", ""))){//当天没有更新过
    					ifUpdate = true;
    				}
    			}
    		}else{//不存在,更新
    			ifUpdate = true;
    		}
    	}catch(Exception ex){
    		ifUpdate = true;
    		Logger.e("AppsManager autoUpdate()" + ex);
    	}
    	if(ifUpdate){
    		this.updateVersion(true);
    		if(fileUtil==null)
    			fileUtil = new FileUtil();
    		// Writing today's date after starting the check limits automatic checks to one per
    		// day.
    		fileUtil.writePrivate(this, ".auto_update", StrUtil.formatTime1(System.currentTimeMillis()));
    	}
    }
	/**
	 * 版本更新功能的代码抽取
	 */
	public void updateVersion(final boolean isAuto) { 
		try {
			// The network and SD-card checks apply only to manual checks. An automatic check skips
			// them and passes a null callback, so it shows no toast.
			if(!NetStatus.getNetStatus(this)&&!isAuto){
				toast.showTst("检测失败");
				if(aboutView!=null)
					aboutView.stopAnimate();
				return;
			}
			if ((!SDCard.checkSdcard()&&!isAuto)) {
				toast.showTst("检测失败");
				handler.sendEmptyMessage(1);
				if(aboutView!=null)
					aboutView.stopAnimate();
				return;
			}
			final UpVersion uv = getUpVersion();
			if (isAuto) {
				uv.update(null);
			} else {
				uv.update(new UpVersion.Callback() {
					@Override
					public void upVersionStatus(int mark) {
						Logger.i("upVersionStatus:status:" + mark);
						// The about page's refresh animation is stopped for every status, and only
						// statuses -1, 0 and 1 (failure) and 2 (already latest) show a toast.
						if(aboutView!=null)
							aboutView.stopAnimate();
						switch (mark) {
						case -1:
						case 0:
						case 1:
							toast.showTst("检测失败");
							break;
						case 2://当前已经是最新版本
							toast.showTst("当前已是最新版本");
							break;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(aboutView!=null)
				aboutView.stopAnimate();
		}
	}
	private void startAlarmService(){
		startService(new Intent(this, LaunchService.class));
	}
}
