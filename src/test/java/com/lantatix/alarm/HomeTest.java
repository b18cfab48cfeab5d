/*
 * Robolectric tests that drive the app as a user would, by taps, drags, long presses and keys at
 * fixed screen pixels. They then check the activity's page numbers, the stored alarm list and the
 * next AlarmManager entry. Coordinates fit a 1280-pixel-high screen, and list rows are taken as
 * 1280 * 140 / 1845, which is 97 after integer division. home() passes the first-start pages, so
 * most tests begin on the home list with the two alarms the first start stores.
 */
package com.lantatix.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;

import hz.dodo.FileUtil;
import hz.dodo.StrUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The app as a person uses it: first launch, the home list, adding and editing alarms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = Host.LegacyDownloadRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	Host host;

	@Before
	public void setUp() throws Exception {
		// pastFirstStart is not called, so the first launch in a test shows the welcome pages.
		host = new Host(null);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** launched once, through the welcome pages and the tips, onto the home page */
	AlarmActivity home() {
		AlarmActivity at = host.launch();
		// The top-right tap skips the welcome pages and the next tap closes the tips, as the first
		// test checks for the tips.
		host.tap(650, 60);
		host.tap(360, 740);
		return at;
	}

	long nextAlarm() {
		ShadowAlarmManager.ScheduledAlarm next = host.alarms().peekNextScheduledAlarm();
		return next == null ? 0 : next.triggerAtTime;
	}

	List<Alarm> saved() {
		return AlarmUtil.getAlarms(host.app);
	}

	/** the alarm saved last: saveAlarm gives it the highest id */
	Alarm newest() {
		// Linear scan; null only when nothing is stored.
		Alarm last = null;
		for (Alarm am : saved())
			if (last == null || am.id > last.id)
				last = am;
		return last;
	}

	Alarm byId(int id) {
		for (Alarm am : saved())
			if (am.id == id)
				return am;
		return null;
	}

	@Test
	public void firstLaunchShowsWelcomePagesThenHomeAndLaterStartsGoHome() throws Exception {
		AlarmActivity at = host.launch();
		// Page 4 is the welcome pages; two leftward drags reach their third screen, index 2, whose
		// bottom button leads to home page 1 with the tips shown and the clock hidden.
		assertEquals(4, at.curPage);
		host.drag(600, 640, 100, 640);
		host.drag(600, 640, 100, 640);
		assertEquals(2, ((VSplash) host.content()).curPage);
		host.tap(650, 1230);
		assertEquals(1, at.curPage);
		assertTrue(at.vhome.showWXTS);
		assertEquals(View.INVISIBLE, at.container.timeView.getVisibility());

		String files = at.getFilesDir().getAbsolutePath();
		// The first start writes its marker, a volume of 0.8, an interval setting of 2, the
		// shortcut broadcast and two default alarms, 07:30 labelled 起床 and 09:00.
		assertNotNull(FileUtil.isExists(files + ".b_process_first_start"));
		assertEquals("0.8", new FileUtil().read(files + ".set_volume"));
		assertEquals("2", new FileUtil().read(files + ".inte_gap_info"));
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
		List<Alarm> alarms = saved();
		assertEquals(2, alarms.size());
		assertEquals("07:30", StrUtil.formatTimer6(alarms.get(0).alarmTime));
		assertEquals("起床", alarms.get(0).content);
		assertEquals("09:00", StrUtil.formatTimer6(alarms.get(1).alarmTime));

		host.tap(360, 740);
		assertFalse(at.vhome.showWXTS);
		assertEquals(View.VISIBLE, at.container.timeView.getVisibility());
		// the clock ticks each second
		float degree = at.container.timeView.secondDegree;
		// Over 1.1 seconds at least one tick must turn the second hand.
		host.run(1100);
		assertTrue(degree != at.container.timeView.secondDegree);
		at.finish();
		AlarmActivity second = host.launch();
		// With the marker present, a second launch goes straight to home without tips.
		assertEquals(1, second.curPage);
		assertFalse(second.vhome.showWXTS);
	}

	@Test
	public void homeSwitchReschedulesLongPressDeletesAndBackTwiceLeaves() throws Exception {
		AlarmActivity at = home();
		// Both default alarms start closed, so nothing is scheduled.
		assertEquals(0, nextAlarm());
		// 起床 on: the next weekday 7:30
		host.tap(620, 663);
		// The row at y 663 is id 2, the 起床 alarm, and its switch sits at x 620.
		assertTrue(byId(2).open);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nextAlarm());
		assertEquals(7, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, cal.get(Calendar.MINUTE));
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// Wherever today falls, the trigger lands on Monday to Friday.
		assertTrue(day != Calendar.SATURDAY && day != Calendar.SUNDAY);
		// the weekend alarm on and 起床 off: AlarmManager moves to 9:00
		host.tap(620, 765);
		host.tap(620, 663);
		cal.setTimeInMillis(nextAlarm());
		assertEquals(9, cal.get(Calendar.HOUR_OF_DAY));

		// A one-second press opens the delete dialog, which hides the clock; the tap at (540, 740)
		// confirms and leaves only the 09:00 alarm, both on disk and in the view's list.
		host.press(200, 663, 1000);
		assertTrue(at.vhome.isShowDeleteDialog);
		assertEquals(View.INVISIBLE, at.container.timeView.getVisibility());
		host.tap(540, 740);
		assertEquals(1, saved().size());
		assertEquals(1, at.vhome.alarms.size());
		assertEquals("09:00", StrUtil.formatTimer6(saved().get(0).alarmTime));

		host.key("back");
		// The first Back only shows the toast; the second one finishes the activity.
		assertEquals("闹钟:再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(at.isFinishing());
		host.key("back");
		assertTrue(at.isFinishing());
		// closed, it no longer watches the Home key
		host.controller.pause().stop().destroy();
		assertTrue(shadowOf(host.app).getRegisteredReceivers().stream()
				.noneMatch(r -> r.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
	}

	@Test
	public void homeKeyClosesTheApp() throws Exception {
		AlarmActivity at = home();
		host.key("home");
		assertTrue(at.isFinishing());
	}

	@Test
	public void oneTimeAlarmWithDateLabelRingAndNoVibrationIsSavedAndScheduled() throws Exception {
		AlarmActivity at = home();
		// The bottom-centre button opens the add page with the label field shown.
		host.tap(360, 1230);
		assertEquals(DR.addAlarmPage, at.vhome.curPage);
		assertEquals(View.VISIBLE, at.container.promptContent.getVisibility());
		// a year on, via the date page
		host.tap(100, 480);
		assertEquals(DR.dateSetPage, at.vhome.curPage);
		Calendar cal = Calendar.getInstance();
		// The expected date is one year on; the tap at (120, 300) on the date page moves the year,
		// and (650, 50) is the confirm and save tap used in these tests.
		cal.add(Calendar.YEAR, 1);
		host.tap(120, 300);
		host.tap(650, 50);
		assertEquals(DR.addAlarmPage, at.vhome.curPage);
		assertTrue(at.vhome.isHasSetDate);
		// Changes the time; the hour and minute read from vhome afterwards are what the saved
		// alarm must match.
		host.tap(600, 150);
		int hour = at.vhome.hour, minute = at.vhome.minute;
		// the ring picker: the second system ring
		host.tap(100, 580);
		assertEquals(DR.ringSetPage, at.vhome.curPage);
		assertNotNull(at.container.vMyMusicInfosLay.getParent());
		VMyMusicInfosLay lay = at.container.vMyMusicInfosLay;
		// 97 pixels, so rowy is the middle of the second row under the dialog title, 1.5 rows
		// down.
		int rowh = 1280 * 140 / 1845;
		float rowy = lay.rectfInfo.top + lay.dialogtth + rowh * 1.5f;
		host.tap(360, rowy);
		// Tapping a row previews it, so a player exists.
		assertNotNull(at.vhome.player);
		host.tap(600, lay.rectfInfo.bottom - lay.dialogtth / 2);
		assertEquals(DR.addAlarmPage, at.vhome.curPage);
		assertEquals("铃声二", at.vhome.selMicName);
		at.container.promptContent.setText("开会");
		// Turns vibration off, hence vibrate 0 below.
		host.tap(100, 790);
		host.tap(650, 50);

		assertEquals(DR.homePage, at.vhome.curPage);
		Alarm am = newest();
		assertEquals(1, am.type);
		assertEquals("开会", am.content);
		assertEquals(0, am.vibrate);
		assertTrue(am.open);
		// The second system ring, shown as 铃声二, is the classic raw resource.
		assertTrue(am.soundRaw.toString().endsWith("/" + R.raw.classic));
		Calendar got = Calendar.getInstance();
		got.setTimeInMillis(am.alarmTime);
		assertEquals(StrUtil.formatTime1(cal.getTimeInMillis()), StrUtil.formatTime1(am.alarmTime));
		assertEquals(hour, got.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, got.get(Calendar.MINUTE));
		assertEquals(am.alarmTime, nextAlarm());
		// The saved alarm is the one scheduled, the toast tells how long until it rings, and the
		// home list now has three alarms.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("后响铃"));
		assertEquals(3, at.vhome.alarms.size());
		// opened again after a new start and saved, it keeps its date
		at.finish();
		AlarmActivity again = host.launch();
		// Opening the same row after a relaunch and saving it unchanged must not move the stored
		// date.
		host.tap(200, 663);
		assertEquals(am.id, again.vhome.detailAlarm.id);
		host.tap(650, 50);
		assertEquals(am.alarmTime, byId(am.id).alarmTime);
	}

	@Test
	public void backOnDateWeekAndRingPagesDropsTheChange() throws Exception {
		AlarmActivity at = home();
		host.tap(360, 1230);
		int day = at.vhome.day;
		host.tap(100, 480);
		host.tap(600, 300);
		// Back on the date page keeps the old day.
		host.key("back");
		assertEquals(DR.addAlarmPage, at.vhome.curPage);
		assertEquals(day, at.vhome.day);
		// (360, 380) chooses the weekly kind, and (100, 480) then opens the weekday page.
		host.tap(360, 380);
		host.tap(100, 480);
		assertEquals(DR.weekSetPage, at.vhome.curPage);
		host.tap(100, 155);
		host.key("back");
		// The row tapped, held at index 1, stays 0 after Back.
		assertEquals(0, at.vhome.weeksSel[1]);
		host.tap(100, 580);
		// Taps at y 436.5, which is 97 * 3.5 + 97; Back then leaves soundRaw at 0.
		host.tap(360, 1280 * 140 / 1845 * 3.5f + 1280 * 140 / 1845);
		host.key("back");
		assertEquals(DR.addAlarmPage, at.vhome.curPage);
		assertEquals(0, at.vhome.soundRaw);
	}

	/** a weekly alarm added with the weekday page's rows at these heights */
	Alarm addWeekly(AlarmActivity at, String cycle, int... rows) {
		host.tap(360, 1230);
		host.tap(360, 380);
		host.tap(100, 480);
		for (int y : rows)
			host.tap(100, y);
		host.tap(650, 50);
		assertEquals(cycle, at.vhome.cycleType);
		host.tap(650, 50);
		Alarm am = newest();
		assertEquals(3, am.type);
		return am;
	}

	int nextAlarmDay() {
		assertTrue(nextAlarm() > System.currentTimeMillis());
		// The next trigger is in the future and at most seven days away, which is 604,800,000 ms.
		assertTrue(nextAlarm() - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nextAlarm());
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	@Test
	public void weeklyAlarmOnTuesdayAndThursdayIsHeldForTheNextOfThem() throws Exception {
		Alarm am = addWeekly(home(), "周二 周四", 257, 461);
		assertEquals(0, am.workDayType);
		// Field 18 of the stored record holds the weekday picks, 2 and 4 in their own positions.
		assertEquals("0:0:2:0:4:0:0", AlarmUtil.alarmToString(am).split("@")[18]);
		int dow = nextAlarmDay();
		assertTrue(dow == Calendar.TUESDAY || dow == Calendar.THURSDAY);
		// today's weekday alone, at a time that has come: the same day next week
		long now = System.currentTimeMillis();
		int today = StrUtil.formatWeek(now);
		// formatWeek gives Sunday as 0, but Sunday is the last row, so (today + 6) % 7 maps Monday
		// to row 0 at y 155 and Sunday to row 6 at y 767; the time has already come today, so the
		// alarm lands seven days on.
		Alarm next = addWeekly(host.activity, VHome.WEEK_NAMES[today], 155 + 102 * ((today + 6) % 7));
		assertEquals(StrUtil.formatTime1(now + 7 * 24 * 3600 * 1000L), StrUtil.formatTime1(next.alarmTime));
	}

	@Test
	public void workdayAlarmIsHeldForTheNextWorkingDay() throws Exception {
		// Y 869 is the row after Sunday, the working-days choice, stored as workDayType 2.
		Alarm am = addWeekly(home(), "工作日", 869);
		assertEquals(2, am.workDayType);
		int dow = nextAlarmDay();
		assertTrue(dow != Calendar.SATURDAY && dow != Calendar.SUNDAY);
	}

	@Test
	public void alarmOpenedFromTheListTakesANewTimeAndRingAndCanBeDeleted() throws Exception {
		AlarmActivity at = home();
		// The row at y 663 opens 起床 in the detail page.
		host.tap(200, 663);
		assertEquals(DR.complexAlarmPage, at.vhome.curPage);
		assertTrue(at.vhome.isDetail);
		assertEquals("起床", at.container.promptContentNew.getText().toString());
		// One step on: 07:30 becomes 07:31.
		host.tap(600, 150);
		host.tap(100, 460);
		VMyMusicInfosLay lay = at.container.vMyMusicInfosLay;
		// The third row, 2.5 rows down, is the accelerate ring.
		host.tap(360, lay.rectfInfo.top + lay.dialogtth + 1280 * 140 / 1845 * 2.5f);
		host.tap(600, lay.rectfInfo.bottom - lay.dialogtth / 2);
		assertEquals(DR.complexAlarmPage, at.vhome.curPage);
		host.tap(650, 50);
		Alarm am = byId(2);
		assertEquals("07:31", StrUtil.formatTimer6(am.alarmTime));
		assertTrue(am.soundRaw.toString().endsWith("/" + R.raw.accelerate));
		assertTrue(am.open);
		// the weekend alarm takes the SD card's ring; 起床 keeps its own when saved again
		host.tap(200, 765);
		host.tap(100, 460);
		// The tap on the right half of the dialog title switches to the SD card's rings, whose
		// first row is Sunrise.wav.
		host.tap(600, lay.rectfInfo.top + lay.dialogtth / 2);
		host.tap(360, lay.rectfInfo.top + lay.dialogtth + 1280 * 140 / 1845 * 0.5f);
		host.tap(600, lay.rectfInfo.bottom - lay.dialogtth / 2);
		host.tap(650, 50);
		assertTrue(byId(1).soundRaw.toString().endsWith("Sunrise.wav"));
		host.tap(200, 663);
		// Reopened, 起床 shows its own ring, 铃声三, and saving it again keeps accelerate.
		assertEquals("铃声三", at.vhome.selMicName());
		host.tap(600, 150);
		host.tap(650, 50);
		assertTrue(byId(2).soundRaw.toString().endsWith("/" + R.raw.accelerate));

		host.tap(200, 663);
		// (360, 1090) is delete on the detail page; only id 1 remains after the queued work runs.
		host.tap(360, 1090);
		assertEquals(DR.homePage, at.vhome.curPage);
		host.run(100);
		assertEquals(1, saved().size());
		assertEquals(1, saved().get(0).id);
	}

	@Test
	public void calendarLinkOpensTheAddPageAtStartAndWhileRunning() throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 3);
		int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH) + 1, d = cal.get(Calendar.DAY_OF_MONTH);
		// Extra name=value strings as a calendar app sends them, with the month counted from 1.
		String[] link = { "pkgName=com.lantatix.calendar", "year=" + y, "month=" + m, "day=" + d };
		AlarmActivity at = host.launch(link);
		assertEquals(DR.addAlarmPage, at.vhome.curPage);
		// At launch the cycle text is zero-padded yyyy-MM-dd; once the app is running, the same
		// link shows y-m-d unpadded, so month 3 reads -3- rather than -03-.
		assertEquals(StrUtil.formatTime1(cal.getTimeInMillis()), at.vhome.cycleType);
		host.tap(650, 50);
		Alarm am = newest();
		assertEquals(StrUtil.formatTime1(cal.getTimeInMillis()), StrUtil.formatTime1(am.alarmTime));
		// Saving an add page opened from the link finishes the activity instead of returning home.
		assertTrue(at.isFinishing());

		AlarmActivity run = home();
		host.intent(link);
		assertEquals(DR.addAlarmPage, run.vhome.curPage);
		assertEquals(y + "-" + m + "-" + d, run.vhome.cycleType);
		host.key("back");
		// Back on that page leaves the app too.
		assertTrue(run.isFinishing());
	}

	@Test
	public void specialAlarmKeepsItsTimesAndDayGapAndReopensWithThem() throws Exception {
		AlarmActivity at = home();
		host.tap(360, 1230);
		// The special kind is addType 2 on the complex page.
		host.tap(600, 380);
		assertEquals(DR.complexAlarmPage, at.vhome.curPage);
		assertEquals(2, at.vhome.addType);
		// 每天次数 stays 3; 间隔天数 up to 2, a try at 4 dropped by Back
		host.tap(100, 255);
		host.tap(360, 300);
		host.key("back");
		assertEquals(3, at.vhome.repeatDay);
		// Two raises take the day gap to 2, confirmed by (650, 50).
		host.tap(100, 357);
		host.tap(360, 300);
		host.tap(360, 300);
		host.tap(650, 50);
		assertEquals(2, at.vhome.intervalDay);
		// the second time five hours back, before the first: saved in time order
		host.tap(100, 153);
		assertEquals(DR.timeSelPage, at.vhome.curPage);
		// Each tap at (360, 290) moves the time one hour back.
		for (int i = 0; i < 5; i++)
			host.tap(360, 290);
		host.tap(650, 50);
		host.tap(650, 50);

		Alarm am = newest();
		assertEquals(2, am.type);
		assertEquals(2, am.dayGap);
		assertEquals(3, am.onceMores.length);
		assertEquals("07:00", StrUtil.formatTimer6(am.onceMores[0]));
		assertEquals("08:00", StrUtil.formatTimer6(am.onceMores[1]));
		assertEquals("16:00", StrUtil.formatTimer6(am.onceMores[2]));
		// The scheduled trigger is the one AlarmUtil.getOnceMoreAlarmTime2 picks, compared to the
		// second; dayGap 2 is listed as every 3 days, 3 times.
		assertEquals(StrUtil.formatTime2(AlarmUtil.getOnceMoreAlarmTime2(am)), StrUtil.formatTime2(nextAlarm()));
		assertEquals("每3天3次", at.vhome.cycleText(at.vhome.alarms.get(0)));

		host.tap(200, 663);
		assertEquals(DR.complexAlarmPage, at.vhome.curPage);
		assertEquals(3, at.vhome.repeatDay);
		assertEquals(2, at.vhome.intervalDay);
		// Reopened, the settings come back, with the first time's hour at 7.
		assertEquals(7, at.vhome.moreHours[0]);
		host.tap(100, 255);
		// Lowering the count to 2 and saving twice drops one of the times.
		host.tap(360, 420);
		host.tap(650, 50);
		host.tap(650, 50);
		assertEquals(2, byId(am.id).onceMores.length);
	}

	@Test
	public void countdownRunsRingsResetsAndKeepsItsPreset() throws Exception {
		AlarmActivity at = home();
		// The bottom-left button opens the countdown page.
		host.tap(60, 1230);
		assertEquals(DR.countdownPage, at.vhome.curPage);
		// 5 minutes down to 0, 3 seconds up
		for (int i = 0; i < 5; i++)
			host.tap(360, 300);
		for (int i = 0; i < 3; i++)
			host.tap(600, 150);
		at.container.promptContentDownNew.setText("煮面");
		// (360, 1230) starts it: a type 0 alarm with startTime 3, the preset seconds, is saved and
		// scheduled, and the countdown edit page opens with under ten seconds left, hence
		// 剩余00:00:0.
		host.tap(360, 1230);
		assertEquals(DR.countdownEditPage, at.vhome.curPage);
		Alarm am = newest();
		assertEquals(0, am.type);
		assertEquals(3, am.startTime);
		assertEquals("煮面", am.content);
		assertEquals(am.alarmTime, nextAlarm());
		assertTrue(at.vhome.cycleText(am).startsWith("剩余00:00:0"));

		// The 3-second countdown rings within the 10 seconds allowed.
		assertTrue(host.alarm(10000));
		PromptView prompt = Host.find(PromptView.class);
		assertEquals("煮面", prompt.content);
		// 重置: armed, then confirmed
		host.tap(650, 640);
		host.run(300);
		host.tap(650, 640);
		host.run(200);
		// Back on page 15 keeps what the prompt set
		host.key("back");
		// After the reset the alarm is open again and due in the future.
		assertTrue(newest().open);
		assertTrue(newest().alarmTime > System.currentTimeMillis());

		// page 15: 重置, label kept by Back, then a new countdown starts from the preset
		host.tap(200, 663);
		// (360, 800) resets from the edit page and reschedules.
		host.tap(360, 800);
		assertEquals(newest().alarmTime, nextAlarm());
		at.container.promptContentCountdown.setText("午睡");
		host.key("back");
		assertEquals(DR.homePage, at.vhome.curPage);
		assertEquals("午睡", newest().content);
		// A new countdown starts from the preset 3 seconds and the last label.
		host.tap(60, 1230);
		assertEquals(3, at.vhome.cdSec);
		assertEquals("午睡", at.container.promptContentDownNew.getText().toString());
		host.key("back");
		host.tap(200, 663);
		assertEquals(DR.countdownEditPage, at.vhome.curPage);
		// (360, 940) deletes the countdown, leaving the two first-start alarms.
		host.tap(360, 940);
		host.run(100);
		assertEquals(2, saved().size());
	}

	@Test
	public void longListScrollsAndATapAfterScrollingOpensTheRowUnderTheFinger() throws Exception {
		List<Alarm> list = new java.util.ArrayList<Alarm>();
		for (int i = 1; i <= 9; i++) {
			// Nine one-time alarms, one to nine hours on, make the list taller than the screen.
			Alarm am = EngineTest.alarm(i, 1, System.currentTimeMillis() + i * 3600000L, "闹钟" + i);
			list.add(am);
		}
		AlarmUtil.refreshAlarm(list, host.app);
		AlarmActivity at = home();
		assertTrue(at.vhome.totalh > 1280);
		host.drag(360, 1100, 360, 700);
		assertTrue(at.vhome.topy > 0);
		assertEquals(at.vhome.topy, at.vhome.getScrollY());
		// The row under y 663 after scrolling: for example, topy 200, starthI 300, bandh 60 and
		// unith 150 give (663 + 200 - 360) / 150 = 3.
		int row = (int) ((663 + at.vhome.topy - at.vhome.starthI - at.vhome.bandh) / at.vhome.unith);
		host.tap(200, 663);
		assertEquals(DR.complexAlarmPage, at.vhome.curPage);
		assertEquals(at.vhome.alarms.get(row).id, at.vhome.detailAlarm.id);
		host.key("back");
		// Back resets the scroll to the top.
		assertEquals(0, at.vhome.getScrollY());
	}

	@Test
	public void speakOptionWithoutTheSpeechServiceOffersItsInstall() throws Exception {
		AlarmActivity at = home();
		host.tap(360, 1230);
		// Without the speech service installed, the speak option stays off and an install dialog
		// appears; its positive button opens a view intent for the service's package.
		host.tap(100, 990);
		assertFalse(at.vhome.textSpeak);
		android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(100);
		Intent browse = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue(browse.getData().toString().contains("com.iflytek.speechcloud"));

		host.install(com.iflytek.speech.SpeechUtility.SERVICE_PACKAGE, 1);
		host.tap(100, 990);
		// Once the service is installed, the same tap turns the option on.
		assertTrue(at.vhome.textSpeak);
	}

	@Test
	public void ringPickerListScrollsAndPreviewsTheRowTapped() throws Exception {
		AlarmActivity at = home();
		host.tap(360, 1230);
		host.tap(100, 580);
		VMyMusicInfosLay lay = at.container.vMyMusicInfosLay;
		float top = lay.rectfInfo.top + lay.dialogtth;
		// Drags 600 pixels up inside the list.
		host.drag(360, top + 700, 360, top + 100);
		int scrolled = lay.music.topy;
		assertTrue(scrolled > 0);
		int rowh = 1280 * 140 / 1845;
		host.tap(360, top + rowh / 2);
		assertNotNull(at.vhome.player);
		// The first visible row after scrolling: scrolled 300 gives row 300 / 97 = 3, whose file
		// must be the player's data source.
		String url = (String) at.vhome.mylist.get(scrolled / rowh).get("musicFileUrl");
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(host.app, android.net.Uri.parse(url)),
				shadowOf(at.vhome.player).getDataSource());
	}
}
