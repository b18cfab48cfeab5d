/*
 * Runs library code directly, outside the app's screens: the pinyin grouping of names, the holiday
 * list reader, the speech binder interfaces, the string and date formatters, the file helpers and
 * the alarm list's text form. Each test builds its own input and checks returned values. The
 * speech test sends every call through a wrapping Binder, so the Stub's unmarshalling and the
 * Proxy's marshalling both run, and the callbacks record what arrived in one shared list.
 */
package com.lantatix.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.business.speech.ISpeechService;
import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.RecognizerResult;

import hz.dodo.FileUtil;
import hz.dodo.StrUtil;
import hz.dodo.pinyin.SortGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The public calls the app does not make itself, and the formats its files rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS)
public class LibraryTest {

	@Test
	public void namesAreGroupedByPinyinWithOthersLast() {
		// Each group is a pair of pinyin and name, sorted by pinyin, so wanglaohu comes before
		// xiaobai; a name that does not start with a Chinese character goes under "#" after them.
		List<String[]> groups = new SortGroup().group(Arrays.asList("1ab", "小白", "王老虎"));
		assertArrayEquals(new String[] { "wanglaohu", "王老虎" }, groups.get(0));
		assertArrayEquals(new String[] { "xiaobai", "小白" }, groups.get(1));
		assertArrayEquals(new String[] { "#", "1ab" }, groups.get(2));
		// A list of a single name gives null, not one group, so callers must handle null.
		assertNull(new SortGroup().group(Arrays.asList("小白")));
	}

	@Test
	public void holidayListGivesTodaysLine() throws Exception {
		Calendar cal = Calendar.getInstance();
		// The yyyy_MM_dd key matches the first '&' field of a list line.
		String today = new java.text.SimpleDateFormat("yyyy_MM_dd").format(cal.getTime());
		cal.add(Calendar.DATE, 1);
		String tomorrow = new java.text.SimpleDateFormat("yyyy_MM_dd").format(cal.getTime());
		// A byte-order mark, CRLF line ends and a non-matching first line: the reader must skip
		// all three to reach today's line.
		byte[] list = ("\uFEFF" + tomorrow + "&明天\r\n" + today + "&今天&休").getBytes("UTF-8");
		assertArrayEquals(new String[] { today, "今天", "休" },
				AnalysisHoliday.getInfo(new ByteArrayInputStream(list)));
		// When no line is for today, the result is an empty array, not null.
		assertEquals(0, AnalysisHoliday.getInfo(new ByteArrayInputStream((tomorrow + "&明天").getBytes("UTF-8"))).length);
		// a long list: 今 lies across the first 4096 bytes' end
		char[] pad = new char[4095 - today.length() - 1 - tomorrow.length() - 3];
		Arrays.fill(pad, 'x');
		// With 10-character dates the pad is 4095 - 10 - 1 - 10 - 3 = 4071 chars, so today's line
		// starts at byte 4084, its '&' sits at 4094, and the three UTF-8 bytes of 今 span offsets
		// 4095 to 4097, crossing the 4096 mark.
		list = (tomorrow + "&" + new String(pad) + "\r\n" + today + "&今天&休").getBytes("UTF-8");
		assertArrayEquals(new String[] { today, "今天", "休" },
				AnalysisHoliday.getInfo(new ByteArrayInputStream(list)));
	}

	/** a binder from another process: no local interface, so asInterface hands out the Proxy */
	static IBinder remote(final Binder stub) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Forwarding into the stub's transact runs its onTransact, which unmarshals what
				// the Proxy wrote into the parcel.
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void speechBinderInterfacesMarshalThroughStubAndProxy() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		IRecognitionListener.Stub listener = new IRecognitionListener.Stub() {
			public void onBeginningOfSpeech() {
			}

			public void onEndOfSpeech() {
			}

			public void onVolumeChanged(int v) {
				got.add(v);
			}

			public void onError(int errorCode) {
			}

			public void onResults(List<RecognizerResult> results) {
				got.add(results.get(0).text + "/" + results.get(0).confidence);
			}

			public void onSearchResults(List<RecognizerResult> result, int errorcode) {
			}

			public void onPartialResults(List<RecognizerResult> results) {
			}

			public void onUploadCustomData(String result, int errorcode, int languageMode) {
			}

			public void onDownloadCustomData(byte[] data, int errorcode) {
			}
		};
		IRecognitionListener proxy = IRecognitionListener.Stub.asInterface(remote(listener));
		// asInterface found no local interface on the wrapper, so it returned a Proxy rather than
		// the listener itself.
		assertTrue(proxy != listener);
		// The RecognizerResult list is parcelled across; the listener records its text and
		// confidence as "text/confidence".
		proxy.onResults(Arrays.asList(new RecognizerResult("打开闹钟", 90)));
		proxy.onVolumeChanged(7);
		// Both calls reached the listener before returning and in call order.
		assertEquals(Arrays.asList("打开闹钟/90", 7), got);

