/*
 * Counts today's steps from the device step sensor and answers bound clients with the current
 * count through a Messenger. Sensor events and client requests both pass through checkDay, which
 * starts a new count when the formatted date changes. Each sensor event saves day, base and count
 * to shared preferences, so onCreate can resume the same day after the process is recreated. In
 * counter mode the count is the cumulative reading minus counterBase; in detector mode it is
 * simply incremented and the base goes unused.
 */
package com.base.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @see 计步服务：用计步传感器(无则用步行检测传感器)数今天的步数。绑定后向它发送what=0的消息(replyTo为回复的Messenger)，
 *      服务回复what=1的消息，Bundle中"step"为今天的步数
 */
public class StepService extends Service implements SensorEventListener {

	public static final int MSG_FROM_CLIENT = 0;
	public static final int MSG_FROM_SERVER = 1;

	private SensorManager sensorManager;
	/** 计步传感器自开机累计值中，今天开始计数时的基数(NaN为还没有读数) */
	private float counterBase = Float.NaN;
	private int todayStep;
	/** todayStep是哪一天的步数；和基数、步数一起存下，服务被系统重启后同一天接着数 */
	private String stepDay;
	private SharedPreferences store;

	/**
	 * The handler runs on the main looper, the same thread that receives sensor callbacks
	 * registered without a handler, so todayStep is read and written from one thread.
	 */
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FROM_CLIENT && msg.replyTo != null) {
				// Rolling the day over first means a client asking after midnight, before any new
				// step event, gets 0 rather than yesterday's total.
				checkDay();
				Message reply = Message.obtain(null, MSG_FROM_SERVER);
				Bundle data = new Bundle();
				data.putInt("step", todayStep);
				reply.setData(data);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		store = getSharedPreferences("step_service", MODE_PRIVATE);
		// Restores the last saved state. With nothing stored the base is NaN, so the first counter
		// reading becomes the base.
		stepDay = store.getString("day", "");
		todayStep = store.getInt("step", 0);
		counterBase = store.getFloat("base", Float.NaN);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager == null)
			return;
		Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		// The counter sensor is preferred. With neither sensor no listener is registered, and the
		// count stays at its stored value.
		if (counter != null)
			sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
		else if (detector != null)
			sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then reloads the stored state.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		checkDay();
		if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
			// Example: base 1000 and 500 steps counted, then a reading of 20 after a reboot. Since
			// 20 < 1500 the base becomes -500, and the count becomes 20 + 500 = 520.
			if (Float.isNaN(counterBase))
				counterBase = event.values[0];
			else if (event.values[0] < counterBase + todayStep)
				counterBase = -todayStep; // 读数比上次小：手机重启过，累计值从零再数，接着今天已数的步数
			// Normal case: a base of 1000 and a reading of 1800 give 800 steps.
			todayStep = (int) (event.values[0] - counterBase);
		} else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
			todayStep++;
		}
		// apply() writes in the background; a restarted service resumes from the last saved day,
		// base and count.
		store.edit().putString("day", stepDay).putFloat("base", counterBase).putInt("step", todayStep).apply();
	}

	/** 过了午夜(或存下的是以前哪天的步数)就从零数新的一天，基数移到上一天最后的读数 */
	private void checkDay() {
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
		if (!day.equals(stepDay)) {
			stepDay = day;
			// Example: base 1000 and 800 steps at midnight give base 1800 and count 0, so a next
			// reading of 1810 counts 10. In detector mode the base is NaN and stays NaN.
			counterBase += todayStep;
			todayStep = 0;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
		super.onDestroy();
	}
}
