/*
 * Runs the alarm clock's whole ringing lifecycle from one lazily created instance. The alarm list
 * is loaded from AlarmUtil, and setCurrentAlarm picks the earliest future alarm and hands it to
 * the system AlarmManager through setSystemAlarm. When ringing starts, a single Handler drives it
 * through timed messages: the first ring, an optional spoken text, repeated ring and pause cycles,
 * and a final CANCEL that stops sound, may snooze and reschedules. Dialog buttons, a flip of the
 * phone, call-state changes and the floating icon all feed back into that handler, which shares
 * fields such as currentAlarm, player and the speaking flags. The class also downloads companion
 * apps and posts daily usage logs.
 */
package com.lantatix.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PkgMng;
import hz.dodo.PostLog;
import hz.dodo.RC_GET;
import hz.dodo.SDCard;
import hz.dodo.SPUtil;
import hz.dodo.StrUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements Handler.Callback so that every ringing step runs in handleMessage on the looper of
 * the thread that built the instance.
 */
@SuppressLint("NewApi")
public class DataMng implements Handler.Callback {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    static DataMng mThis = null;

    /**
     * Apk ids returned by DownloadManager.enqueue for the two companion apps; the receiver
     * compares finished downloads against them to know which file to install.
     */
    public boolean holidaySel;
    public static long downloadId = 0;
    public static long downloadId1 = 0;
    public static DownloadManager downloadManager;

    public static final String DOWNLOAD_FOLDER_NAME = "dodoAownload";
    public static final String DOWNLOAD_WEATHER_NAME = "Qeek_weather_1_0_9.apk";
    public static final String DOWNLOAD_SPEAK_NAME = "Qeek_lx_lite.apk";

    /**
     * Static flags that, when true, stop downLoad from asking the update server for the matching
     * app.
     */
    public static boolean weather = false;

    public static boolean speak = false;

    /**
     * Fires for every finished DownloadManager download, so it installs a file only when the id
     * matches one this class enqueued and its status is successful. The path is rebuilt from the
     * external storage root plus the same folder and file name given to
     * setDestinationInExternalPublicDir.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            long tmpId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (tmpId == downloadId
                    && DownloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                String apkPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_WEATHER_NAME;
                TTSUtil.installSoft(context, apkPath);
            }

            if (tmpId == downloadId1
                    && DownloadManagerPro.getStatusById(downloadId1) == DownloadManager.STATUS_SUCCESSFUL) {
                String apkPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_SPEAK_NAME;
                TTSUtil.installSoft(context, apkPath);
            }
        }
    };

    boolean isFirstRing;
    boolean isSpeakWeather;
    static Context ctx;

    /**
     * Call state captured in the constructor; the phone listener ignores this state, so a call
     * already underway at start does not count as busy.
     */
    int mInitialCallState;//电话初始状态

    PowerManager pm;

    FileUtil fu = new FileUtil();

    boolean isTextSpeak;

    Calendar cal;

    Holiday holiday;
    Hashtable<String, Integer> holidayInfo;

    String mFilePath;

    MediaPlayer player;
    PowerManager.WakeLock wl;
    java.util.List<Alarm> alarmList;

    AlarmManager alarmManager;
    Handler handler;

    TTSUtil ttsUtil;
    String weatherInfo;

    DDialog dialog;
    Dialog delayDialog;
    PDialog pDialog;
    Dialog closeWeatherDialog;

    /**
     * Screen width and height in pixels, refreshed each time a dialog or the floating icon is
     * built, and used to size those windows.
     */
    int fw, fh;

    WindowManager wm;
    String tempStr;

    WindowManager.LayoutParams vl;

    VFloat vFloat;
    /**
     * Touch bookkeeping for dragging the floating icon: down point, last point, current point and
     * the summed distance moved on each axis.
     */
    float tdx, tdy, tlx, tly, tmx, tmy, movedx, movedy;

    boolean isDebug = false;
    /**
     * True while vFloat is attached to the window manager; removeFloatView and addFloatView check
     * it so the view is never removed when absent or added twice.
     */
    boolean isAddFloatView;

    /**
     * Returns the shared instance, creating it with the first caller's context; later calls ignore
     * their argument. Returns null only if construction throws out of the try.
     */
    public static DataMng getInstance(Context ctx) {
        try {
            if (mThis == null) {
                mThis = new DataMng(ctx);
            }
            return mThis;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Listens on the application context for download-complete and notification-click broadcasts;
     * only the completion extra is acted on in the receiver.
     */
    private void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Logger.e(" Alarm:DataMng register() " + e.toString());
        }
    }


