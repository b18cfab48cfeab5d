package com.lantatix.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.iflytek.speech.SpeechSynthesizer;

import host.MediaProviderStub;
import host.ServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part, shared by the start command and the tests: the phone's stand-ins (media
 * provider, media durations, accelerometer, servers, installed apps) and a person's input to the
 * app running in Robolectric.
 */
public class Host {
	/**
	 * Robolectric allows downloads only into the standard folders, as a phone does for apps that
	 * target SDK 29 and later; this app targets 22 and keeps the legacy SD card, where any folder
	 * goes.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request real;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return real;
		}
	}

	public static final String QUALIFIERS = "w360dp-h640dp-xhdpi";
	public ServerStub server;
	public Application app;
	public ActivityController<AlarmActivity> controller;
	public AlarmActivity activity;
	Sensor accelerometer;
	Bitmap frame;
	Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	int toasts;
	int spoken;
	/** the downloads finished */
	Set<Long> downloads = new HashSet<>();
	/** the connection while the phone is off the network */
	NetworkInfo offline;

	/** the stand-ins, with files laid into the app's storage from filesDir (may be null) */
	public Host(File filesDir) throws IOException {
		if (System.getProperty("log") != null)
			org.robolectric.shadows.ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an app targeting SDK 22 keeps the legacy view of the SD card
		ShadowEnvironment.setIsExternalStorageLegacy(true);
		// the phone's media stay at the same paths from one start to the next; the SD card starts
		// as it was first laid out
		File phone = new File("target/phone").getAbsoluteFile();
		File internal = new File(phone, "system/media");
		internal.mkdirs();
		for (int i = 1; i <= 12; i++)
			tone(new File(internal, String.format("Tone%02d.wav", i)), 4);
		File sdcard = new File(phone, "sdcard");
		delete(sdcard);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
		File music = new File(sdcard, "Music");
		music.mkdirs();
		tone(new File(music, "Sunrise.wav"), 60);
		MediaProviderStub.internalDir = internal;
		MediaProviderStub.externalDir = music;
		Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		server = new ServerStub(new File("stubs/host/data"));
		server.start();
		if (filesDir != null && filesDir.isDirectory())
			copy(filesDir, app.getFilesDir().getParentFile());
		SpeechSynthesizer.spoken.clear();
		// a new process: the app's own singletons start empty
		DataMng.mThis = null;
		ReflectionHelpers.setStaticField(hz.dodo.ImgMng.class, "mThis", null);
	}

	/** the app has been started before and its tips seen; gives its files folder's path */
	public String pastFirstStart() throws IOException {
		String files = app.getFilesDir().getAbsolutePath();
		new File(files + ".b_process_first_start").createNewFile();
		new File(files + ".show_wxts").createNewFile();
		return files;
	}