		ISpeechService.Stub service = new ISpeechService.Stub() {
			public void startRecognize(Intent intent, IRecognitionListener l) throws RemoteException {
				l.onVolumeChanged(intent.getIntExtra("v", 0));
			}

			public void uploadCustomData(String[] data, String type, IRecognitionListener l) {
			}

			public boolean buildGrammar(int id, byte[] grammar) {
				return grammar.length == id;
			}

			public int addLexicon(int lexId, String name, String[] items, String[] ph, int baseId, String[] dep) {
				return lexId + items.length + baseId;
			}

			public void searchText(String type, String text, IRecognitionListener l) {
			}

			public boolean isSpeaking(ITtsListener l) {
				return true;
			}

			public void speak(String text, String[] params, ITtsListener l) {
				got.add(text + params.length);
			}

			public int stopSpeak(ITtsListener l) {
				return 3;
			}

			public boolean isRecognizing(IRecognitionListener l) {
				return false;
			}

			public void abortRecognize(IRecognitionListener l) {
			}

			public void stopRecognize(IRecognitionListener l) {
			}
		};
		ISpeechService speech = ISpeechService.Stub.asInterface(remote(service));
		got.clear();
		// The listener is sent as a binder argument, and the service's callback through it records
		// the extra's value, 5.
		speech.startRecognize(new Intent().putExtra("v", 5), listener);
		// A null ITtsListener passes through; two params give "你好2".
		speech.speak("你好", new String[] { "a", "b" }, null);
		assertEquals(Arrays.asList(5, "你好2"), got);
		assertTrue(speech.buildGrammar(2, new byte[2]));
		// The result is lexId + items.length + baseId = 1 + 2 + 6 = 9.
		assertEquals(9, speech.addLexicon(1, "n", new String[] { "x", "y" }, new String[0], 6, new String[0]));
		assertTrue(speech.isSpeaking(null));
		assertEquals(3, speech.stopSpeak(null));
	}

	@Test
	public void formatsTheFilesAndSchedulesReadAreKept() throws Exception {
		Calendar cal = Calendar.getInstance();
		// Sunday 7 March 2027, 09:05:03, local time.
		cal.set(2027, Calendar.MARCH, 7, 9, 5, 3);
		long t = cal.getTimeInMillis();
		assertEquals("2027-03-07", StrUtil.formatTime1(t));
		assertEquals("2027-03-07 09:05:03", StrUtil.formatTime2(t));
		assertEquals("09:05", StrUtil.formatTimer6(t));
		assertEquals(0, StrUtil.formatWeek(t));
		// formatDay is the day of the year, 31 + 28 + 7 = 66, and formatWeek gives 0 for this
		// Sunday.
		assertEquals(66, StrUtil.formatDay(t));
		// The fraction is cut, not rounded: 57.9 gives 57.
		assertEquals("57%", StrUtil.formatProgress(0.579f));

		FileUtil fu = new FileUtil();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		String path = dir + "/a/b/.x";
		// For a path whose folders do not exist, isExists gives null, fileLastModify gives 0 and
		// read gives null.
		assertNull(FileUtil.isExists(path));
		assertEquals(0, FileUtil.fileLastModify(path));
		assertNull(fu.read(path));
		// write returns 0, and the read that follows shows it made the missing a/b folders.
		assertEquals(0, fu.write("闹钟", path));
		assertEquals("闹钟", fu.read(path));
		// writePublic and readPrivate use the same file in the files folder, as the next check
		// confirms.
		fu.writePublic(RuntimeEnvironment.getApplication(), ".alarm_list", "1@2");
		assertEquals("1@2", fu.readPrivate(RuntimeEnvironment.getApplication(), ".alarm_list"));
		assertTrue(new File(dir, ".alarm_list").canRead());

		Alarm am = EngineTest.alarm(4, 3, t, "跑步");
		am.weeks = new int[] { 7, 0, 2, 0, 4, 0, 0 };
		am.workDayType = 2;
		// A round trip through the text form keeps content, the week array and workDayType.
		Alarm back = AlarmUtil.strToAlarm(AlarmUtil.alarmToString(am));
		assertEquals("跑步", back.content);
		assertArrayEquals(am.weeks, back.weeks);
		assertEquals(2, back.workDayType);

		// a list with a bad field keeps its alarms when one is added
		fu.writePublic(RuntimeEnvironment.getApplication(), ".alarm_list", AlarmUtil.alarmToString(am).replace("@30000@", "@30s@"));
		// The "30s" field cannot be parsed, so getAlarms gives null for the whole list.
		assertNull(AlarmUtil.getAlarms(RuntimeEnvironment.getApplication()));
		AlarmUtil.saveAlarm(EngineTest.alarm(0, 1, t, "开会"), RuntimeEnvironment.getApplication());
		List<Alarm> kept = AlarmUtil.getAlarms(RuntimeEnvironment.getApplication());
		assertEquals(2, kept.size());
		// saveAlarm kept the unreadable alarm along with the new one, but their order is not
		// fixed, so either position is accepted.
		assertTrue(kept.get(0).content.equals("跑步") || kept.get(1).content.equals("跑步"));
	}
}
