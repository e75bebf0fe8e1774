/*
 * Reads an ID card off the main thread and turns the reader's text into a JSON report for the
 * callback. bluetoothCard starts an AsyncTask: the blocking read runs in the background, then
 * PersonalInformation.parse and the JSON encoding run on the main thread in onPostExecute.
 */
package com.midefen.equipment;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.midefen.model.BluetoothData;
import com.midefen.model.PersonalInformation;

/**
 * ID card reader driver for the connect dialogs: bluetoothCard reads a card (BluetoothIDCardInde)
 * and reports a PersonalInformation as BluetoothData JSON with code 0, or code -6 when no card
 * was read.
 */
public class BluetoothIDCard {

	public interface OnIDCardBack {
		void onBlueToothIDCardSet(String json);
	}

	private final OnIDCardBack mcallback;
	private final String connectedDeviceName;
	/**
	 * Created once per driver, so every bluetoothCard call on this instance reads through the same
	 * reader.
	 */
	private final BluetoothIDCardInde reader;

	public BluetoothIDCard(Context context, OnIDCardBack mcallback, String connectedDeviceName, String connectedDeviceAddress) {
		this.mcallback = mcallback;
		this.connectedDeviceName = connectedDeviceName;
		this.reader = new BluetoothIDCardInde(context, connectedDeviceName, connectedDeviceAddress);
	}

	public void bluetoothCard() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return reader.bluetoothCard();
			}

			@Override
			protected void onPostExecute(String text) {
				BluetoothData<PersonalInformation> data = new BluetoothData<PersonalInformation>();
				PersonalInformation info = PersonalInformation.parse(text);
				// parse gives null for a null text or for one without the ID number label, so a
				// read that returns nothing lands here.
				if (info == null) {
					data.setCode(-6);
					data.setMessage("连接到" + connectedDeviceName + "失败");
				} else {
					data.setCode(0);
					data.setMessage("success");
					data.setData(info);
				}
				// With no callback the result is dropped.
				if (mcallback != null) {
					mcallback.onBlueToothIDCardSet(new Gson().toJson(data));
				}
			}
		}.execute();
	}
}
