/*
 * Detects the device being flipped over by watching the accelerometer's z value, and tells a
 * listener once per start. start registers this listener and resets runCount. The first event is
 * only logged. The second sets the reference side from the sign of z. From the second event on, z
 * is turned into a tilt angle, and a 45 degree tilt toward the other side unregisters and calls
 * isTurnover.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import hz.dodo.Logger;
import hz.dodo.StrUtil;

/**
 * 侦听,翻转传感器
 * Accelerometer
 */
public class Accelerometer implements SensorEventListener {
	SensorChangedListener callback;
	private SensorManager sensorManager;
	/** 向上还是向下翻 **/
	boolean isUp = true;

	public Accelerometer(Context context,SensorChangedListener callback) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		this.callback = callback;
	}
	int runCount = 0;
	/** 是否导出日志 **/
	boolean isDebug = false;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gravity = 9.8f;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		if (runCount == 0) {
			AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
						+ ",第一次传感器数值：" + x, isDebug);
			AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
					+ ",第一次传感器数值：" + y, isDebug);
			AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
					+ ",第一次传感器数值：" + z, isDebug);
			Logger.d("第一次传感器数值："+z);
			++runCount;
		} else {
			if (runCount == 1) {
				AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
						+ ",第二次次传感器数值：" + z,isDebug);
				Logger.d("第二次传感器数值："+z);
				// The sign of z on the second event becomes the reference side; a z of exactly 0
				// counts as facing down.
				if (z > 0) {
					isUp = true;
				} else {
					isUp = false;
				}
				++runCount;
			}

			// On the second event runCount has just become 2, so this block also runs in the same
			// call.
			if(runCount == 2){
				AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
						+ ",第三次次传感器数值：" + z,isDebug);
				Logger.d("第三次传感器数值："+z);
				++runCount;
			}

			// Clamp to plus or minus gravity, since readings can exceed it while moving, and asin
			// of a ratio beyond 1 gives NaN.
			if (z > gravity) {
				z = gravity;
			}
			if (z < -gravity) {
				z = -gravity;
			}
			// Example: z = -6.93 gives asin(-0.707), about -45 degrees, which triggers when isUp
			// is true.
			int calculatedDegree = (int) (Math.asin(z / gravity) * 180 / Math.PI);

			/** 判断向前向后旋转，翻转角度45度 **/
			if (isUp) {
				if (calculatedDegree <= -45) {
					AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
							+ ",翻转时传感器数值1：" + z,isDebug);
					 Logger.d("翻转时传感器数值1："+z);
					// Unregister before the callback so further queued events cannot report the
					// same flip again.
					this.stop();
					callback.isTurnover();
					runCount = 0;
				}
			} else {
				if (calculatedDegree >= 45) {
					AlarmUtil.writeLog(null, StrUtil.formatTime2(System.currentTimeMillis())
							+ ",翻转时传感器数值2：" + z,isDebug);
					Logger.d("翻转时传感器数值2："+z);
					this.stop();
					callback.isTurnover();
					runCount = 0;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void start() {
		// 获得传感器的类型，这里获得的类型是加速度传感器
		// 此方法用来注册，只有注册过才会生效，参数：SensorEventListener的实例，Sensor的实例，更新速率
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_UI);
		runCount = 0;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		runCount = 0;
	}

	public interface SensorChangedListener {
		public void isTurnover();
	}
}
