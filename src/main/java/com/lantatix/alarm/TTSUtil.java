/*
 * Wraps a speech synthesizer so callers can speak text and hear about playback through a CallBack.
 * Speaking plays at once when the engine is ready; otherwise it keeps the text in str_wait and
 * starts initTTS. The waiting text is then spoken either by the init listener or right after
 * initTTS, whichever sees both ready and configured. Synthesizer events are forwarded to the
 * callback as TTS_SPEAKING or TTS_IDLE together with the tag of the last Speaking call. Static
 * helpers launch the system package installer for an APK file or asset.
 */
package com.lantatix.alarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;

import hz.dodo.FileUtil;
import hz.dodo.Logger;
import hz.dodo.SDCard;

import java.io.File;
import java.io.InputStream;

@SuppressLint("NewApi")
public class TTSUtil {
	Context ctx;
	SpeechSynthesizer tts;
	/**
	 * Set once parameters are applied; the init listener checks it so waiting text is not spoken
	 * before configuration.
	 */
	boolean setted;
	/**
	 * Holds a single pending text; a later Speaking call before init finishes replaces it.
	 */
	String str_wait;
	/**
	 * -1 means not started or failed, 1 means init is pending, and 0 means the engine reported
	 * success.
	 */
	int initsuccess;
	public int isConf;
	CallBack callback;
	String tag;
	public boolean checkapk;
	/**
	 * Applied only when the engine is created; setVolume changes the live engine, not this field.
	 */
	String volumeValue = "50";
	final static int TTS_IDLE = 0;
	final static int TTS_SPEAKING = 1;

	public interface CallBack {
		public void sendMessage(int msgid, String text);
	}

	public TTSUtil(Context ctx, CallBack ebcb, boolean checkapk) {
		this.ctx = ctx;
		this.checkapk = checkapk;
		initsuccess = -1;
		setted = false;
		callback = ebcb;
	}

