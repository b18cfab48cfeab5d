/*
 * Drives the running app through Host, tapping points on its 720 x 1280 screen and reading back
 * flag files, toasts, dialogs, the stub server's records and queued downloads. setUp starts a Host
 * with no stored files and marks the first start as done. tearDown stops whichever server
 * host.server holds, so tests that swap servers assign the new one to it. The
 * LegacyDownloadRequest shadow lets downloads land in any SD card folder, and native graphics let
 * Host draw the screen.
 */
package com.lantatix.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import hz.dodo.FileUtil;
import hz.dodo.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Calendar;

/** Settings, about, feedback, and what the app exchanges with its servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = Host.LegacyDownloadRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	Host host;
	String files;

	@Before
	public void setUp() throws Exception {
		// Null: nothing is copied into the app's storage.
		host = new Host(null);
		// The path has no trailing separator, so flag names are joined straight onto it, giving
		// the same paths pastFirstStart writes.
		files = host.pastFirstStart();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	AlarmActivity settings() {
		AlarmActivity at = host.launch();
		// The lower-right tap opens settings on the home view.
		host.tap(600, 1230);
		assertEquals(DR.setPage, at.vhome.curPage);
		return at;
	}

	/** the download queued last: ids run on across the JVM */
	static DownloadManager.Request lastRequest(DownloadManager dm) {
		DownloadManager.Request found = null;
		// All 10000 ids are checked and the highest one found wins.
		for (long id = 0; id < 10000; id++)
			if (shadowOf(dm).getRequest(id) != null)
				found = shadowOf(dm).getRequest(id);
		return found;
	}

	boolean exists(String name) {
		return FileUtil.isExists(files + name) != null;
	}

	@Test
	public void settingsSwitchesWriteTheirFilesAndTheSliderIsKept() throws Exception {
		AlarmActivity at = settings();
		assertEquals(View.VISIBLE, at.container.volumeView.getVisibility());
		// Each switch tap creates that switch's flag file.
		host.tap(600, 230);
		assertTrue(exists(".alarm_reversal_turnoff"));
		host.tap(600, 334);
		assertTrue(exists(".alarm_turnoff_speaktime"));
		host.tap(600, 545);
		assertTrue(exists(".alarm_silence_ringing"));
		assertTrue(at.vhome.isSelienceRing);
		host.tap(600, 750);
		assertTrue(exists(".integapswitch"));
		// A second tap on the same switch deletes the file again.
		host.tap(600, 750);
		assertFalse(exists(".integapswitch"));
		// 延迟间隔 5 -> 10 -> 3 minutes, 延迟次数 5 -> 1
		host.tap(600, 854);
		host.tap(600, 854);
		// The file holds the index "1", which getInteDelayTime turns into 180000 ms.
		assertEquals("1", new FileUtil().read(files + ".inte_gap_info"));
		assertEquals(3 * 60000, AlarmUtil.getInteDelayTime(host.app));
		host.tap(600, 958);
		assertEquals("1", new FileUtil().read(files + ".inte_gap_count"));

		// released left of the track: the least, 25%
		host.tap(60, 620);
		assertEquals(0.25f, Float.parseFloat(new FileUtil().read(files + ".set_volume")), 0.001f);
		host.tap(400, 620);
		float ratio = Float.parseFloat(new FileUtil().read(files + ".set_volume"));
		// The track spans 15% to 85% of the 720 width: it starts at 108 and is 504 long, so x =
		// 400 gives (400 - 108) / 504 ≈ 0.579.
		assertEquals((400 - 720 * 0.15f) / (720 * 0.7f), ratio, 0.001f);
		host.key("back");
		assertEquals(View.INVISIBLE, at.container.volumeView.getVisibility());
		// curX is moved away so that the check after reopening proves it was rebuilt from the
		// saved ratio: 108 + 0.579 * 504 ≈ 400.
		at.container.volumeView.setCurX(0);
		host.tap(600, 1230);
		assertEquals(400, at.container.volumeView.curX, 1);

		host.tap(470, 750);
		HelpView help = Host.find(HelpView.class);
		assertNotNull(help);
		// A tap inside the help window closes it.
		host.tap(360, 758);
		assertNull(Host.find(HelpView.class));
	}

	@Test
	public void aboutChecksForUpdatesAndOpensTheFunctionPage() throws Exception {
		AlarmActivity at = settings();
		host.tap(360, 1062);
		assertEquals(DR.aboutusPage, at.vhome.curPage);
		// The function list opens on activity page 2.
		host.tap(200, 560);
		assertEquals(2, at.curPage);
		host.tap(200, 640);
		// The wait lets the update request reach the stub server and its reply reach the app.
		host.run(1500);
		assertEquals("闹钟:当前已是最新版本", ShadowToast.getTextOfLatestToast());

		File data = new File("target/catalogue-test");
		Host.copy(new File("stubs/host/data"), data);
		// A catalogue entry with version 2 makes the next check offer an update.
		Files.write(new File(data, "catalogue.txt").toPath(), "com.lantatix.alarm 2 Qeek_alarm.apk\n".getBytes());
		host.stop();
		// The new server is stored in host.server so tearDown stops this one.
		host.server = new host.ServerStub(data);
		host.server.start();
		host.tap(200, 640);
		host.run(1500);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertTrue(offer.isShowing());
		// Accepting the offer queues a download, whose URL is built from the catalogue's file
		// name.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(100);
		DownloadManager dm = (DownloadManager) at.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://update.example/apk/Qeek_alarm.apk",
				shadowOf(lastRequest(dm)).getUri().toString());

		host.tap(200, 535);
		assertEquals(5, at.curPage);
		assertTrue(host.content() instanceof VFunction);
		host.key("back");
		assertEquals(2, at.curPage);
		// The top-left tap leaves page 2 for page 1 and the settings view.
		host.tap(50, 50);
		assertEquals(1, at.curPage);
		assertEquals(DR.setPage, at.vhome.curPage);
	}

	@Test
	public void feedbackIsRefusedEmptySentToTheLogServerAndReturnsHome() throws Exception {
		AlarmActivity at = settings();
		host.tap(360, 1062);
		host.tap(200, 665);
		assertEquals(3, at.curPage);
		VFeedback feedback = (VFeedback) host.content();
		// The tap focuses the content field and opens the soft keyboard.
		host.tap(360, 300);
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) host.app
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(feedback.contentEdit.isFocused());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// With empty content the send is refused with a toast.
		host.tap(650, 50);
		assertEquals("闹钟:请填写您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// the contact left empty
		feedback.contentEdit.setText("铃声太小&声音=50%");
		host.tap(650, 50);
		host.run(1000);
		assertEquals("闹钟:发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.records.contains("action=feedback&content="
				+ URLEncoder.encode("铃声太小&声音=50%", "UTF-8") + "&tel=&channel=C00"));
		// After the success toast the app returns to page 1 on its own within this wait.
		host.run(2200);
		assertEquals(1, at.curPage);
	}

	@Test
	public void feedbackWithoutTheServerFails() throws Exception {
		settings();
		host.tap(360, 1062);
		host.tap(200, 665);
		// With the server stopped, the post cannot connect.
		host.stop();
		((VFeedback) host.content()).contentEdit.setText("铃声太小");
		host.tap(650, 50);
		host.run(1000);
		assertEquals("闹钟:发送失败", ShadowToast.getTextOfLatestToast());
		// Starting the server again leaves it as setUp had it for tearDown.
		host.server.start();
	}

	@Test
	public void launchIsReportedOnceADayAndKeptWhileOffline() throws Exception {
		AlarmActivity at = host.launch();
		host.run(500);
		assertEquals(1, host.server.records.stream().filter(r -> r.startsWith("action=launcher")).count());
		assertNotNull(new FileUtil().readPrivate(host.app, ".auto_update"));
		at.finish();
		host.launch();
		host.run(500);
		// A second launch on the same day posts no new record.
		assertEquals(1, host.server.records.stream().filter(r -> r.startsWith("action=launcher")).count());

		// offline: the record is kept and goes with the next post
		new File(files + ".launchtime").delete();
		host.network(false);
		host.launch();
		host.run(300);
		assertEquals(1, host.server.records.stream().filter(r -> r.startsWith("action=launcher")).count());
		host.network(true);
		// Any post made after the network returns carries the kept record with it.
		new hz.dodo.PostLog(null, host.app).post(0, "action=test", "");
		host.run(1000);
		assertEquals(2, host.server.records.stream().filter(r -> r.startsWith("action=launcher")).count());
	}

	@Test
	public void holidayTableIsFetchedAndCachedOrTakenFromTheAppWhenOffline() throws Exception {
		// the server holds this year's table
		int year = Calendar.getInstance().get(Calendar.YEAR);
		File data = new File("target/holiday-test");
		new File(data, "holiday").mkdirs();
		// The stub server holds only this year's table.
		Files.write(new File(data, "holiday/" + year + ".txt").toPath(), ("[" + year + "_2]1#1,2").getBytes());
		host.stop();
		host.server = new host.ServerStub(data);
		host.server.start();
		host.launch();
		host.run(1000);
		// The fetched table is cached in shared preferences under "holiday" plus the year.
		String cached = SPUtil.getString(host.app, "com.lantatix.alarm", "holiday" + year, null);
		assertNotNull(cached);
		assertTrue(cached.startsWith("[" + year + "_2]"));

		host.network(false);
		// Clearing the singleton makes getInstance build a new one, which has to load the table
		// again.
		DataMng.mThis = null;
		new File(files + ".holiday").delete();
		DataMng.getInstance(host.app);
		// With no network and no cached file, the table comes from the app itself and starts with
		// "[2014_1]".
		assertTrue(new FileUtil().read(files + ".holiday").startsWith("[2014_1]"));
		host.network(true);
	}

	@Test
	public void companionAppsAreQueuedAndAFinishedDownloadIsInstalled() throws Exception {
		host.launch();
		DataMng.weather = false;
		DataMng.speak = true;
		// With these two flags set, downLoad queues the weather app's apk, as the URL check below
		// shows.
		DataMng.getInstance(host.app).downLoad();
		// The wait lets Host fetch the file and send DOWNLOAD_COMPLETE, to which the app responds
		// by starting an install.
		host.run(1000);
		DownloadManager.Request request = shadowOf(DataMng.downloadManager).getRequest(DataMng.downloadId);
		assertEquals("http://update.example/apk/Qeek_weather_1_0_9.apk", shadowOf(request).getUri().toString());
		// the host finishes the download as a phone does
		Intent install = shadowOf(host.app).getNextStartedActivity();
		// The install intent carries the package-archive MIME type and points at the downloaded
		// file's name.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().toString().endsWith(DataMng.DOWNLOAD_WEATHER_NAME));
	}
}
