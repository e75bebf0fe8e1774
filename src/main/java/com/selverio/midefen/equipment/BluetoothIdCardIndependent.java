/*
 * Reads the user's bound-device list from preferences as JSON and picks the device pair to read an
 * ID card from. It takes the name and address from the first entry whose dvtype is "99". A
 * background AsyncTask then creates a BluetoothIDCardInde on the worker thread and calls
 * bluetoothCard(). The result goes back through OnBluetoothIdCardIndependentBack on the UI thread.
 * onCreate must run first, because it supplies the Context and starts the whole chain.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothIdCardIndependent {

	private Context context;

	/**
	 * Created lazily inside doInBackground and reused on later task runs, so it keeps the name and
	 * address it was first built with even if onCreate later selects another pair.
	 */
	private BluetoothIDCardInde bluetoothIDCardinde;

	OnBluetoothIdCardIndependentBack mcallback;
	private Preference preference;

	TimerTask task;
	Timer timer;
	private String connectedDeviceName = "";
	private String connectedDeviceAddress = "";

	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();

	public BluetoothIdCardIndependent(OnBluetoothIdCardIndependentBack mcallback){
		this.mcallback = mcallback;
	}


	/**
	 * Clears the chosen pair on every call so that a pair from an earlier call cannot leak into
	 * this run; with the default adapter disabled it only shows a toast and returns, leaving
	 * preference unset and no task started.
	 */
	public void onCreate(Context context){
		this.context = context;
		connectedDeviceName = "";
		connectedDeviceAddress = "";
		if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
			Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
			return ;
		}
		preference = new Preference(context);
		String information = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if(information != null && !information.equals("")){
			interpretingData(information);
		}else{
			Toast.makeText(context,"未在平台找到你所绑定的设备",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Expects a JSON array of BluetoothInformationHttp; if no entry has dvtype "99", name and
	 * address stay empty, yet the task still starts and ends up reporting code 1.
	 */
	private void interpretingData(String json){
		Gson gson = new Gson();
		bluetoothInformationHttplist = gson.fromJson(json,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		if(bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0){
			for (BluetoothInformationHttp bi : bluetoothInformationHttplist) {
				if (bi.getDvtype().equals("99")) {
					connectedDeviceName = bi.getBtcode();
					connectedDeviceAddress = bi.getDeviceaddress();
					break;
				}
			}
			doTask = new DoTask();
			doTask.execute();
		}else{
			Toast.makeText(context,"未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典",Toast.LENGTH_SHORT).show();
		}
	}

	DoTask doTask;
	class DoTask extends AsyncTask<Void, Object, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// An empty name or address skips the device call entirely; the empty result makes
			// onPostExecute report failure.
			if("".equals(connectedDeviceName) || "".equals(connectedDeviceAddress)){
				return "";
			}

			if(bluetoothIDCardinde == null){
				bluetoothIDCardinde = new BluetoothIDCardInde(context,connectedDeviceName, connectedDeviceAddress);
			}
			return bluetoothIDCardinde.bluetoothCard();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result is reported as code 1 with a fixed message, and any other
			// string is passed through unchanged with code 0.
			if(result == null || "".equals(result)){
				if(mcallback != null){
					mcallback.onBluetoothIdCardIndependentBack("错误",1);
					return;
				}
			}
			if(mcallback != null){
				mcallback.onBluetoothIdCardIndependentBack(result,0);
				return;
			}
		}
	}

	public interface OnBluetoothIdCardIndependentBack {
		void onBluetoothIdCardIndependentBack(String json,int code);
	}
}
