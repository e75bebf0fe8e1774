package com.base.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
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

/**
 * @see 计步服务：用计步传感器(无则用步行检测传感器)数今天的步数。绑定后向它发送what=0的消息(replyTo为回复的Messenger)，
 *      服务回复what=1的消息，Bundle中"step"为今天的步数
 */
public class StepService extends Service implements SensorEventListener {

	/**
	 * A client asks for the count with what=0 and gets back what=1 on its own replyTo Messenger.
	 */
	public static final int MSG_FROM_CLIENT = 0;
	public static final int MSG_FROM_SERVER = 1;

	private SensorManager sensorManager;
	/** 计步传感器自开机累计值中，今天开始计数时的基数 */
	private float counterBase = -1;
	private int todayStep;

	/**
	 * The handler runs on the main thread, the same thread that gets sensor events when no handler
	 * is given, so todayStep is read and written on one thread.
	 */
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A message with no replyTo is dropped, because there is nowhere to send the count.
			if (msg.what == MSG_FROM_CLIENT && msg.replyTo != null) {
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
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager == null)
			return;
		Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		// The step counter wins when both sensors exist. If neither exists, nothing is registered
		// and the count stays 0.
		if (counter != null)
			sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
		else if (detector != null)
			sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After the system kills the service it recreates it. counterBase then starts again at -1,
		// so the count restarts from zero.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The step counter reports a running total. For example, a first value of 5000 becomes the
		// base, and a later 5120 gives 120.
		if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
			if (counterBase < 0)
				counterBase = event.values[0];
			todayStep = (int) (event.values[0] - counterBase);
		} else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
			// The step detector sends one event per step, so each event adds one.
			todayStep++;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		// sensorManager is null when the service lookup in onCreate failed.
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
		super.onDestroy();
	}
}