	/**
	 * copies a folder's files into another with their modified times, as a phone keeps an app's
	 * storage between starts
	 */
	public static void copy(File from, File to) throws IOException {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory())
				copy(f, new File(to, f.getName()));
			else
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	/** a file, or a folder and all in it */
	public static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	/** a mono 8 kHz PCM tone of the given length */
	static void tone(File f, int seconds) throws IOException {
		int n = 8000 * seconds * 2;
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(0);
			r.writeBytes("RIFF");
			r.writeInt(Integer.reverseBytes(36 + n));
			r.writeBytes("WAVEfmt ");
			r.writeInt(Integer.reverseBytes(16));
			r.writeShort(Short.reverseBytes((short) 1));
			r.writeShort(Short.reverseBytes((short) 1));
			r.writeInt(Integer.reverseBytes(8000));
			r.writeInt(Integer.reverseBytes(16000));
			r.writeShort(Short.reverseBytes((short) 2));
			r.writeShort(Short.reverseBytes((short) 16));
			r.writeBytes("data");
			r.writeInt(Integer.reverseBytes(n));
			byte[] b = new byte[n];
			for (int i = 0; i < n / 2; i++) {
				short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * i / 8000));
				b[2 * i] = (byte) s;
				b[2 * i + 1] = (byte) (s >> 8);
			}
			r.write(b);
		}
	}

	/** launches the app as the phone's launcher does, with extras KEY=VALUE if given */
	public AlarmActivity launch(String... extras) {
		Intent intent = extras(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, AlarmActivity.class.getName()), extras);
		controller = Robolectric.buildActivity(AlarmActivity.class, intent).setup();
		activity = controller.get();
		run(300);
		return activity;
	}

	public void stop() {
		server.stop();
	}

	/** real time passes and the main looper runs as long */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			long step = Math.max(0, Math.min(50, end - System.currentTimeMillis()));
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			startServices();
			finishDownloads();
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		shot();
	}

	/** the services the app starts run, as the phone would run them */
	@SuppressWarnings("unchecked")
	void startServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> svc = services.get(name);
			try {
				if (svc == null) {
					svc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
					services.put(name, svc);
				}
				svc.withIntent(intent).startCommand(0, services.size());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * the downloads the app queued finish as on a phone: each file is fetched through the servers
	 * into the request's destination and DOWNLOAD_COMPLETE is sent; offline they wait
	 */
	void finishDownloads() {
		if (offline != null)
			return;
		Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class,
				"requestMap");
		for (DownloadManager.Request r : new ArrayList<>(requests.values())) {
			ShadowDownloadManager.ShadowRequest d = shadowOf(r);
			if (!downloads.add(d.getId()))
				continue;
			try (InputStream in = new URL(d.getUri().toString()).openStream()) {
				Files.copy(in, new File(d.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				d.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			} catch (Exception e) {
				d.setStatus(DownloadManager.STATUS_FAILED);
			}
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, d.getId()));
		}
	}

	/** the phone's connection, as NetStatus reads it; off, the servers can't be reached */
	public void network(boolean on) throws IOException {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on && offline == null) {
			offline = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			server.stop();
		} else if (on && offline != null) {
			shadowOf(cm).setActiveNetworkInfo(offline);
			offline = null;
			server.start();
		}
		run(50);
	}

	/** a broadcast to the app, as the phone sends it */
	public void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		run(100);
	}

	/** the phone's alarm service, as the app's alarm engine holds it */
	public ShadowAlarmManager alarms() {
		return shadowOf(DataMng.mThis != null ? DataMng.mThis.alarmManager
				: (AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		return (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
	}

	@SuppressWarnings("unchecked")
	static WindowManager.LayoutParams params(View v) {
		List<View> views = windows();
		List<WindowManager.LayoutParams> ps = (List<WindowManager.LayoutParams>) ReflectionHelpers
				.getField(WindowManagerGlobal.getInstance(), "mParams");
		return ps.get(views.indexOf(v));
	}

	static View top() {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--)
			if (views.get(i).isShown())
				return views.get(i);
		return null;
	}

	/** the window a touch at x, y reaches: the top one that covers the point */
	static View touched(float x, float y) {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i);
			int[] o = origin(v);
			if (v.isShown() && x >= o[0] && y >= o[1] && x < o[0] + v.getWidth() && y < o[1] + v.getHeight())
				return v;
		}
		return top();
	}

	/** the window keys go to: the top one that can take focus */
	static View focused() {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--)
			if (views.get(i).isShown()
					&& (params(views.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				return views.get(i);
		return null;
	}

	/** where a window stands on the 720 x 1280 screen */
	static int[] origin(View v) {
		WindowManager.LayoutParams lp = params(v);
		int w = v.getWidth(), h = v.getHeight();
		int x = lp.x, y = lp.y;
		if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL || lp.gravity == 0 && lp.width != -1)
			x = (720 - w) / 2 + lp.x;
		else if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT)
			x = 720 - w - lp.x;
		if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || lp.gravity == 0 && lp.height != -1)
			y = (1280 - h) / 2 + lp.y;
		else if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
			y = 1280 - h - lp.y;
		if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
			x = y = 0;
		return new int[] { x, y };
	}

	View target;

	void touch(int action, float x, float y, long down) {
		if (action == MotionEvent.ACTION_DOWN)
			target = touched(x, y);
		View v = target;
		int[] o = origin(v);
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - o[0], y - o[1], 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		touch(MotionEvent.ACTION_UP, x, y, down);
		run(50);
	}

	public void press(float x, float y, long ms) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		run(ms);
		touch(MotionEvent.ACTION_UP, x, y, down);
		run(50);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, down);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
		touch(MotionEvent.ACTION_UP, x2, y2, down);
		run(100);
	}

	public void key(String name) {
		if ("home".equals(name)) {
			app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		} else {
			View v = focused();
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		run(50);
	}

	/** types into the focused field, as the soft keyboard would */
	public void text(String words) {
		View f = focused().findFocus();
		if (f instanceof EditText)
			((EditText) f).append(words);
		run(50);
	}

	/** waits, bounded, until the next alarm AlarmManager holds is due, and fires it */
	public boolean alarm(long maxMs) throws Exception {
		ShadowAlarmManager am = alarms();
		ShadowAlarmManager.ScheduledAlarm next = am.peekNextScheduledAlarm();
		if (next == null || next.triggerAtTime - System.currentTimeMillis() > maxMs)
			return false;
		run(Math.max(0, next.triggerAtTime - System.currentTimeMillis()) + 20);
		next = am.getNextScheduledAlarm();
		next.operation.send();
		run(1000);
		return true;
	}

	/** the phone turns face down */
	public void flip() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		for (float z : new float[] { 9.8f, 9.8f, -9.8f })
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, z }).build());
		run(50);
	}

	public void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** a file on the SD card */
	public void file(String path, String text) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** the extras KEY=VALUE, whole numbers as ints, put into the intent */
	static Intent extras(Intent intent, String[] pairs) {
		for (String kv : pairs) {
			String[] p = kv.split("=", 2);
			if (p[1].matches("-?\\d+"))
				intent.putExtra(p[0], Integer.parseInt(p[1]));
			else
				intent.putExtra(p[0], p[1]);
		}
		return intent;
	}

	/** a new intent to AlarmActivity, KEY=VALUE with whole numbers as ints */
	public void intent(String[] pairs) {
		controller.newIntent(extras(new Intent(app, AlarmActivity.class), pairs));
		run(100);
	}

	/** every window on screen, in order, drawn into one picture, as the phone's screen shows them */
	public Bitmap shot() {
		if (frame == null)
			frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(frame);
		c.drawColor(Color.BLACK);
		for (View v : windows()) {
			if (!v.isShown())
				continue;
			int[] o = origin(v);
			c.save();
			c.translate(o[0], o[1]);
			v.draw(c);
			c.restore();
		}
		return frame;
	}

	public void shot(String name) throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** the page on screen, the top window, and any toast, speech or activity started since the last call */
	public String status() {
		String page = activity.isFinishing() || activity.isDestroyed() ? "closed"
				: "activity page " + activity.curPage + (activity.vhome != null ? " vhome page " + activity.vhome.curPage : "");
		View t = top();
		String d = t == null ? "none" : describe(t);
		String s = page + " | top " + (d == null ? t.getClass().getSimpleName() : d);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			s += " | toast " + ShadowToast.getTextOfLatestToast();
		}
		if (SpeechSynthesizer.spoken.size() > spoken) {
			s += " | spoken " + SpeechSynthesizer.spoken.subList(spoken, SpeechSynthesizer.spoken.size());
			spoken = SpeechSynthesizer.spoken.size();
		}
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			s += " | started " + (i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction())
					+ (i.getData() != null ? " " + i.getData() : "") + (i.getType() != null ? " " + i.getType() : "");
		return s;
	}

	/** the view the activity shows */
	public View content() {
		return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** the first view of that class in the top window that takes keys */
	public static <T> T find(Class<T> c) {
		return find(focused(), c);
	}

	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	/** the app's own view that a window shows */
	static String describe(View v) {
		if (!v.getClass().getName().startsWith("android.") && !v.getClass().getName().startsWith("com.android."))
			return v.getClass().getSimpleName();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String d = describe(((android.view.ViewGroup) v).getChildAt(i));
				if (d != null)
					return d;
			}
		return null;
	}
}