    /**
     * The order matters: the static ctx and alarmManager must exist before initTaskList, because
     * it logs through ctx and may call alarmManager.set. The handler is created after it, which
     * works because initTaskList sends no messages.
     */
    private DataMng(Context ctx) {

        try {
            DataMng.ctx = ctx;
            postLog = new PostLog(null, ctx);

            alarmManager = (AlarmManager) ctx
                    .getSystemService(Context.ALARM_SERVICE);
            initTaskList(ctx);

            handler = new Handler(this);

            wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            fh = dm.heightPixels;
            fw = dm.widthPixels;

            PaintUtilExtra.getInstance(wm);

            // TTSUtil reports progress and errors through ttsCallBack, which drives the
            // speech-related steps of ringing.
            ttsUtil = new TTSUtil(ctx.getApplicationContext(), ttsCallBack,
                    false);

            vibrator = (Vibrator) ctx
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration pattern of alternating off and on times in milliseconds, 0 off, then 1000
            // on, 1000 off, 1000 on; playNewRing repeats it from index 0, giving one-second
            // pulses.
            patterns = new long[]{0, 1000, 1000, 1000};
            downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManagerPro = new DownloadManagerPro(downloadManager);
            mTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            mInitialCallState = mTelephonyManager.getCallState();
            accelerometer = new Accelerometer(ctx,sensorChangedListener);

            mFilePath = AlarmUtil.getFilePath(ctx);
            holidayInfo = new Hashtable<String, Integer>();
            holiday = new Holiday(ctx);

            // When online, the holiday table is requested for the current year through Holiday's
            // own callback; offline, the bundled holidayInfo.txt asset is copied to the app's
            // .holiday file instead.
            if(NetStatus.getNetStatus(ctx)){
                holiday.getHoliday(ctx, holiday.getCallBack, Calendar.getInstance().get(Calendar.YEAR));
            }
            else{
                String holidays = StrUtil.getString(ctx.getAssets().open(
                        "holidayInfo.txt"));
                String str = AlarmUtil.getFilePath(ctx) + ".holiday";
                Logger.i("服务器获取工作日数据失败,读取本地数据成功!!!" + holidays);
                fu.write(holidays, str);

            }

            // Registered last so download broadcasts are only handled once the rest of the state
            // is set up.
            register(ctx);
        } catch (Exception e) {
            Logger.e("error=DataMng(Context ctx):" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Asks the update server for the download address of package pkg in the given channel; the
     * reply is delivered to getCallBack.
     */
    void getVersion(Context ctx, RC_GET.NetGetCallBack getCallBack, String pkg,
                    String channel) {
        new RC_GET(getCallBack, "http://update.example/appupdate/appdown?" + "pkg=" + pkg + "&channel=" + channel, "", "");
    }

    /**
     * Handles both companion-app lookups, telling them apart only by the app name in the returned
     * address. A reply containing both names would enqueue both downloads.
     */
    RC_GET.NetGetCallBack getCallBackWeather = new RC_GET.NetGetCallBack() {

        @Override
        public void recGetRes(InputStream is, int len, String tag1, String tag2) {
            // The body is trimmed before use; the server answers "NA" when it has no file.
            String res = StrUtil.getString(is).trim();
            // only a file on the update server itself is downloaded
            if (null != res && !"NA".equals(res) && "update.example".equals(Uri.parse(res).getHost())) {
                try {
                    // Each enqueued request saves into the shared public folder under a fixed file
                    // name, shows a completion notification and carries a MIME type derived from
                    // the address's extension; the returned id is stored for the receiver.
                    if (res.contains("Qeek_weather")) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(res));
                        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_WEATHER_NAME);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(res);
                        String mimeString = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
                        request.setMimeType(mimeString);
                        request.setVisibleInDownloadsUi(true);
                        downloadId = downloadManager.enqueue(request);
                    }
                    if (res.contains("Qeek_lx_lite")) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(res));
                        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_SPEAK_NAME);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(res);
                        String mimeString = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
                        request.setMimeType(mimeString);
                        request.setVisibleInDownloadsUi(true);
                        downloadId1 = downloadManager.enqueue(request);
                    }

                    Logger.i("连接成功，获取数据成功!!!" + res);
                } catch (Exception e) {
                    Logger.d("recGetRes " + e.toString());
                }
            } else {
                Logger.i("连接成功，没有获取到数据" + res);
            }
        }

        @Override
        public void recGetErr(String err, String tag1, String tag2) {

        }
    };


    /**
     * Ensures the public download folder exists, then requests each companion app whose static
     * flag is still false; the answer arrives asynchronously in getCallBackWeather.
     */
    public void downLoad() {
        File appDir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!appDir.exists() || !appDir.isDirectory()) {
            appDir.mkdirs();
        }
        if (!weather)
            getVersion(ctx, getCallBackWeather,
                    "com.lantatix.weather", "C00");
        if (!speak)
            getVersion(ctx, getCallBackWeather,
                    "com.lantatix.lx_lite", "99");

    }

    /**
     * Stops download listening and cancels the pending system alarm; a failure of either is only
     * logged.
     */
    public void destory() {
        try {
            ctx.unregisterReceiver(receiver);
            cancelAlarm(ctx, "com.lantatix.alarm.action_alarm");
        } catch (Exception e1) {
            Logger.e("DataMng::destory()=" + e1.toString());
        }
    }

    /**
     * Persists currentAlarm, even when null, then schedules a wake-up broadcast carrying the alarm
     * serialized as "alarmStr". With request code 0 and FLAG_UPDATE_CURRENT, each call replaces
     * the previously scheduled broadcast for the same action instead of adding another.
     */
    void setSystemAlarm(Context ctx) {
        try {
            Intent intent;
            AlarmUtil.saveCurrentAlarm(currentAlarm, ctx);
            if (null != currentAlarm) {
                intent = new Intent("com.lantatix.alarm.action_alarm");
                intent.putExtra("alarmStr", AlarmUtil.alarmToString(currentAlarm));

                // RTC_WAKEUP wakes the device at the wall-clock alarmTime.
                alarmManager.set(AlarmManager.RTC_WAKEUP, currentAlarm.alarmTime, PendingIntent
                        .getBroadcast(ctx, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));

                AlarmUtil.writeLog(ctx, "当前时间："
                        + StrUtil.formatTime2(System.currentTimeMillis())
                        + ",设置下次响铃时间---->"
                        + StrUtil.formatTime2(currentAlarm.alarmTime), isDebug);
                Logger.i("------------------------------------------------------------------------");
                Logger.i("当前时间："
                        + StrUtil.formatTime2(System.currentTimeMillis())
                        + "   设置下次响铃时间---->"
                        + StrUtil.formatTime2(currentAlarm.alarmTime));
            }
        } catch (Exception e1) {

            Logger.e("setSystemAlarm()=" + e1.toString());
        }
    }

    /**
     * Looks up the holiday table value for the day of alarmTime: 0 when the day has no entry or on
     * any error, otherwise the stored value (the callers treat 1 as a make-up workday and 2 as a
     * holiday).
     */
    private int isHoliday(long alarmTime) {
        int result = 0;
        try {
            String today = StrUtil.formatTime1(alarmTime);
            int year = Integer.parseInt(today.split("-")[0]);
            int mouth = Integer.parseInt(today.split("-")[1]);
            int day = Integer.parseInt(today.split("-")[2]);
            // Rebuilding the key from parsed integers drops leading zeros, so a month part "03"
            // becomes 3 and the key matches the table's format.
            String curdate = year + "-" + mouth + "-" + day;
            if (holiday == null)
                holiday = new Holiday(ctx);
            // The table is filled from preferences only while it is empty, using the year of the
            // date being checked at that moment.
            if (holiday.htHdy.size() <= 0) {
                String str = SPUtil.getString(ctx, "com.lantatix.alarm", "holiday" + year, null);
                holiday.decodeHoliday(str);
            }
            holidayInfo = holiday.htHdy;
            if (holidayInfo.get(curdate) == null) {
                result = 0;
            } else
                result = holidayInfo.get(curdate);
        } catch (Exception e1) {
            Logger.e("isHoliday()=" + e1.toString());
        }
        return result;
    }


    /**
     * Finds the next workday occurrence of the alarm's hour and minute, checking today and the
     * following six days. A day counts as a workday when the holiday table marks it 1, or when it
     * has no entry and its weekday value is 1 to 5. If no future workday is found, the time six
     * days ahead is returned; on any exception the alarm's stored time is returned.
     */
    long getWorkDayAlarmTime(Context ctx, Alarm am) {
        long result;
        try {
            boolean isWork = false;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(am.alarmTime));
            cal.set(Calendar.MINUTE, StrUtil.formatMin(am.alarmTime));
            cal.set(Calendar.SECOND, 0);
            for (int i = 0; i < 7; i++) {
                // step one day at a time over the next week
                cal.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
                long tempTime = cal.getTimeInMillis();
                int weekDay = StrUtil.formatWeek(tempTime);
                String todayMouth = StrUtil.formatTime1(tempTime);
                int year = Integer.parseInt(todayMouth.split("-")[0]);
                int mouth = Integer.parseInt(todayMouth.split("-")[1]);
                int day = Integer.parseInt(todayMouth.split("-")[2]);

                String curdate = year + "-" + mouth + "-" + day;
                if (holiday == null)
                    holiday = new Holiday(ctx);
                if (holiday.htHdy.size() <= 0) {
                    String key = "holiday" + year;
                    String str = SPUtil.getString(ctx, "com.lantatix.alarm", key, null);
                    holiday.decodeHoliday(str);
                }
                holidayInfo = holiday.htHdy;

                // A table entry overrides the weekday rule: value 1 makes the day a workday, any
                // other listed value a day off.
                if (holidayInfo.get(curdate) != null) {
                    if (holidayInfo.get(curdate) == 1)
                        isWork = true;
                    else
                        isWork = false;
                } else {
                    if (weekDay < 6 && weekDay != 0) {
                        isWork = true;
                    } else
                        isWork = false;
                }
                // Today's slot counts only if it is still ahead of now, so an alarm whose time
                // already passed today moves on to a later day.
                if (isWork && cal.getTimeInMillis() > System.currentTimeMillis()) {
                    return cal.getTimeInMillis();
                }
            }
            return cal.getTimeInMillis();
        } catch (Exception e1) {
            Logger.e("isHoliday()=" + e1.toString());
            result = am.alarmTime;
        }
        return result;
    }

    /**
     * An Intent with the same action and request code 0 matches the PendingIntent made in
     * setSystemAlarm (extras are not compared), so this removes that scheduled broadcast.
     */
    void cancelAlarm(Context ctx, String action) {
        try {
            Intent intent = new Intent(action);
            alarmManager.cancel(PendingIntent.getBroadcast(ctx, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e1) {
            Logger.e("cancleAlarm()=" + e1.toString());
        }
    }

    /**
     * Snoozes the current alarm by type times five minutes, rounded down to a whole minute plus
     * one second. Example: now 08:00:37.250 with type 1 gives 08:05:37.250, then 08:05:00.000,
     * then 08:05:01. It marks the alarm as having snoozed, shows the floating icon and reschedules
     * the system alarm.
     */
    private void delay(int alsrmId, int type) {

        try {
            currentAlarm.alarmTime = System.currentTimeMillis() + type * 5
                    * 60 * 1000;
            currentAlarm.alarmTime -= currentAlarm.alarmTime % 60000;
            currentAlarm.alarmTime += 1000;
            currentAlarm.delayRingedCount = 1;
            addFloatView(alsrmId);
            setSystemAlarm(ctx);

        } catch (Exception e) {
            Logger.e("error=delay:" + e.toString());
        }
    }

    /**
     * Builds a new Alarm with every listed field copied from _al, so changes to the result's time
     * or counters leave the list entry alone. A null argument ends in the catch and yields null.
     */
    Alarm getNewAlarm(Alarm _al) {
        Alarm alarm = null;
        try {
            alarm = new Alarm();

            alarm.id = _al.id;

            alarm.startTime = _al.startTime;

            alarm.endTime = _al.endTime;

            alarm.dayGap = _al.dayGap;

            alarm.onceMores = _al.onceMores;

            alarm.type = _al.type;

            alarm.alarmTime = _al.alarmTime;

            alarm.content = _al.content;

            alarm.delayRingedCount = _al.delayRingedCount;

            alarm.delayRingGap = _al.delayRingGap;

            alarm.focusWeather = _al.focusWeather;

            alarm.isDelayPrompt = _al.isDelayPrompt;

            alarm.open = _al.open;

            alarm.ringTime = _al.ringTime;

            alarm.soundRaw = _al.soundRaw;

            alarm.textSpeak = _al.textSpeak;

            alarm.vibrate = _al.vibrate;

            alarm.weeks = _al.weeks;

            alarm.delayCount = _al.delayCount;

            alarm.workDayType = _al.workDayType;

        } catch (Exception e) {

            alarm = null;
        }
        return alarm;
    }

    /**
     * The alarm being rung or next scheduled; always a copy made by getNewAlarm in
     * setCurrentAlarm, not the list entry itself.
     */
    Alarm currentAlarm;
    Vibrator vibrator;
    final int PLAYNEW = 100;

    /**
     * One minute in milliseconds, the base unit for countdown resets, snooze toasts and the
     * missed-alarm window.
     */
    final int temTime = 60 * 1000;
    /**
     * Length of the current ring phase in milliseconds; 9 seconds until a player reports its real
     * duration.
     */
    int playSoundTime = 9 * 1000;
    final int CANCEL = 1010;
    final int SPLAY_TIME = 50;
    int lostAlarmCount = 0;
    final int msg_center_show_dialog = 500;
    final int msg_show_floatView = 600;
    /**
     * A dialog still showing at CANCEL is dismissed, with a snooze toast, only while
     * delayRingedCount is at most this value.
     */
    int delayRingCount = 3;
    final int STOPPLAYSOUND = 101;
    final int STOPROTATE = 102;
    final int STOPROTATE1 = 103;
    final int msg_speak_curtime = 104;
    final int msg_long_ring = 105;
    final int msg_sound_rate = 52;

    long[] patterns;
    /**
     * Cleared by the phone listener during a call; ringing steps check it before making sound.
     */
    boolean isPhoneIdle = true;
    boolean isSpeaking = false;
    boolean isSpeakTime = false;
    boolean isSpeakingText = false;
    long lastAlarmTime = 0;

    /**
     * Dispatches all timed ringing steps; returning false from PLAYNEW or msg_speak_curtime marks
     * a step that was cut short because a call is in progress.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // Starts the weather announcement queued by resetFinishedAlarm, unless a call is in
            // progress.
            case SPLAY_TIME:
                if (isPhoneIdle)
                    speakWeatherInfo();
                break;
            case msg_sound_rate:
                handler.sendEmptyMessage(CANCEL);
                Logger.i("msg_sound_rate:取消声音（重置参数）");
                AlarmUtil.writeLog(ctx, "收到msg_sound_rate消息发送msg_cancle_playsound取消声音（重置参数）", isDebug);
                break;
            // Start of a ring: records the ring time, clears the floating icon and any queued ring
            // steps, stops earlier sound and enables flip-to-silence before showing the prompt.
            case PLAYNEW:

                try {
                    AlarmUtil.writeLog(ctx, "收到开始响铃消息", isDebug);
                    lastAlarmTime = System.currentTimeMillis();
                    isSpeakTime = false;
                    removeFloatView();
                    removeMsgWhenStartRing();

                    stopPlayerAndVibrate();
                    startAccelerometer();
                    if (null != currentAlarm) {
                        // Type 0 alarms get the countdown dialog, all others the single-alarm
                        // dialog; the last argument marks an alarm that has already snoozed more
                        // than once.
                        if (currentAlarm.type == 0) {
                            if(currentAlarm.delayRingedCount>1)
                                showAlarmDialog(currentAlarm.id, currentAlarm.content, 0, false, 0,true);
                            else
                                showAlarmDialog(currentAlarm.id, currentAlarm.content, 0, false, 0,false);
                            AlarmUtil.writeLog(ctx, "倒计时弹框", isDebug);
                        } else {
                            if(currentAlarm.delayRingedCount>1)
                                showAlarmDialog(currentAlarm.id, currentAlarm.content,1, false, 0,true);
                            else
                                showAlarmDialog(currentAlarm.id, currentAlarm.content,1, false, 0,false);
                            AlarmUtil.writeLog(ctx, "单次弹框", isDebug);
                        }
                    }
                    // During a call only the dialog is shown; CANCEL resets state without making
                    // any sound.
                    if (!isPhoneIdle) {
                        handler.sendEmptyMessage(CANCEL);
                        return false;
                    }

                    changeCurVolume();
                    AlarmUtil.writeLog(ctx, "设置响铃音量完毕", isDebug);
                    Logger.i("设置响铃音量完毕");
                    // Alarms with text to speak play a short bundled chime, which is not looped,
                    // before the text is spoken; other alarms start their looping ring.
                    if (currentAlarm.textSpeak) {
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        Uri uri = Uri
                                .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                        + "://"
                                        + ctx.getApplicationContext()
                                        .getPackageName()
                                        + "/" + R.raw.dang);

                        AlarmUtil.writeLog(ctx, "播放音乐::" + uri, isDebug);
                        player = MediaPlayer.create(ctx, uri);
                        player.start();
                    } else {
                        playNewRing();
                    }
                    AlarmUtil.writeLog(ctx, "播放第一次音乐完毕", isDebug);
                    // The first ring phase lasts one play of the file; if no player exists, the
                    // previous playSoundTime is reused.
                    if (null != player) {
                        playSoundTime = player.getDuration();
                    }
                    handler.sendEmptyMessageDelayed(STOPPLAYSOUND, playSoundTime);
                    AlarmUtil.writeLog(ctx, (playSoundTime / 1000)
                            + ",秒后发送停止本次响铃的消息", isDebug);
                    Logger.i((playSoundTime / 1000) + ",秒后发送停止本次响铃的消息");

                } catch (Exception e) {
                    AlarmUtil.writeLog(ctx, "第一次正常响铃出现异常"
                            + e.getMessage(), isDebug);
                    Logger.e("第一次正常响铃出现异常" + e.getMessage());
                }
                break;
            // After the first phase, text alarms with the speech engine installed speak their
            // content, and the TTS callback later queues STOPROTATE; otherwise the ring resumes
            // after a two-second pause.
            case STOPPLAYSOUND:
                try {
                    stopPlayerAndVibrate();
                    if (currentAlarm != null && currentAlarm.textSpeak
                            && AlarmUtil.isInstallIflytek(ctx)) {

                        speakContent();
                    } else {
                        handler.sendEmptyMessageDelayed(STOPROTATE, 2000);
                    }
                } catch (Exception e) {

                    Logger.e("error=msg_101:" + e.toString());
                }
                break;
            // STOPROTATE and STOPROTATE1 alternate: ring for playSoundTime, pause two seconds,
            // ring again, until CANCEL removes both messages. The wake lock is re-acquired first
            // if it exists but was let go.
            case STOPROTATE:
                try {
                    if (wl != null && !wl.isHeld())
                        wl.acquire();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    playNewRing();
                    if (null != player) {
                        playSoundTime = player.getDuration();
                        // Short sounds are stretched to a phase of about ten seconds, capped at
                        // fifteen. Example: 3000 ms gives 10000 / 3000 = 3, so 3000 × 4 = 12000;
                        // 700 ms gives 14, so 10500. Sounds of ten seconds or more keep their
                        // length.
                        if (playSoundTime > 0 && playSoundTime < 10000) {
                            int temp = 10000 / playSoundTime;
                            if (temp > 0) {
                                playSoundTime = playSoundTime * (temp + 1);
                                if (playSoundTime > 15000)
                                    playSoundTime = 15000;
                            }
                        }
                    }

                    handler.sendEmptyMessageDelayed(STOPROTATE1, playSoundTime);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("error=msg_102:"
                            + e.toString());
                }
                break;
            case STOPROTATE1:

                try {

                    stopPlayerAndVibrate();
                    handler.sendEmptyMessageDelayed(STOPROTATE, 2000);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("error=msg_103:"
                            + e.toString());
                }

                break;
            // Final reminder stage: replaces the float and regular prompt with the non-cancelable
            // delay dialog, turns the volume to maximum and speaks the time when the speech engine
            // is installed, else goes straight to the long ring.
            case msg_speak_curtime:
                removeFloatView();
                showDelayAlarmDialog();
                removeMsgWhenStartRing();
                // Queued ring steps are already cleared above, so during a call this stage stays
                // silent.
                if (!isPhoneIdle)
                    return false;
                AlarmUtil.setMaxVolume(ctx);
                if (AlarmUtil.isInstallIflytek(ctx))
                    speakCurTime("");
                else
                    handler.sendEmptyMessage(msg_long_ring);
                break;
            // Rings only if isFirstRing is set, and in every case queues a CANCEL five minutes
            // later so the sound cannot run forever.
            case msg_long_ring:
                if (isFirstRing) {
                    playNewRing();
                }
                handler.sendEmptyMessageDelayed(CANCEL, 5 * 60 * 1000);
                Logger.i("msg_long_ring:取消声音（重置参数）");
                break;
            case msg_center_show_dialog:
                addFloatView(currentAlarm.id);
                break;
            case msg_show_floatView:
                addFloatView(currentAlarm.id);
                break;
            // Ends a ring. Every queued ring step is removed so none restarts the sound, then
            // sound, vibration and the flip sensor stop.
            case CANCEL:
                try {
                    Logger.i("取消声音（重置参数）");
                    isTextSpeak = false;
                    isSpeakWeather = false;
                    // A time announcement started by a flip is left alone: isTurnover sets
                    // isSpeakTime right after queuing this message, so the flag is true when
                    // CANCEL is handled.
                    if (null != ttsUtil && !isSpeakTime)
                        ttsUtil.stop();
                    handler.removeMessages(CANCEL);
                    handler.removeMessages(PLAYNEW);
                    handler.removeMessages(STOPPLAYSOUND);
                    handler.removeMessages(STOPROTATE);
                    handler.removeMessages(STOPROTATE1);
                    stopPlayerAndVibrate();
                    accelerometer.stop();


                    // A message carrying an object ("close" from canclePlaySoundMsg(0)) means the
                    // user closed the alarm, so auto-snooze is skipped. An empty message snoozes
                    // non-countdown alarms unless the smart-gap switch file exists.
                    if (null == msg.obj) {
                        if (FileUtil.isExists(mFilePath + ".integapswitch") == null && currentAlarm.type != 0) {
                            if (dialog != null && dialog.isShowing()) {
                                // The toast time is the last ring start plus the configured gap;
                                // with the default gap of 5 it reads five minutes after
                                // lastAlarmTime.
                                if (currentAlarm.delayRingedCount <= delayRingCount) {
                                    if (isPhoneIdle) {
                                        dialog.dismiss();
                                    }
                                    try {
                                        showNextALarmTime(lastAlarmTime + getDelayRingTime()*temTime);
                                    } catch (Exception e) {
                                        AlarmUtil.writeLog(ctx, "取消声音06（延迟闹铃异常）" + e.getMessage(), isDebug);
                                    }
                                }
                            }
                            addFloatView(currentAlarm.id);
                            setSystemAlarm(ctx);
                        }
                    }
                    // Releasing the wake lock and re-picking the next alarm run on both the normal
                    // and the failing path.
                    releaseWake();
                    setCurrentAlarm();

                } catch (Exception e) {
                    AlarmUtil.writeLog(ctx, "取消声音09（延迟闹铃异常）"
                            + e.getMessage(), isDebug);
                    Logger.e("取消声音出现异常）" + e.getMessage());
                    setCurrentAlarm();
                }
                break;
        }
        return true;
    }

    /**
     * In silent ringer mode the music stream is muted unless the silence-ringing marker file
     * exists; otherwise the app's alarm volume is applied and remembered in ttsUtil.volumeValue.
     */
    private void changeCurVolume() {
        AudioManager am = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);

        boolean silentFlag = false;
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            silentFlag = true;
        } else {
            silentFlag = false;
        }

        if (!silentFlag) {
            ttsUtil.volumeValue = AlarmUtil.setVolume(ctx);
        } else {
            if (mFilePath == null) {
                mFilePath = AlarmUtil.getFilePath(ctx);
            }
            if (FileUtil.isExists(mFilePath
                    + ".alarm_silence_ringing") == null) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                ttsUtil.volumeValue = AlarmUtil.setVolume(ctx);
            }
        }
    }

    /**
     * Removes every queued message that could start or continue sound, including a pending weather
     * announcement; CANCEL and the dialog and float messages stay queued.
     */
    public void removeMsgWhenStartRing() {
        handler.removeMessages(PLAYNEW);
        handler.removeMessages(STOPPLAYSOUND);
        handler.removeMessages(STOPROTATE);
        handler.removeMessages(STOPROTATE1);
        handler.removeMessages(SPLAY_TIME);

    }

    /**
     * Replaces any current player with a looping one for the alarm's sound. If that sound cannot
     * be opened, the bundled soft ring is used and saved back into currentAlarm.soundRaw, so later
     * phases do not retry the failing sound.
     */
    private void playNewRing() {

        try {

            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            Logger.i("播放音乐::" + currentAlarm.soundRaw);
            AlarmUtil.writeLog(ctx,
                    "播放音乐::" + currentAlarm.soundRaw, isDebug);

            player = MediaPlayer.create(ctx, currentAlarm.soundRaw);
            if (player == null) {
                currentAlarm.soundRaw = Uri
                        .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://"
                                + ctx.getApplicationContext()
                                .getPackageName()
                                + "/" + R.raw.soft);
                player = MediaPlayer.create(ctx, currentAlarm.soundRaw);

            }

            player.setLooping(true);
            player.start();
            // Vibration repeats the pattern from index 0 until stopPlayerAndVibrate cancels it.
            if (currentAlarm.vibrate != 0) {
                vibrator.vibrate(patterns, 0);
            }
            AlarmUtil.writeLog(ctx, "音乐alarm.soundRaw:"
                    + currentAlarm.soundRaw.toString(), isDebug);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error=playNewRing:" + e.toString());
        }

    }


    /**
     * Used before every new sound and in CANCEL; releasing and nulling player makes the next phase
     * build a fresh MediaPlayer.
     */
    private void stopPlayerAndVibrate() {

        if (vibrator != null) {
            vibrator.cancel();
        }

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

    }


    /**
     * Shows the ringing prompt unless one is already up. type selects countdown (0) or single
     * alarm (1) buttons, and isCancelable lets a reopened prompt from the floating icon be
     * dismissed by back or an outside touch.
     */
    public void showAlarmDialog(final int alarmId, String content, final int type, final boolean isCancelable,
                                long lastAlarmTime, boolean isDelayRinging) {

        try {
            if (dialog != null && dialog.isShowing())
                return;

            dismissCloseWeatherDialog();

            // The usage log is posted on a separate thread so file and network work does not hold
            // up the prompt.
            new Thread(){
                public void run() {
                    postAlarmRingInfo();
                };
            }.start();

            WindowManager manager = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            this.fh = height;
            this.fw = width;
            dialog = new DDialog(ctx, height, width, content, type, lastAlarmTime,isDelayRinging, new PromptView.DCallback() {

                // canclePlaySoundMsg(1) queues a plain CANCEL, so the snooze branch of CANCEL can
                // still run; because the dialog is dismissed first, that branch shows no second
                // toast. For a single alarm this is a ten-minute snooze (delay type 2, 600000 ms
                // in the toast); for a countdown it restarts the full countdown.
                @Override
                public void rightBtn() {
                    try {
                        dialog.dismiss();
                        canclePlaySoundMsg(1);
                        if (type == 1) {
                            delay(alarmId,2);
                            showNextALarmTime(System.currentTimeMillis()+600000);
                        } else {
                            resetCountdowAlarm(alarmId,1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void leftBtn() {
                    try {
                        dialog.dismiss();
                        canclePlaySoundMsg(1);
                        // Countdowns restart with a one-minute timer; single alarms snooze for
                        // five minutes (delay type 1).
                        if (type == 0) {
                            resetCountdowAlarm(alarmId,0);
                            showNextALarmTime(System.currentTimeMillis()+temTime);
                        } else {
                            delay(alarmId,1);
                            showNextALarmTime(System.currentTimeMillis()+5*temTime);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOutside() {
                    if (isCancelable)
                        dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    closeAlarm(alarmId);
                }
            });
            // A system-level window type lets the prompt appear from a background service over
            // other apps.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            // The width is the shorter screen side so the prompt fits in both orientations.
            if (fw < fh) {
                lp.width = fw;
            } else {
                lp.width = fh;
            }
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NewPromptView npv;

    /**
     * Final, non-cancelable prompt for the last reminder stage; its only action closes the alarm
     * and frees the NewPromptView.
     */
    public void showDelayAlarmDialog() {
        try {
            dismissCloseWeatherDialog();

            delayDialog = new Dialog(ctx, R.style.NormalDialogStyle);

            npv = new NewPromptView(ctx, fh, fw, currentAlarm.content,new NewPromptView.DCallback() {

                @Override
                public void onCancel() {
                    delayDialog.dismiss();
                    npv.destory();
                    closeAlarm(currentAlarm.id);
                }
            });
            delayDialog.setContentView(npv);
            delayDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            delayDialog.setCancelable(false);
            delayDialog.show();
            WindowManager.LayoutParams lp = delayDialog.getWindow().getAttributes();
            lp.width = fw;
            delayDialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("最后延迟窗口异常："+e.getMessage());
        }
    }

    /**
     * Offers a button to stop the weather announcement, replacing any earlier copy of this dialog.
     * Pressing it drops any queued weather start, detaches the completion listener so speech does
     * not begin after the intro sound, stops player and speech, and restores the volume.
     */
    public void showCloseWeatherDialog() {
        try {
            if (closeWeatherDialog!= null && closeWeatherDialog.isShowing()) {
                closeWeatherDialog.dismiss();
            }
            closeWeatherDialog = new Dialog(ctx, R.style.NormalDialogStyle);
            WindowManager manager = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            this.fh = height;
            this.fw = width;

            CloseWeatherView cwv = new CloseWeatherView(ctx, fw, fh, new CloseWeatherView.DCallback() {
                @Override
                public void onOk() {
                    handler.removeMessages(SPLAY_TIME);
                    player.setOnCompletionListener(null);
                    player.stop();
                    ttsUtil.stop();
                    closeWeatherDialog.dismiss();
                    AlarmUtil.recoverVolume(ctx);
                }
            });
            closeWeatherDialog.setContentView(cwv);
            closeWeatherDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            closeWeatherDialog.setCancelable(false);
            closeWeatherDialog.show();
            WindowManager.LayoutParams lp = closeWeatherDialog.getWindow().getAttributes();

            if (fw < fh) {
                lp.width = fw;
            } else {
                lp.width = fh;
            }
            closeWeatherDialog.getWindow().setAttributes(lp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the weather dialog and its speech before a ringing prompt takes the screen.
     */
    private void dismissCloseWeatherDialog(){
        try {
            if (closeWeatherDialog != null && closeWeatherDialog.isShowing()) {
                closeWeatherDialog.dismiss();
                ttsUtil.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full close: a CANCEL tagged "close" skips auto-snooze, the alarm is finished and removed
     * from the schedule, call-state listening stops, and the first-ring-of-day log is posted in
     * the background.
     */
    private void closeAlarm(int alarmId){
        try {
            canclePlaySoundMsg(0);
            resetFinishedAlarm(alarmId);
            setPhoneStateListener(false);

            new Thread(){
                public void run() {
                    postFirstRingInfo();
                };
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts countdown alarmId: pullType 0 sets it one minute ahead, any other value restarts
     * the full length of startTime seconds (300 gives five minutes). The list is persisted and
     * other screens are told through a broadcast with the "countdown" extra.
     */
    private void resetCountdowAlarm(int alarmId, int pullType){
        for (Alarm alarm : alarmList) {
            if (alarmId == alarm.id && alarm.type == 0) {
                Logger
                        .i("倒计时重置，重新设置响铃时间");
                if(pullType == 0){
                    alarm.alarmTime = System.currentTimeMillis()+temTime;
                    alarm.endTime = 0l;
                    alarm.open = true;
                }else{
                    alarm.alarmTime = System.currentTimeMillis()+alarm.startTime*1000L;
                    alarm.endTime = 0l;
                    alarm.open = true;
                }

                AlarmUtil.refreshAlarm(alarmList, ctx);
                Intent countDown1 = new Intent(
                        "com.lantatix.alarm.refresh_action");
                countDown1.putExtra("countdown",
                        "countdown");
                ctx.sendBroadcast(countDown1);
                stopPlayerAndVibrate();
                removeMsgWhenStartRing();
                addFloatView(alarmId);
                // currentAlarm is cleared because setCurrentAlarm keeps an existing current alarm
                // that is still ahead, and the reset countdown must be picked afresh.
                currentAlarm = null;

                setCurrentAlarm();
                break;
            }
        }
    }

    /**
     * flag 0 queues CANCEL tagged "close" so no auto-snooze follows; any other value queues a
     * plain CANCEL. An earlier queued CANCEL is removed first so only one runs.
     */
    private void canclePlaySoundMsg(int flag){
        if (0 == flag) {
            handler.removeMessages(CANCEL);
            Message msg = Message.obtain();
            msg.what = CANCEL;
            msg.obj = "close";
            handler.sendMessage(msg);
            Logger.i("canclePlaySoundMsg:取消声音（重置参数）");
        } else {
            handler.removeMessages(CANCEL);
            handler.sendEmptyMessage(CANCEL);
            Logger.i("canclePlaySoundMsg:取消声音（重置参数）");
        }
    }
    /**
     * Plays the bundled weather intro once; weatherOnCompleteListener starts speaking weatherInfo
     * when it ends.
     */
    private void speakWeatherInfo() {

        try {

            stopPlayerAndVibrate();
            player = MediaPlayer.create(ctx, R.raw.wt_prev);
            player.setOnCompletionListener(weatherOnCompleteListener);
            player.setLooping(false);
            player.start();
        } catch (Exception e) {

            e.printStackTrace();
            Logger.e("error=speakWeatherInfo:" + e.toString());
        }

    }

    PostLog postLog;

    /**
     * After the intro sound, speaks the weather and sets isSpeakWeather so ttsCallBack restores
     * volume and closes the dialog when speech ends.
     */
    MediaPlayer.OnCompletionListener weatherOnCompleteListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer _player) {

            try {
                ttsUtil.Speaking(weatherInfo, "");
                isSpeakTime = false;
                isSpeakWeather =true;
                showCloseWeatherDialog();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    private void setTTSUtil() {
        ttsUtil = new TTSUtil(ctx, ttsCallBack, false);
    }

    /**
     * Receives speech status. "error" rebuilds the engine. The "curTime" tag comes from a flip's
     * time announcement and only restores volume when it ends. Other tags drive the next ringing
     * step through the isTextSpeak, isSpeakWeather and isSpeakTime flags, with result 0 meaning
     * speech ended and 1 that it is under way.
     */
    TTSUtil.CallBack ttsCallBack = new TTSUtil.CallBack() {
        @Override
        public void sendMessage(int result, String message) {

            isSpeaking = false;
            if ("error".equals(message)) {
                if (ttsUtil != null) {
                    ttsUtil.destroy();
                    ttsUtil = null;
                }
                setTTSUtil();
                AlarmUtil.writeLog(ctx, "播报软件需进行初始化", isDebug);
            } else if ("curTime".equals(message)) {
                if (result == 0) {
                    isSpeakingText = false;
                    if (currentAlarm != null && !currentAlarm.focusWeather) {
                        AlarmUtil.recoverVolume(ctx);
                    }
                    AlarmUtil.writeLog(ctx, "报时结束", isDebug);
                } else {
                    isSpeakingText = true;
                }
            } else {

                if (result == 0) {
                    // Spoken alarm text has finished, so the ring and pause cycle resumes two
                    // seconds later.
                    if (isTextSpeak) {
                        stopPlayerAndVibrate();
                        handler.sendEmptyMessageDelayed(STOPROTATE, 2000);
                        isTextSpeak = false;
                        AlarmUtil
                                .writeLog(ctx, "文本播报结束", isDebug);
                    }

                    if (isSpeakWeather){
                        AlarmUtil.recoverVolume(ctx);
                        isSpeakWeather = false;
                        if (closeWeatherDialog != null && closeWeatherDialog.isShowing()) {
                            closeWeatherDialog.dismiss();
                        }
                        AlarmUtil
                                .writeLog(ctx, "播报天气结束", isDebug);
                    }
                    // A time announcement from the final reminder stage was spoken with an empty
                    // tag, so it ends here and the long ring follows.
                    if (isSpeakTime){
                        isSpeakTime = false;
                        handler.sendEmptyMessage(msg_long_ring);
                        AlarmUtil
                                .writeLog(ctx, "语音报时结束", isDebug);
                    }

                } else if (result == 1) {
                    isSpeaking = true;
                }

            }
        }
    };

    Accelerometer accelerometer;

    /**
     * Flipping the phone silences a ringing non-countdown alarm and, unless the no-speak marker
     * file exists, announces the current time. The announcement uses the "curTime" tag so its end
     * is handled apart from ringing speech.
     */
    Accelerometer.SensorChangedListener sensorChangedListener = new Accelerometer.SensorChangedListener() {
        @Override
        public void isTurnover() {
            try {
                if (currentAlarm!=null&&currentAlarm.type!=0) {
                    handler.sendEmptyMessage(CANCEL);
                    Logger.i("翻转动作关闭响铃:取消声音（重置参数）");
                    {
                        if (FileUtil.isExists(mFilePath+".alarm_turnoff_speaktime")==null) {
                            isSpeakTime =true;
                            speakCurTime("curTime");
                        }else{
                            isSpeakTime =false;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(CANCEL);
                AlarmUtil.writeLog(ctx,
                        "翻转报时发生异常：" + e.getMessage(), isDebug);
            }
        }
    };

    DownloadManagerPro downloadManagerPro;
    TelephonyManager mTelephonyManager;

    /**
     * Any call state other than idle and the state seen at start stops ringing at once and marks
     * the phone busy; returning to idle or to that start state clears the mark.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String ignored) {
            if (state != TelephonyManager.CALL_STATE_IDLE
                    && state != mInitialCallState) {
                isPhoneIdle = false;//正在通话，拨打电话，响铃
                handler.removeMessages(CANCEL);
                handler.sendEmptyMessage(CANCEL);
                Logger.i("电话状态监听器:取消声音（重置参数）");
            } else {
                isPhoneIdle = true;//闲置状态
            }
        }
    };

    /**
     * Creates the screen-waking lock once and acquires it; after releaseWake nulls it, the next
     * call builds a new one.
     */
    public void unWake() {
        try {
            if (pm == null)
                pm = (PowerManager) ctx
                        .getSystemService(android.content.Context.POWER_SERVICE);
            if (wl == null)
                wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "bright");
            wl.acquire();
        } catch (Exception e) {

            e.printStackTrace();
            Logger.e("error=unWake:" + e.toString());
        }
    }

    /**
     * Releases only a held lock, then drops it so unWake recreates it.
     */
    public void releaseWake() {
        try {
            if (wl != null && wl.isHeld()) {
                wl.release();
                wl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error=releaseWake()：" + e.toString());
        }

    }
    /**
     * Flip detection is started only for non-countdown alarms and only when the reversal-off
     * marker file is absent.
     */
    private void startAccelerometer() {
        if (FileUtil.isExists(mFilePath + ".alarm_reversal_turnoff") == null&& currentAlarm.type != 0) {
            accelerometer.start();
            AlarmUtil.writeLog(ctx, "开启位移传感器", isDebug);
        }
    }
    /**
     * Speaks the alarm's text and lets ttsCallBack resume ringing afterwards; blank or missing
     * text resumes the ring cycle directly after two seconds.
     */
    private void speakContent() {
        try {
            if (currentAlarm != null && currentAlarm.content != null
                    && !"".equals(currentAlarm.content.trim())) {
                isTextSpeak = true;
                ttsUtil.Speaking(currentAlarm.content, "");
            } else {
                handler.sendEmptyMessageDelayed(STOPROTATE, 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AlarmUtil.writeLog(ctx,
                    "speakContent()发生异常：" + e.getMessage(), isDebug);
        }
    }
    /**
     * Dismisses the ringing prompt if it is showing, otherwise the delay prompt; one call closes
     * at most one of them.
     */
    public void dismissDialog() {
        try {
            if (dialog!= null&&dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            } else if (delayDialog != null&&delayDialog.isShowing()) {
                delayDialog.dismiss();
                delayDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error=dismissDialog:" + e.toString());
        }
    }
    /**
     * Finishes alarmId: one-shot and countdown alarms (types 0 and 1) leave the list, repeating
     * ones stay. It may queue the weather announcement, then persists the list, cancels the system
     * alarm, clears the current alarm and picks the next one.
     */
    private void resetFinishedAlarm(int alarmId){
        try {
            Logger
                    .i("闹铃关闭，停止响铃，移除所有消息："
                            + StrUtil.formatTime2(System.currentTimeMillis()));
            removeMsgWhenStartRing();
            Alarm cAm = null;

            // The loop breaks right after remove, so the for-each iterator is not advanced over
            // the changed list.
            for (Alarm am : alarmList) {
                if (am.id == alarmId) {
                    cAm = am;
                    if (am.type == 0
                            || am.type == 1) {
                        alarmList.remove(am);
                    }
                    break;
                }
            }

            // Weather is read from the weather app's private data for version codes above 13 and
            // from its SD-card folder for older ones; only non-blank text queues SPLAY_TIME, which
            // also checks the call state.
            if (cAm != null && cAm.focusWeather) {
                if (AlarmUtil.isInstalledSoftware(ctx,
                        "com.lantatix.weather")
                        && AlarmUtil
                        .isInstallSpeakServiceNoDialog(ctx)) {
                    try {
                        if (PkgMng.getVersionCode(
                                "com.lantatix.weather", ctx) > 13) {
                            weatherInfo = fu
                                    .read("data/data/com.lantatix.weather/files/.readData");

                        } else {
                            weatherInfo = fu
                                    .read(SDCard.getSDCardRootPath(ctx)
                                            + "/dodo/.weather/" + ".readData/" + ".readData");
                        }

                    } catch (Exception e) {
                        Logger.e("获取天气数据发生异常："
                                + e.getMessage());
                    }

                    if (weatherInfo != null
                            && !"".equals(weatherInfo.trim()))
                        handler.sendEmptyMessage(SPLAY_TIME);

                }
            } else {
                AlarmUtil.recoverVolume(ctx);
            }

            // Other screens reload their alarm lists on this refresh broadcast.
            AlarmUtil.refreshAlarm(alarmList, ctx);
            ctx.sendBroadcast(new Intent("com.lantatix.alarm.refresh_action"));
            cancelAlarm(ctx, "com.lantatix.alarm.action_alarm");
            stopPlayerAndVibrate();
            accelerometer.stop();
            removeFloatView();
            // Saving null clears the persisted current alarm, so setCurrentAlarm picks a fresh one
            // and saves it through setSystemAlarm.
            currentAlarm = null;
            AlarmUtil.saveCurrentAlarm(
                    currentAlarm, ctx);
            setCurrentAlarm();
        } catch (Exception e) {
            Logger.e("resetFinishedAlarm出现异常，"
                    + e.getMessage());
            Logger.i("resetFinishedAlarm出现异常，"
                    + e.getMessage());
        }

    }


    /**
     * Removes the first alarm with this id and persists the list; the broadcast is sent even when
     * no alarm matched.
     */
    public void deleteFinishAlarmById(int id) {
        try {
            for (Alarm am : alarmList) {
                if (id == am.id) {
                    alarmList.remove(am);
                    AlarmUtil.refreshAlarm(alarmList, ctx);
                    break;
                }
            }

            ctx.sendBroadcast(new Intent("com.lantatix.alarm.refresh_action"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a spoken time from the hour plus the hour word, then either the on-the-hour word for
     * minute 0 or the minute and minute word, for example minute 7 appends "7" and the minute
     * suffix. val is passed as the TTS tag that ttsCallBack branches on.
     */
    private void speakCurTime(String val) {
        try {

            String content = ",";
            content += StrUtil.formatHour(System.currentTimeMillis())
                    + "点";
            if ("0".equals(StrUtil.formatMin(System.currentTimeMillis()) + ""))
                content += "整";
            else
                content += StrUtil.formatMin(System.currentTimeMillis()) + "分";
            isSpeakTime = true;
            ttsUtil.Speaking(content, val);
        } catch (Exception e) {

            e.printStackTrace();
            AlarmUtil.writeLog(ctx,
                    "speakCurTime出现异常" + e.getMessage(), isDebug);
        }
    }

    /**
     * Reloads alarms from storage, ensuring the defaults exist, and restores the persisted current
     * alarm.
     */
    public void initTaskList(Context _ctx) {
        try {
            Logger.i("服务重启或系统时钟被修改，重新初始化任务列表");
            AlarmUtil.writeLog(ctx, "服务重启或系统时钟被修改，重新初始化任务列表", isDebug);
            AlarmUtil.createDefaultAlarm(_ctx);
            alarmList = AlarmUtil.getAlarms(_ctx);
            currentAlarm = AlarmUtil.getCurrentAlarm(_ctx);

            // A current alarm due within the last two seconds is only logged, with nothing
            // rescheduled.
            if (currentAlarm != null
                    && currentAlarm.alarmTime > System.currentTimeMillis() - 2000
                    && currentAlarm.alarmTime < System.currentTimeMillis()) {
                AlarmUtil.writeLog(ctx,
                        StrUtil.formatTime2(System.currentTimeMillis())
                                + "initTaskList 获取当前闹钟：(alarmTime: "
                                + StrUtil.formatTime2(currentAlarm.alarmTime)
                                + " )", isDebug);

            } else if (currentAlarm != null
                    && currentAlarm.alarmTime > System.currentTimeMillis()
                    - temTime) {
                // Due between two seconds and one minute ago: the broadcast is fired two seconds
                // from now so the missed ring still happens. A time still ahead is simply
                // rescheduled.
                if (currentAlarm.alarmTime < System.currentTimeMillis()) {
                    Intent intent = new Intent("com.lantatix.alarm.action_alarm");
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+2000, PendingIntent
                            .getBroadcast(ctx, 0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                } else {
                    setSystemAlarm(ctx);
                }

            } else {
                // No current alarm, or one overdue by more than a minute: pick the next alarm from
                // the list.
                setCurrentAlarm();
            }

        } catch (Exception e) {

            e.printStackTrace();
            Logger.e("error=initTaskList()：" + e.toString());
        }
    }

    /**
     * Closes one-shot and countdown alarms missed by more than a minute and shows how many were
     * missed. The snoozed current alarm, closed alarms and repeating types are left alone, each
     * closed alarm is broadcast as change type 5, and lostAlarmCount keeps adding up across calls
     * until the dialog's OK resets it.
     */
    public void showPassAlarm() {
        try {
            AlarmUtil.writeLog(ctx, "开始执行显示过期闹钟提示框2", isDebug);
            long curTime = System.currentTimeMillis();
            for (Alarm alarm : alarmList) {

                if (((currentAlarm != null
                        && currentAlarm.id == alarm.id && currentAlarm.delayRingedCount >= 1)||
                        (!((alarm.type == 1) || (alarm.type == 0))))
                        || !alarm.open || alarm.alarmTime >= curTime
                        - temTime)
                    continue;

                lostAlarmCount++;
                alarm.open = false;
                Intent intent = new Intent(
                        "com.lantatix.alarm.change_alarm");
                intent.putExtra("changType",
                        5);
                intent.putExtra("closeAlarmStr",
                        AlarmUtil.alarmToString(alarm));
                ctx.sendBroadcast(intent);

                AlarmUtil.writeLog(ctx, "服务重启,关闭过期单次闹钟，闹钟时间："
                        + StrUtil.formatTimer6(alarm.alarmTime), isDebug);

            }

            if (lostAlarmCount <= 0)
                return;
            AlarmUtil.writeLog(ctx, "---->过期弹框了1", isDebug);

            pDialog = new PDialog(ctx, fh, fw, lostAlarmCount + "",
                    new PassView.DCallback() {

                        @Override
                        public void onOk() {

                            lostAlarmCount = 0;
                            pDialog.dismiss();

                        }
                    });
            pDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            pDialog.setCancelable(false);
            pDialog.show();
            AlarmUtil.writeLog(ctx, "---->过期弹框了2", isDebug);
            AlarmUtil.refreshAlarm(alarmList, ctx);

            ctx.sendBroadcast(new Intent("com.lantatix.alarm.refresh_action"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Snooze gap in minutes from the .inte_gap_info file: 1 gives 3, 2 gives 5, any other number
     * 10. A missing or unparsable file leaves the default of 5.
     */
    public int getDelayRingTime() {
        int time = 5;
        if (FileUtil.isExists(mFilePath + ".inte_gap_info") != null) {

            try {
                String str = fu.read(mFilePath
                        + ".inte_gap_info").trim();
                int res = Integer.parseInt(str);
                switch (res) {
                    case 1:
                        time = 3;
                        break;
                    case 2:
                        time = 5;
                        break;
                    default:
                        time = 10;
                        break;

                }
            } catch (Exception e) {
            }
        }
        return time;
    }

    /**
     * Count of smart snoozes from the .inte_gap_count file, 5 when the file is missing or
     * unreadable.
     */
    public int getDelayRingCount() {
        int msg = 5;

        try {
            if (FileUtil.isExists(mFilePath + ".inte_gap_count") != null) {
                msg = Integer.parseInt(fu
                        .read(mFilePath + ".inte_gap_count")
                        .trim());
            }
        } catch (Exception e) {
            AlarmUtil.writeLog(ctx, "异常：获取智能延迟次数", isDebug);
        }
        return msg;
    }


    /**
     * Last-modified time of the per-type marker file read in postAlarmRingInfo.
     */
    long checkTime;
    final String DIR_LASTCOUNDOWN = ".countdownalarm";        //上次倒计时响铃时间
    final String DIR_LASTALARM = ".oncealarm";                //上次单次响铃时间
    final String DIR_LASTRECYCLEALARM = ".morealarm";        //上次循环响铃时间
    final String DIR_RECYCLEALARM = ".recycle_alarm";        //当天循环响铃时间

    int alarmType;

    /**
     * Posts a launcher log the first time an alarm of a given type rings each day. The type comes
     * from the stored list, and a per-type marker file's modification time records the last ring.
     * A log is posted when that time is not after today's midnight, and the marker is then
     * rewritten to stamp this ring.
     */
    public void postAlarmRingInfo(){
        try {
            alarmType = -1;
            List<Alarm> mAlarmList = AlarmUtil.getAlarms(ctx);
            if (currentAlarm!=null) {
                for (int i = 0; i < mAlarmList.size(); i++) {
                    if (currentAlarm.id == mAlarmList.get(i).id) {
                        alarmType = mAlarmList.get(i).type;
                        switch (alarmType) {
                            case 0:
                                checkTime = FileUtil.fileLastModify(mFilePath + DIR_LASTCOUNDOWN);
                                break;
                            case 1:
                                checkTime = FileUtil.fileLastModify(mFilePath + DIR_LASTALARM);
                                break;
                            case 2:
                                checkTime = FileUtil.fileLastModify(mFilePath + DIR_LASTRECYCLEALARM);
                                break;
                            case 3:
                                checkTime = FileUtil.fileLastModify(mFilePath + DIR_RECYCLEALARM);
                                break;
                        }
                        break;
                    }
                }
            }

            // Today at 00:00:00 local time; the milliseconds are left at their current value.
            cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            if (checkTime <= cal.getTimeInMillis()) {
                String channel = PkgMng.getApplicationMetaData(ctx, ctx.getPackageName(), "CHANNEL");
                if (channel == null) {
                    channel = "C00";
                }

                // Log mode 0 when the network is reachable, 1 otherwise.
                if (NetStatus.getNetStatus(ctx)) {
                    postLog.post(0,
                            "action=launcher&channel=" + channel, "");
                } else {
                    postLog.post(1,
                            "action=launcher&channel=" + channel, "");
                }
            }
            switch (alarmType) {
                case 0:
                    fu.write("", mFilePath + DIR_LASTCOUNDOWN);
                    break;
                case 1:
                    fu.write("", mFilePath + DIR_LASTALARM);
                    break;
                case 2:
                    fu.write("", mFilePath + DIR_LASTRECYCLEALARM);
                    break;
                case 3:
                    fu.write("", mFilePath + DIR_RECYCLEALARM);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the floating icon for alarmId at the right edge, vertically centred, over other apps.
     * The view is created once and reused; its floatAlarm is a copy of the list entry, or null
     * when the id is not found.
     */
    public void addFloatView(int alarmId){
        WindowManager manager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        this.fw = dm.widthPixels;
        this.fh = dm.heightPixels;

        if(vFloat==null){
            vFloat = new VFloat(ctx,fw,fh);
        }

        vFloat.floatAlarm = getNewAlarm(getAlarmById(alarmId));

        // The listener reads the fields vl and vFloat when touched, so it picks up the layout
        // params assigned further down.
        vFloat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The icon is centred under the finger, lifted 25 pixels above it.
                vl.x = (int) event.getRawX() - vFloat.getMeasuredWidth() / 2;

                vl.y = (int) event.getRawY() - vFloat.getMeasuredHeight()
                        / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tdx = event.getX();
                        tdy = event.getY();
                        tlx = tdx;
                        tly = tdy;
                        movedx = 0;
                        movedy = 0;
                        break;
                    case MotionEvent.ACTION_UP: {

                        // On release the icon snaps to whichever side edge its x is nearer.
                        if (vl.x < fw / 2) {
                            vl.x = 0;
                        } else {
                            vl.x = fw;
                        }

                        // Total movement under HZDodo.sill on both axes counts as a tap, which
                        // reopens a cancelable prompt for the float's alarm, marked as delayed
                        // when it has snoozed at least once.
                        if (movedx < HZDodo.sill && movedy < HZDodo.sill) {
                            int type = 0;
                            if (vFloat.floatAlarm.type == 0) {
                                type = 0;
                            } else {
                                type = 1;
                            }
                            if (isAddFloatView) {
                                if(vFloat.floatAlarm.delayRingedCount>=1)
                                    showAlarmDialog(vFloat.floatAlarm.id,
                                            vFloat.floatAlarm.content, type, true,lastAlarmTime,true);
                                else
                                    showAlarmDialog(vFloat.floatAlarm.id,
                                            vFloat.floatAlarm.content, type, true,lastAlarmTime,false);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        tmx = event.getX();
                        tmy = event.getY();
                        // Absolute steps are summed, so shaking back and forth still counts as
                        // movement and does not register as a tap.
                        movedx += Math.abs(tmx - tlx);
                        movedy += Math.abs(tmy - tly);
                        tlx = tmx;
                        tly = tmy;
                        break;
                    }
                }
                // The window follows the finger only after vertical movement passes a third of the
                // icon's width, so small jitters do not move it.
                if (movedy > vFloat.icon.getWidth() / 3)
                    wm.updateViewLayout(vFloat, vl);
                return false;
            }
        });

        vl = new WindowManager.LayoutParams();
        vl.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        vl.format = PixelFormat.RGBA_8888;
        vl.gravity = Gravity.TOP | Gravity.LEFT;
        vl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        vl.x = fw - vFloat.icon.getWidth();
        vl.y =fh/2-vFloat.icon.getHeight()/2;
        vl.width = vFloat.icon.getWidth();
        vl.height = vFloat.icon.getHeight();

        // A view already attached cannot be added again, so an existing icon is removed before
        // re-adding with the new params.
        if(isAddFloatView){
            removeFloatView();
        }
        wm.addView(vFloat, vl);
        isAddFloatView = true;
    }

    /**
     * Posts the day_frist_ring log only when the marker file was not touched since today's
     * midnight, then touches it; later closes the same day only rewrite the marker.
     */
    private void postFirstRingInfo(){
        try {
            cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            if(FileUtil.fileLastModify(mFilePath + ".day_frist_ring") > cal.getTimeInMillis()){
                fu.write("", mFilePath + ".day_frist_ring");
            }
            else{
                String channel = PkgMng.getApplicationMetaData(ctx, "com.lantatix.alarm", "CHANNEL");
                if (channel==null) {
                    channel = "C00";
                }
                if (NetStatus.getNetStatus(ctx)) {
                    postLog.post(0, "action=day_frist_ring&channel=" + channel, "");
                } else {
                    postLog.post(1, "action=day_frist_ring&channel=" + channel, "");
                }
                fu.write("", mFilePath + ".day_frist_ring");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Guarded by isAddFloatView so removing an icon that is not shown does nothing.
     */
    public void removeFloatView(){
        if(isAddFloatView){
            wm.removeView(vFloat);
            isAddFloatView = false;
        }
    }

    /**
     * Toasts the next reminder time; zero or negative times are ignored.
     */
    private void showNextALarmTime(long time) {


        if(time>0){
            Toast.makeText(ctx,"闹钟"+StrUtil.formatTimer6(time)+"再提醒",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the first list alarm with this id, or null.
     */
    public Alarm getAlarmById(int id){
        Alarm amResult = null;
        for (Alarm am : alarmList) {
            if (am.id==id) {
                amResult = am;
                break;
            }
        }
        return amResult;
    }

    /**
     * Applies an external change to the alarms: reloads the list, closes overdue one-shots, clears
     * all ringing UI and queued steps, and schedules from scratch.
     */
    public void afterChangeAlarm(){
        alarmList = AlarmUtil.getAlarms(ctx);
        closeOverdueAlarm();
        removeFloatView();
        removeMsgWhenStartRing();
        dismissDialog();
        // Clearing both the field and the saved copy stops setCurrentAlarm from keeping the old
        // alarm.
        currentAlarm = null;
        AlarmUtil.saveCurrentAlarm(
                null, ctx);
        cancelAlarm(ctx, "com.lantatix.alarm.action_alarm");
        setCurrentAlarm();
    }

    /**
     * Turns off every one-shot or countdown alarm whose time has passed, then persists the list
     * and broadcasts a refresh.
     */
    public void closeOverdueAlarm() {
        for (Alarm alarm : alarmList) {
            if ((alarm.type == 1 || alarm.type == 0)
                    && alarm.alarmTime < System.currentTimeMillis()) {
                alarm.open = false;
            }
        }

        AlarmUtil.refreshAlarm(alarmList, ctx);
        ctx.sendBroadcast(new Intent("com.lantatix.alarm.refresh_action"));
    }

    /**
     * true starts call-state listening, false stops it; closeAlarm stops it when an alarm is
     * finished.
     */
    public void setPhoneStateListener(boolean open){
        if(open){
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        else{
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

    }
    /**
     * Recursive workday search starting i days from today at the alarm's hour and minute. Holiday
     * value 0 uses the weekday rule (weekday values 1 to 5 that are still ahead), value 1 accepts
     * any still-future day, and any other value skips to i + 1. Example: at 08:00 with a 07:30
     * alarm, today is past, so i becomes 1; a day with no entry and weekday value 6 is skipped,
     * and so on.
     */
    private long getWorkDayAlarmTime(Alarm am, int i) {
        long result = am.alarmTime;
        try {
            long curTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(curTime);
            cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(am.alarmTime));
            cal.set(Calendar.MINUTE, StrUtil.formatMin(am.alarmTime));
            cal.set(Calendar.SECOND, 0);
            // Adding i days after setting the time keeps the same local hour and minute on each
            // candidate day.
            cal.add(Calendar.DAY_OF_MONTH, i);
            long tempTime = cal.getTimeInMillis();
            int weekDay = StrUtil.formatWeek(tempTime);
            String ss = StrUtil.formatTime2(tempTime);
            int isHoliday = isHoliday(tempTime);
            if (isHoliday == 0) {
                if (weekDay > 0 && weekDay < 6 && tempTime > curTime) {
                    ss = StrUtil.formatTime2(tempTime);
                    Logger.i("工作日闹钟时间为1：( " + ss + " )");
                    result = tempTime;
                } else {
                    result = getWorkDayAlarmTime(am, i + 1);
                }
            } else if (isHoliday == 1) {// 工作日补班
                if (tempTime > curTime) {
                    Logger.i("工作日闹钟时间为2：( " + ss + " )");
                    result = tempTime;
                } else {
                    result = getWorkDayAlarmTime(am, i + 1);
                }
            } else {
                result = getWorkDayAlarmTime(am, i + 1);
            }
        } catch (Exception e1) {
            Logger.e("getWorkDayAlarmTime()=" + e1.toString());
        }
        return result;
    }
    /**
     * Mirror of the workday search for weekend and holiday alarms: holiday value 0 accepts weekday
     * values 0 or 6 and above, value 2 accepts any future day, and other values, including make-up
     * workdays, are skipped.
     */
    private long getHolidayAlarmTime(Alarm am, int i) {
        long result = am.alarmTime;
        try {
            long curTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(curTime);
            cal.set(Calendar.HOUR_OF_DAY, StrUtil.formatHour(am.alarmTime));
            cal.set(Calendar.MINUTE, StrUtil.formatMin(am.alarmTime));
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, i);
            long tempTime = cal.getTimeInMillis();
            int weekDay = StrUtil.formatWeek(tempTime);
            String ss = StrUtil.formatTime2(tempTime);
            int isHoliday = isHoliday(tempTime);
            if (isHoliday == 0) {
                if ((weekDay >= 6 || weekDay == 0) && tempTime > curTime) {
                    ss = StrUtil.formatTime2(tempTime);
                    Logger.i("节假日闹钟时间为1：( " + ss + " )");
                    result = tempTime;
                } else {
                    result = getHolidayAlarmTime(am, i + 1);
                }
            } else if (isHoliday == 2) {// 节假日
                if (tempTime > curTime) {
                    Logger.i("节假日闹钟时间为2：( " + ss + " )");
                    result = tempTime;
                } else {
                    result = getHolidayAlarmTime(am, i + 1);
                }
            } else {
                result = getHolidayAlarmTime(am, i + 1);
            }
        } catch (Exception e1) {
            Logger.e("getWorkDayAlarmTime()=" + e1.toString());
        }
        return result;
    }

    /**
     * Picks the next alarm to ring: recomputes the time of every open repeating alarm, keeps the
     * open alarms that are still ahead, and schedules the earliest unless the current alarm
     * already rings no later and is not past.
     */
    public void setCurrentAlarm() {
        try {

            Logger.i("当前闹钟个数：( " + alarmList.size() + " )");
            AlarmUtil.writeLog(ctx, StrUtil.formatTime2(System
                    .currentTimeMillis())
                    + "当前闹钟个数：( " + alarmList.size() + " )", isDebug);

            List<Alarm> openAlarms = new ArrayList<Alarm>();
            long curTime = System.currentTimeMillis();
            for (Alarm am : alarmList) {
                if (am.open) {
                    // Type 2 alarms get their next repeat time from AlarmUtil; type 3 uses the
                    // workday search for workDayType 2, the holiday search for 5, and AlarmUtil's
                    // loop rule otherwise.
                    if (am.type == 2) {
                        am.alarmTime = AlarmUtil.getOnceMoreAlarmTime2(am);
                    }

                    if (am.type == 3) {
                        if (am.workDayType == 2) {
                            am.alarmTime = getWorkDayAlarmTime(am, 0);
                        }
                        else if(am.workDayType == 5){
                            am.alarmTime = getHolidayAlarmTime(am, 0);
                        }
                        else{

                            am.alarmTime = AlarmUtil.getLoopAlarmAlarmtime(am);
                        }
                    }
                    // Open alarms whose time has passed, such as an expired one-shot, are not
                    // candidates.
                    if (am.alarmTime > curTime) {
                        openAlarms.add(am);
                    }

                }
            }
            if (openAlarms.size() == 0) {
                Logger.i("打开的闹钟个数为0");
                AlarmUtil.writeLog(ctx, "打开的闹钟个数为0", isDebug);
                // A current alarm that is still set, for example one that is ringing or snoozed,
                // is left scheduled even when nothing else is open.
                if (currentAlarm == null) {
                    AlarmUtil.saveCurrentAlarm(null, ctx);
                    cancelAlarm(ctx, "com.lantatix.alarm.action_alarm");
                }
                return;
            }

            // Linear scan for the smallest alarmTime; on equal times the earlier list entry wins.
            Alarm tempAlarm = openAlarms.get(0);
            for (int i = 1; i < openAlarms.size(); i++) {
                if (tempAlarm.alarmTime > openAlarms.get(i).alarmTime)
                    tempAlarm = openAlarms.get(i);
            }

            // A snoozed or earlier current alarm that is still ahead stays, so a pending snooze is
            // not replaced by a later regular alarm.
            if (currentAlarm != null
                    && currentAlarm.alarmTime <= tempAlarm.alarmTime
                    && currentAlarm.alarmTime >= curTime)
                return;

            // A copy is stored so snooze and ring counters on currentAlarm do not alter the saved
            // list entry.
            currentAlarm = getNewAlarm(tempAlarm);

            setSystemAlarm(ctx);
        } catch (Exception e) {
            Logger.e("重新设置闹钟出现异常：setCurrentAlarm()--->" + e.getMessage());
        }
    }
}
