/*
 * Receives the alarm broadcasts and applies each to the shared DataMng state: deleting an alarm,
 * re-arming after a change, ringing, and re-planning after the system clock changes. The ring path
 * acts only when the current alarm's time fell within the last minute. It then switches off other
 * overdue alarms and drives the sound through handler messages. When smart delay is on, it moves
 * the alarm's time forward so it rings again.
 */
package com.lantatix.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hz.dodo.Logger;
import hz.dodo.StrUtil;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Looked up lazily on the first broadcast and kept on this receiver instance for later ones.
	 */
	DataMng dataMng;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("DataMng", "收到广播");
		if (intent == null) {
			return;
		}
		if (dataMng == null) {
			dataMng = DataMng.getInstance(context);
		}
		String action = intent.getAction();
		Logger.i("收到广播-->" + action);
		if (DR.ACTION_DEL_ALARM.equals(action)) {
			// A missing extra gives -1, so nothing matches the current alarm's id below.
			int delAlarm_id = intent.getIntExtra("id", -1);
			dataMng.deleteFinishAlarmById(delAlarm_id);
			// Only when the deleted alarm is the one armed: its pending ring broadcast is
			// cancelled and scheduling is redone.
			if (dataMng.currentAlarm != null && dataMng.currentAlarm.id == delAlarm_id) {
				dataMng.cancelAlarm(context, DR.ACTION);
				dataMng.afterChangeAlarm();
			}
			dataMng.setCurrentAlarm();
			context.sendBroadcast(new Intent(DR.REFRESH_ACTION));
		} else if (DR.CHANGE.equals(action)) {
			dataMng.afterChangeAlarm();
		}
		// 执行响铃逻辑
		else if (DR.ACTION.equals(action)) {
			try {
				Logger.i(StrUtil.formatTime2(System.currentTimeMillis()) + "收到响铃广播，执行响铃逻辑1");
				if (dataMng.currentAlarm != null) {
					// Rings only if alarmTime is not in the future and at most 60000 ms old. For
					// example, with alarmTime 07:00:00, a broadcast at 07:00:40 rings, but one at
					// 07:01:30 falls to the else branch.
					if (System.currentTimeMillis() - dataMng.currentAlarm.alarmTime <= 60 * 1000
							&& dataMng.currentAlarm.alarmTime <= System.currentTimeMillis()) {
						Logger.i(StrUtil.formatTime2(System.currentTimeMillis()) + "收到响铃广播，执行响铃逻辑2");
						long curTime = System.currentTimeMillis();
						boolean isRefresh = false;
						for (int i = 0; i < dataMng.alarmList.size(); i++) {
							Alarm alarm = dataMng.alarmList.get(i);
							// Other alarms of type 0 or 1 whose time has passed are closed; the
							// current alarm is excluded by id.
							if ((alarm.type == 1 || alarm.type == 0)
									&& alarm.alarmTime <= curTime && alarm.id != dataMng.currentAlarm.id) {
								alarm.open = false;
								isRefresh = true;
							}
						}

						dataMng.setPhoneStateListener(true);

						if (isRefresh) {
							AlarmUtil.refreshAlarm(dataMng.alarmList, context);
							context.sendBroadcast(new Intent(DR.REFRESH_ACTION));
						}
						// Speech happens only on the first ring of this alarm, before any delayed
						// repeats.
						if (dataMng.currentAlarm.textSpeak && dataMng.currentAlarm.delayRingedCount == 0) {
							dataMng.isFirstRing = false;
							dataMng.ttsUtil.Speaking(",", "");
						}
						dataMng.unWake();
						dataMng.dismissDialog();

						context.sendBroadcast(new Intent("alarm_ringing"));

						// Drops a stop message still pending from an earlier ring, which would
						// otherwise cut this ring short.
						dataMng.handler.removeMessages(DR.msg_cancel_playsound);
						long delayTime = AlarmUtil.getInteDelayTime(context);
						Logger.i(StrUtil.formatTime2(System.currentTimeMillis()) + "收到响铃广播，执行响铃逻辑4");
						dataMng.delayRingCount = dataMng.getDelayRingCount();

						// Once the delay count is used up, goes straight to the long-ring message.
						// Otherwise a normal ring starts after 500 ms and is stopped after
						// ringTime ms.
						if (delayTime != 0
								&& dataMng.currentAlarm.delayRingedCount >= dataMng.delayRingCount) {
							dataMng.isFirstRing = true;
							dataMng.handler.sendEmptyMessage(DR.msg_before_long_ring);
						} else {
							dataMng.handler.sendEmptyMessageDelayed(DR.msg_normal_ring, 500);
							dataMng.handler.sendEmptyMessageDelayed(DR.msg_cancel_playsound,
									dataMng.currentAlarm.ringTime);
							Logger.i(StrUtil.formatTime2(System.currentTimeMillis()) + " 发送响铃消息结束");
						}

						// 启用智能延后且未达到延后次数时，推迟下次响铃
						if (delayTime != 0 && dataMng.currentAlarm.type != 0
								&& dataMng.currentAlarm.delayRingedCount < dataMng.delayRingCount) {
							// 已经响铃的次数加1,下次响铃时间加上延后间隔
							dataMng.currentAlarm.delayRingedCount = dataMng.currentAlarm.delayRingedCount + 1;
							// For example, with delayTime 300000 an alarm at 07:00 next rings at
							// 07:05. Type 0 alarms are never pushed back.
							dataMng.currentAlarm.alarmTime = dataMng.currentAlarm.alarmTime + delayTime;
							Logger.i("智能延后,此次是第:" + dataMng.currentAlarm.delayRingedCount
									+ "次下次响铃时间："
									+ StrUtil.formatTime2(dataMng.currentAlarm.alarmTime));
						}
					} else {
						// A stale broadcast clears the current alarm in memory and in storage,
						// then the next one is chosen.
						dataMng.currentAlarm = null;
						AlarmUtil.saveCurrentAlarm(null, context);
						dataMng.setCurrentAlarm();
					}
				}
			} catch (Exception e) {
				// Ring failures are written to the log and not thrown out of onReceive.
				AlarmUtil.writeLog(
						context,
						StrUtil.formatTime2(System.currentTimeMillis()) + "响铃出现异常："
								+ e.getMessage(), dataMng.isDebug);
			}
		} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
			try {
				Logger.i("系统时间被改动，重新设置闹钟");
				// Overdue alarms are closed and the current alarm reset, so setCurrentAlarm picks
				// again by the new clock.
				dataMng.closeOverdueAlarm();
				dataMng.removeFloatView();
				dataMng.currentAlarm = null;
				dataMng.setCurrentAlarm();
			} catch (Exception e) {
				Logger.e("Alarm.ACTION_TIME_CHANGED:" + e.getMessage());
			}
		}
	}
}
