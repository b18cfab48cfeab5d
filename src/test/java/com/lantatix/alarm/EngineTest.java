/*
 * Robolectric tests of the alarm engine. Each test gets a Host already past the first start and
 * stores its alarms with AlarmUtil.refreshAlarm before launching the activity. It then reads what
 * AlarmManager holds, the DataMng singleton's state, the views found on screen and the vibrator.
 * Times are relative to the current clock, so the tests hold whenever they run.
 */
package com.lantatix.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;

import hz.dodo.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alarm engine (LaunchService, DataMng, AlarmReceiver) scheduling and ringing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = Host.LegacyDownloadRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	Host host;
	String files;

	@Before
	public void setUp() throws Exception {
		host = new Host(null);
		// Keeps the files path that settings files are named from; the tests append names such as
		// ".inte_gap_info" to it directly.
		files = host.pastFirstStart();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Builds an open alarm with the given id, type, time and label, ringing 30 seconds with
	 * vibration and the soft ring, and with no weekdays set.
	 */
	static Alarm alarm(int id, int type, long time, String content) {
		Alarm am = new Alarm();
		am.id = id;
		am.type = type;
		am.alarmTime = time;
		am.content = content;
		am.open = true;
		am.ringTime = 30000;
		am.vibrate = 1;
		am.soundRaw = Uri.parse("android.resource://com.lantatix.alarm/" + R.raw.soft);
		am.weeks = new int[7];
		return am;
	}

	/** the app started with these alarms in its list, as a phone keeps them */
	AlarmActivity launchWith(Alarm... alarms) {
		AlarmUtil.refreshAlarm(new ArrayList<Alarm>(Arrays.asList(alarms)), host.app);
		return host.launch();
	}

	long next() {
		ShadowAlarmManager.ScheduledAlarm next = host.alarms().peekNextScheduledAlarm();
		// Peeks without removing, so repeated calls see the same entry; 0 means nothing is
		// scheduled.
		return next == null ? 0 : next.triggerAtTime;
	}

	boolean vibrating() {
		return shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void serviceSchedulesTheNextOpenAlarmAndChangeDeleteAndTimeChangeReschedule() throws Exception {
		long now = System.currentTimeMillis();
		Alarm later = alarm(1, 1, now + 3600000, "晚");
		Alarm sooner = alarm(2, 1, now + 1800000, "早");
		// Due first, at ten minutes, but closed, so it must not be scheduled until it is opened.
		Alarm off = alarm(3, 1, now + 600000, "关");
		off.open = false;
		launchWith(later, sooner, off);
		assertNotNull(DataMng.mThis);
		// The open alarm at thirty minutes wins over the one at sixty.
		assertEquals(sooner.alarmTime, next());

		host.app.sendBroadcast(new Intent(DR.ACTION_DEL_ALARM).putExtra("id", 2));
		host.run(100);
		assertEquals(later.alarmTime, next());
		assertEquals(2, AlarmUtil.getAlarms(host.app).size());

		List<Alarm> list = AlarmUtil.getAlarms(host.app);
		// After id 2 is deleted the stored list is later then off, so index 1 is the closed alarm.
		list.get(1).open = true;
		AlarmUtil.refreshAlarm(list, host.app);
		host.app.sendBroadcast(new Intent(DR.CHANGE));
		host.run(100);
		assertEquals(off.alarmTime, next());

		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		host.run(100);
		// After a clock change the earliest open alarm is still the one held.
		assertEquals(off.alarmTime, next());
	}

	@Test
	public void missedOneTimeAlarmIsSwitchedOffAndCounted() throws Exception {
		long now = System.currentTimeMillis();
		Alarm missed = alarm(1, 1, now - 3600000, "开会");
		// Type 3 with every weekday set stays open though its time has passed; the one-time alarm
		// an hour late is switched off and counted as 1 on the missed view.
		Alarm weekly = alarm(2, 3, now - 3600000, "");
		weekly.weeks = new int[] { 7, 1, 2, 3, 4, 5, 6 };
		launchWith(missed, weekly);
		PassView pass = Host.find(PassView.class);
		assertNotNull(pass);
		assertEquals("1", pass.content);
		host.run(200);
		List<Alarm> list = AlarmUtil.getAlarms(host.app);
		for (Alarm am : list)
			assertEquals(am.id == 2, am.open);
	}

	@Test
	public void dueAlarmRingsVibratesAndSnoozesFiveMinutesWithTheFloatingIcon() throws Exception {
		Alarm am = alarm(1, 1, System.currentTimeMillis() + 5000, "开会");
		launchWith(am);
		// The alarm is due five seconds on; host.alarm(10000) must report true before the ring is
		// checked.
		assertTrue(host.alarm(10000));
		PromptView prompt = Host.find(PromptView.class);
		assertNotNull(prompt);
		assertEquals("开会", prompt.content);
		assertNotNull(DataMng.mThis.player);
		assertTrue(vibrating());
		// 5 minutes: armed, then confirmed
		host.tap(100, 640);
		host.run(300);
		host.tap(100, 640);
		host.run(300);
		assertNull(Host.find(PromptView.class));
		assertTrue(DataMng.mThis.isAddFloatView);
		long snooze = next() - System.currentTimeMillis();
		// Some time passes after the snooze is scheduled, so the gap is just under five minutes
		// and above four.
		assertTrue(snooze > 4 * 60000 && snooze <= 5 * 60000);
		// the floating icon reopens the dialog, and a slide closes the alarm
		VFloat icon = DataMng.mThis.vFloat;
		int[] o = Host.origin(icon);
		host.tap(o[0] + icon.getWidth() / 2, o[1] + icon.getHeight() / 2);
		prompt = Host.find(PromptView.class);
		assertNotNull(prompt);
		// Height of the close slider in screen pixels, taken from the prompt's own layout fields;
		// the drag below runs from x 120 to 700 across it, offset by the focused window's origin.
		float y = prompt.btnCloseCenh - prompt.fh * 90 / 1845 + prompt.btnClose.getHeight() / 2;
		int[] p = Host.origin(Host.focused());
		host.drag(120 + p[0], y + p[1], 700 + p[0], y + p[1]);
		host.run(300);
		assertNull(Host.find(PromptView.class));
		// a one-time alarm closed is taken off the list
		assertTrue(AlarmUtil.getAlarms(host.app).isEmpty());
	}

	@Test
	public void leftAloneTheAlarmRingsAgainAfterTheIntervalAndEndsInTheNumberGame() throws Exception {
		// Written before launch so the engine reads them; with ringTime 1000 the ring ends inside
		// the 1500 ms run that follows, and the alarm is moved three minutes on with
		// delayRingedCount 1.
		new FileUtil().write("1", files + ".inte_gap_info");
		new FileUtil().write("1", files + ".inte_gap_count");
		Alarm am = alarm(1, 1, System.currentTimeMillis() + 5000, "起床");
		am.ringTime = 1000;
		launchWith(am);
		long first = next();
		assertTrue(host.alarm(10000));
		assertNotNull(Host.find(PromptView.class));
		host.run(1500);
		// the next ring is 3 minutes on
		assertEquals(first + 3 * 60000, DataMng.mThis.currentAlarm.alarmTime);
		assertEquals(1, DataMng.mThis.currentAlarm.delayRingedCount);
		assertEquals(first + 3 * 60000, next());
		// the last time: the number game
		host.alarms().getNextScheduledAlarm();
		DataMng.mThis.currentAlarm.alarmTime = System.currentTimeMillis();
		host.app.sendBroadcast(new Intent(DR.ACTION));
		host.run(1500);
		NewPromptView game = Host.find(NewPromptView.class);
		assertNotNull(game);
	}

	@Test
	public void flipStopsTheRingUnlessFlipToStopIsOff() throws Exception {
		host.install(SpeechUtility.SERVICE_PACKAGE, 1);
		Alarm am = alarm(1, 1, System.currentTimeMillis() + 5000, "");
		launchWith(am);
		assertTrue(host.alarm(10000));
		assertNotNull(DataMng.mThis.player);
		host.flip();
		host.run(500);
		assertNull(DataMng.mThis.player);
		String spoken = String.join("|", SpeechSynthesizer.spoken);
		// The spoken time must contain both the hour word and the minute word.
		assertTrue(spoken, spoken.contains("点") && spoken.contains("分"));
	}

	@Test
	public void withFlipToStopOffAFlipLeavesTheRing() throws Exception {
		// An empty marker file is enough to turn flip-to-stop off.
		new File(files + ".alarm_reversal_turnoff").createNewFile();
		Alarm am = alarm(1, 1, System.currentTimeMillis() + 5000, "");
		launchWith(am);
		assertTrue(host.alarm(10000));
		host.flip();
		assertNotNull(DataMng.mThis.player);
	}

	@Test
	public void labelIsSpokenAndTheWeatherReportReadWithItsStopDialog() throws Exception {
		host.install(SpeechUtility.SERVICE_PACKAGE, 1);
		host.install("com.lantatix.weather", 10);
		// Weather text placed where the alarm reads it; it is spoken only after the prompt is
		// closed by the slide.
		host.file("dodo/.weather/.readData/.readData", "今天晴,十五度");
		Alarm am = alarm(1, 1, System.currentTimeMillis() + 5000, "吃药");
		am.textSpeak = true;
		am.focusWeather = true;
		launchWith(am);
		assertTrue(host.alarm(10000));
		host.run(3000);
		assertTrue(SpeechSynthesizer.spoken.toString(), SpeechSynthesizer.spoken.contains("吃药"));
		PromptView prompt = Host.find(PromptView.class);
		float y = prompt.btnCloseCenh - prompt.fh * 90 / 1845 + prompt.btnClose.getHeight() / 2;
		int[] p = Host.origin(Host.focused());
		host.drag(120 + p[0], y + p[1], 700 + p[0], y + p[1]);
		host.run(3000);
		assertTrue(SpeechSynthesizer.spoken.toString(), SpeechSynthesizer.spoken.contains("今天晴,十五度"));
		assertNotNull(Host.find(CloseWeatherView.class));
	}
}
