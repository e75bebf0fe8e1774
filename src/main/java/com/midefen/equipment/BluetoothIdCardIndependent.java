/*
 * Reads an ID card through a bound Bluetooth reader on a background task and reports the result
 * through a callback. onCreate checks that Bluetooth is on and loads the stored device JSON.
 * interpretingData then takes the first entry whose type is "99" and fills the name and address
 * fields that DoTask reads. The task builds one BluetoothIDCardInde and keeps reusing it.
 * onPostExecute passes the returned text with code 0, or a fixed error text with code 1 when
 * nothing came back.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothIdCardIndependent {
	private BluetoothIDCardInde bluetoothIDCardinde;
	private Context context;
	private String connectedDeviceName = "";
	private String connectedDeviceAddress = "";
	private Preference preference;
	DoTask doTask;
	Timer timer;
	TimerTask task;
	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
	OnBluetoothIdCardIndependentBack mcallback;

	public BluetoothIdCardIndependent(OnBluetoothIdCardIndependentBack cb) {
		this.mcallback = cb;
	}

	public void onCreate(Context context) {
		this.context = context;

		// Cleared on every call so that an entry found by an earlier call cannot carry over when
		// no matching entry exists now.
		connectedDeviceName = "";
		connectedDeviceAddress = "";
		// Returns before the preference store is created, so with Bluetooth off there is no
		// lookup, no task and no callback.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
			return;
		}
		preference = new Preference(context);

		String json_BT = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (json_BT != null && !json_BT.equals("")) {
			interpretingData(json_BT);
		} else {
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}
	}

	private void interpretingData(String json_BT) {
		bluetoothInformationHttplist = new Gson().fromJson(json_BT, new TypeToken<List<BluetoothInformationHttp>>() {

		}.getType());
		if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
			for (BluetoothInformationHttp bt : bluetoothInformationHttplist) {
				// Only the first entry of this type is used. The task starts even when none
				// matches: both fields then stay empty, doInBackground returns an empty string and
				// the callback receives code 1.
				if (bt.getDvtype().equals("99")) {
					connectedDeviceName = bt.getBtcode();
					connectedDeviceAddress = bt.getDeviceaddress();
					break;
				}
			}
			doTask = new DoTask();
			doTask.execute();
		} else {
			Toast.makeText(context, "未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典", Toast.LENGTH_SHORT).show();

		}
	}

	class DoTask extends AsyncTask<Void, Object, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			String message = "";
			if ("".equals(connectedDeviceName) || "".equals(connectedDeviceAddress)) {
				return message;
			}
			// Created on the first run and kept, so later DoTask runs reuse the reader built with
			// the first name and address, even after onCreate clears those fields.
			if (bluetoothIDCardinde == null) {
				bluetoothIDCardinde = new BluetoothIDCardInde(context, connectedDeviceName, connectedDeviceAddress);
			}
			return bluetoothIDCardinde.bluetoothCard();
		}

		protected void onPostExecute(String msg) {
			if (msg == null || "".equals(msg)) {
				if (mcallback != null)
					mcallback.onBluetoothIdCardIndependentBack("错误", 1);
				return;
			}
			if (mcallback != null)
				mcallback.onBluetoothIdCardIndependentBack(msg, 0);
		}
	}

	public interface OnBluetoothIdCardIndependentBack {
		void onBluetoothIdCardIndependentBack(String data, int code);
	}

}