	/**
	 * Prompts only when checkapk is set and no speech engine is available; confirming opens a
	 * download page unless the speech service is already installed.
	 */
	public void showDialog() {
		if (checkapk) {
			SpeechUtility su = SpeechUtility.getUtility(ctx);
			if (su == null || su.queryAvailableEngines() == null
					|| su.queryAvailableEngines().length <= 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
				dialog.setMessage("是否安装开通此功能需要的组件？");
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {
								if(!AlarmUtil.isInstallSpeakServiceNoDialog(ctx)){
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");

									Uri content_url = Uri.parse("http://www.vendor.example/app/99/tts_component.apk");
									intent.setData(content_url);
									ctx.startActivity(intent);
								}
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * Starts the installer only for an existing, non-empty regular file and returns false
	 * otherwise; NEW_TASK lets a non-activity context start it.
	 */
	public static boolean installSoft(Context context, String filePath) {
		boolean returnValue = false;
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (file != null && file.length() > 0 && file.exists()
				&& file.isFile()) { // 如果文件合法，执行安装
			i.setDataAndType(
					Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Copies the asset to a folder under the SD card root and launches the installer; returns true
	 * only when the write returned 0, and false on any exception. The stream is closed in finally.
	 */
	public static boolean install(Context ctx, String assetsApk) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open(assetsApk);
			if (is == null) {
				return false;
			} else {
				String abspath = SDCard.getSDCardRootPath(ctx) + "/dodo/.alarm/" + ".apk/"
						+ assetsApk;
				FileUtil jf = new FileUtil();
				if (jf.write(is, -1, abspath) == 0) {
					TTSUtil.installApk(ctx, abspath);
					return true;
				}
			}
		} catch (Exception e) {
			Logger.e("install()=" + e.toString());
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
					Logger.e("install::is.close()" + e.toString());
				}
		}
		return false;
	}

	private static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Runs only from state -1; destroy releases any earlier engine, and the state moves to 1
	 * before construction so the listener's result overwrites it.
	 */
	private void initTTS() {
		if (initsuccess == -1) {
			destroy();
			initsuccess = 1;
			SpeechUtility.getUtility(ctx).setAppid("YOUR_APP_ID"); 
			tts = new SpeechSynthesizer(ctx, initl);
			tts.setParameter("engine_type", "local");
			tts.setParameter("voice_name", "xiaoyan");
			tts.setParameter("speed", "50");
			tts.setParameter("pitch", "50");
			tts.setParameter("volume", 
					volumeValue);
			setted = true;
			// Covers an init callback that fired during construction, when setted was still false
			// and the listener could not speak.
			if (initsuccess == 0 && str_wait != null) {
				Speaking(str_wait, tag);
				str_wait = null;
			}
		}
	}

	InitListener initl = new InitListener() {
		@Override
		public void onInit(ISpeechModule s, int result) {
			Logger.i("初始化回调:ISpeechModule:" + s.toString() + " - int:" + result);
			// A failure resets the state to -1, so the next Speaking call retries the whole init.
			if (result != 0)// 如果错误
				initsuccess = -1;
			else
				initsuccess = result;
			if (initsuccess == 0 && setted && str_wait != null) {
				Speaking(str_wait, tag);
				str_wait = null;
			}
		}
	};
	
	public void setVolume(String volume){
		if(tts!=null)
			tts.setParameter("volume", volume);
	}

	/**
	 * Resets the state only if an engine existed; setted stays true.
	 */
	public void destroy() {
		if (tts != null) {
			tts.destory();
			tts = null;
			initsuccess = -1;
		}
	}

	/**
	 * The tag is stored even for null or empty text, which is otherwise ignored; a nonzero start
	 * code is reported as message 0 with "error".
	 */
	public void Speaking(String txt, String mtag) {
		try {
			tag = mtag;
			if (txt != null && txt.length() > 0) {
				if (initsuccess == 0 && setted && tts != null) {
					Logger.d("TTS播报内容:" + txt);
					int rst = tts.startSpeaking(txt, synthesizerListener);
					Logger.i("TTS语音合成返回码:" + rst);
					if (rst != 0 && callback != null)
						callback.sendMessage(0, "error");
				} else {
					str_wait = txt;
					initTTS();
				}
			}
		} catch (Exception e) {
			Logger.e("Speaking()" + e.toString());
		}
	}

	/**
	 * Always reports message 0, the value of TTS_IDLE, with the current tag, whatever code stop
	 * returns.
	 */
	public void stop() {
		if (tts != null) {
			int rst = tts.stopSpeaking(synthesizerListener);
			Logger.i("TTS stop 返回码:" + rst);
			if (callback != null)
				callback.sendMessage(0, tag);
		}
	}

	public void pause() {
		if (tts != null) {
			int rst = tts.pauseSpeaking(synthesizerListener);
			Logger.i("pause返回码:" + rst);
		}
	}

	public void resume() {
		if (tts != null) {
			int rst = tts.resumeSpeaking(synthesizerListener);
			Logger.i("resume返回码:" + rst);
		}
	}

	SynthesizerListener synthesizerListener = new SynthesizerListener.Stub() {
		/*
		 * 缓冲进度回调，进度从0至100
		 */
		@Override
		public void onBufferProgress(int progress) throws RemoteException {
			// Progress runs 0 to 100, and only full buffering is reported as speaking.
			if (progress == 100) {
				Logger.i("缓冲进度:" + progress);
				if (callback != null)
					callback.sendMessage(TTS_SPEAKING, tag);
			}
		}
		/*
		 * 会话播放完毕回调
		 */
		@Override
		public void onCompleted(int code) throws RemoteException {
			Logger.i("结束回调:" + code);
			// Reports idle whatever the completion code is.
			if (callback != null)
				callback.sendMessage(TTS_IDLE, tag);
		}

		@Override
		public void onSpeakBegin() throws RemoteException {
			Logger.i("开始播放回调");
			if (callback != null)
				callback.sendMessage(TTS_SPEAKING, tag);
		}

		@Override
		public void onSpeakPaused() throws RemoteException {
			Logger.i("暂停回调");
		}

		@Override
		public void onSpeakProgress(int progress) throws RemoteException {
		}
		@Override
		public void onSpeakResumed() throws RemoteException {
			Logger.i("重新播放回调");
		}
	};
}
