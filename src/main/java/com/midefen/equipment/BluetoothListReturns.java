/*
 * Gathers Bluetooth devices into the shared PicAppData settings and returns one filtered list
 * through a callback. The constructor parses the stored bind list, which every DeviceData created
 * here receives. onCreate raises a one-shot flag, loads settings, adds bonded devices and creates
 * a discovery receiver. fillDevicesView filters the stored devices by major class, name and
 * service UUIDs, then saves settings. On its first call after onCreate it hands the list to the
 * callback and tears down discovery through onDestroy.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.model.BindModel;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothListReturns {
	private BroadcastReceiver broadcastReceiver;
	private boolean isReceiverRegistered = false;
	private PicAppData picAppdata;
	private String searchFilter = "";
	private Context context;
	private OnBlueToothListBack mcallback;
	private Preference preferences;
	private boolean flag = false;
	List<BindModel> bindlist = new ArrayList<BindModel>();
	String json = "";

	public BluetoothListReturns(Context context, OnBlueToothListBack callback) {
		this.context = context;
		this.preferences = new Preference(context);
		this.picAppdata = new PicAppData(context);
		this.mcallback = callback;
		setData();
	}

	private void setData() {
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		// With nothing stored, bindlist keeps its initial empty list, which is still passed to
		// every DeviceData.
		if (json != null && !json.equals("")) {
			bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {

			}.getType());

		}
	}

	public void onCreate() {
		// One-shot gate that fillDevicesView clears before calling back, so each onCreate delivers
		// at most one list.
		flag = true;
		findThooth();
	}

	public void onDestroy() {
		picAppdata.cancelDiscovery();
		unregisterBroadcastReceiver();
	}

	private void findThooth() {
		loadSettings();
		searchDevices();
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void searchDevices() {
		getPairedDevices();
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// A missing RSSI becomes Short.MIN_VALUE (-32768), while bonded devices are
					// added with -1.
					final short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						addBluetoothDevice(device, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

					// Refilters when discovery ends, so the callback gets the full list if it has
					// not fired yet.
					fillDevicesView();
				}
			}
		};
		isReceiverRegistered = false;
	}

	private void getPairedDevices() {
		Set<BluetoothDevice> bondedDevices = picAppdata.getBondedDevices();
		for (BluetoothDevice device : bondedDevices) {
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}

	@SuppressLint("NewApi")
	private void fillDevicesView() {
		ArrayList<DeviceData> filtered = new ArrayList<DeviceData>();
		for (DeviceData dd : picAppdata.getSettings().getDevices()) {
			if (!needAddToFiltered(dd)) {
				continue;
			}
			// Appending "" turns a null name into the text "null", so the lowercase match below
			// cannot throw.
			String name = dd.getName() + "";
			// searchFilter is never changed from empty here, so every device that passes the class
			// check also passes this test.
			if (searchFilter == null || searchFilter.isEmpty() || name.toLowerCase().contains(searchFilter.toLowerCase())) {
				if (picAppdata.showNoServicesDevices) {
					filtered.add(dd);
				} else {
					// Devices that report no service UUIDs are kept only when
					// showNoServicesDevices is on.
					boolean exist = (dd.getUuids().size() > 0);
					if (exist) {
						filtered.add(dd);
					}
				}
			}
		}

		picAppdata.saveSettings();
		// getPairedDevices calls this right after onCreate raises flag, so the delivered list is
		// built from the stored and bonded devices. onDestroy then cancels discovery.
		if (mcallback != null && flag) {
			flag = false;
			mcallback.onBlueToothListBack(filtered);
			onDestroy();
		}

	}

	private void unregisterBroadcastReceiver() {
		if (isReceiverRegistered) {
			context.unregisterReceiver(broadcastReceiver);
			isReceiverRegistered = false;
		}
	}

	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String address = null;
		// A failure to read the address is swallowed, and the device is then skipped like one with
		// an empty address.
		try {
			address = device.getAddress();
		} catch (Exception e) {
		}
		if (address == null || address.isEmpty()) {
			return;
		}

		String unknownDeviceName = context.getResources().getString(R.string.empty_device_name);

		// Matching by address means a device seen twice, for example bonded and then discovered,
		// updates its entry instead of being duplicated.
		for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
			String deviceAddress = deviceData.getAddress() + "";
			if (deviceAddress.equals(address)) {
				deviceData.updateData(device, rssi, unknownDeviceName, bindlist);
				return;
			}
		}

		DeviceData dd = new DeviceData(device, rssi, unknownDeviceName, bindlist);
		picAppdata.getSettings().getDevices().add(dd);

		// Only newly added devices trigger serialization; updates to existing entries do not.
		if (picAppdata.collectDevicesStat) {
			picAppdata.serializeDevices();
		}
	}

	private boolean needAddToFiltered(DeviceData dd) {
		// 1024 is 0x0400. Each major-class value is paired with its own show flag. A class whose
		// flag is off is not rejected outright but falls through to showOther; for example, class
		// 0x0900 with showHealth off and showOther on returns true.
		if ((dd.getMajorDeviceClass() == 1024) && picAppdata.showAudioVideo) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0100) && picAppdata.showComputer) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0900) && picAppdata.showHealth) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0600) && picAppdata.showImaging) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0000) && picAppdata.showMisc) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0300) && picAppdata.showNetworking) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0500) && picAppdata.showPeripheral) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0200) && picAppdata.showPhone) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x0800) && picAppdata.showToy) {
			return true;
		}
		if ((dd.getMajorDeviceClass() == 0x1F00) && picAppdata.showUncategorized) {
			return true;
		}
		return picAppdata.showOther;
	}

	public interface OnBlueToothListBack {
		void onBlueToothListBack(List<DeviceData> data);
	}

}
