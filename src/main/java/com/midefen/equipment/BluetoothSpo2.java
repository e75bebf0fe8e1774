/*
 * Opens a link to the oximeter through a PicAppData connector and relays what it hears as JSON.
 * onSpo2Create registers the main-thread handler and connects. The handler maps connector messages
 * to state codes and parses the first reading. onSpo2Destroy unregisters it and drops the
 * connector. The reported flag lets one reading through per session.
 */
package com.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.midefen.PicAppData;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.DataUtil;

/**
 * Driver of the serial pulse oximeter (SPO2:HC-801B): connects through the module's connector,
 * reads its frames with DataUtil ("SPO2") and reports the link state (-1 connected, -2
 * connecting, -3 not connected, -5 cannot connect, -7 no such device) and the first result (code
 * 0, a Spo2) as BluetoothData JSON.
 */
public class BluetoothSpo2 {

	public interface OnSpo2Back {
		void onBlueToothSpo2Back(String json);
	}

	private final PicAppData picAppdata;
	private final OnSpo2Back mcallback;
	private final String connectedDeviceName;
	private final String connectedDeviceAddress;
	/**
	 * Reset by onSpo2Create; once true, later frames are still decoded but not reported.
	 */
	private boolean reported;

	/**
	 * Bound to the main looper, so the callback runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == PicAppData.MESSAGE_STATE) {
				if (message.arg1 == 2) {
					state(-1, "成功连接到" + connectedDeviceName);
				} else if (message.arg1 == 1) {
					state(-2, "尝试与" + connectedDeviceName + "连接");
				} else {
					state(-3, "未连接到" + connectedDeviceName);
				}
			} else if (message.what == PicAppData.MESSAGE_CANNOT_CONNECT) {
				state(-5, "无法连接到" + connectedDeviceName);
			} else if (message.what == PicAppData.MESSAGE_READ) {
				// For MESSAGE_READ, arg1 is the count of bytes in the buffer to decode; for
				// MESSAGE_STATE, it is the link state.
				String text = DataUtil.getResults("SPO2", (byte[]) message.obj, message.arg1);
				if (!reported && text.startsWith("血氧:")) {
					reported = true;
					// Example: "血氧:98,…:72" splits at the comma, and the text after each part's
					// colon gives spo2 "98" and pulse "72".
					String[] parts = text.split(",");
					Spo2 spo2 = new Spo2();
					spo2.setSpo2(parts[0].split(":")[1]);
					spo2.setPulse(parts[1].split(":")[1]);
					BluetoothData<Spo2> data = new BluetoothData<Spo2>();
					data.setCode(0);
					data.setMessage("success");
					data.setData(spo2);
					back(data);
				}
			}
		}
	};

	public BluetoothSpo2(Context context, OnSpo2Back mcallback, String connectedDeviceName, String connectedDeviceAddress) {
		this.picAppdata = new PicAppData(context);
		this.mcallback = mcallback;
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
	}

	public void onSpo2Create() {
		reported = false;
		// Registered before connecting, so the first state messages of this attempt reach the
		// handler.
		picAppdata.addHandler(handler);
		try {
			picAppdata.createConnector(connectedDeviceAddress);
			picAppdata.getConnector().connect();
		} catch (Exception e) {
			// Any failure to create or start the connector is reported as -7.
			state(-7, "未找到该设备配对的蓝牙");
		}
	}

	public void onSpo2Destroy() {
		picAppdata.removeHandler(handler);
		picAppdata.deleteConnector();
	}

	private void state(int code, String message) {
		BluetoothData<Spo2> data = new BluetoothData<Spo2>();
		data.setCode(code);
		data.setMessage(message);
		back(data);
	}

	private void back(BluetoothData<Spo2> data) {
		if (mcallback != null) {
			mcallback.onBlueToothSpo2Back(new Gson().toJson(data));
		}
	}
}
