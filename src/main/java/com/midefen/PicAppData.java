package com.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device module's Bluetooth state: the adapter, the found devices (settings), which device
 * classes the search shows, and the connector to the device being bound.
 */
public class PicAppData {

	/** Serial port profile, which the measuring devices speak. */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** Connector messages: what 1, arg1 1 connecting, 2 connected, 3 failed. */
	public static final int MESSAGE_STATE = 1;

	private static final String PREFS = "midefen_devices";

	public boolean collectDevicesStat;
	public boolean showAudioVideo;
	public boolean showComputer;
	public boolean showHealth = true;
	public boolean showImaging;
	public boolean showMisc;
	public boolean showNetworking;
	public boolean showPeripheral;
	public boolean showPhone;
	public boolean showToy;
	public boolean showUncategorized = true;
	public boolean showOther = true;
	public boolean showNoServicesDevices = true;

	private final Context context;
	private final Settings settings = new Settings();
	private Connector connector;

	public PicAppData(Context context) {
		this.context = context.getApplicationContext();
	}

	public BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return getAdapter().getBondedDevices();
	}

	public void cancelDiscovery() {
		if (getAdapter() != null && getAdapter().isDiscovering()) {
			getAdapter().cancelDiscovery();
		}
	}

	public Settings getSettings() {
		return settings;
	}

	/** Reads the found devices kept from the last search. */
	public void loadSettings() {
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("devices", "");
		settings.devices.clear();
		if (!json.isEmpty()) {
			List<DeviceData> saved = new Gson().fromJson(json, new TypeToken<List<DeviceData>>() {
			}.getType());
			if (saved != null) {
				settings.devices.addAll(saved);
			}
		}
	}

	public void saveSettings() {
		serializeDevices();
	}

	public void serializeDevices() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putString("devices", new Gson().toJson(settings.devices)).apply();
	}

	public void createConnector(String address) {
		disconnect();
		connector = new Connector(getAdapter().getRemoteDevice(address));
	}

	public Connector getConnector() {
		return connector;
	}

	public void removeHandler(Handler handler) {
		if (connector != null) {
			connector.handlers.remove(handler);
		}
	}

	public void disconnect() {
		if (connector != null) {
			connector.close();
		}
	}

	/** The devices found by the searches. */
	public static class Settings {
		private final List<DeviceData> devices = new ArrayList<DeviceData>();

		public List<DeviceData> getDevices() {
			return devices;
		}
	}

	/**
	 * An RFCOMM connection to one device; its handlers get MESSAGE_STATE with arg1 1 (connecting),
	 * 2 (connected) or 3 (failed).
	 */
	public static class Connector {
		private final BluetoothDevice device;
		private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
		private BluetoothSocket socket;

		Connector(BluetoothDevice device) {
			this.device = device;
		}

		public List<Handler> getHandlers() {
			return handlers;
		}

		public BluetoothSocket getSocket() {
			return socket;
		}

		public void connect() {
			notifyState(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
						socket.connect();
						notifyState(2);
					} catch (Exception e) {
						notifyState(3);
					}
				}
			}).start();
		}

		void close() {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
				socket = null;
			}
		}

		private void notifyState(int state) {
			for (Handler h : handlers) {
				Message.obtain(h, MESSAGE_STATE, state, 0).sendToTarget();
			}
		}
	}
}
