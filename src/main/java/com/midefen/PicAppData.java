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
	/** Connector messages: what 1 state (arg1 0 none, 1 connecting, 2 connected), 2 bytes read (arg1 length, obj bytes), 5 cannot connect. */
	public static final int MESSAGE_STATE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_CANNOT_CONNECT = 5;

	/**
	 * Renaming this file loses the devices saved from earlier searches.
	 */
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
	public boolean showDateTimeLabels;
	public int receivedMessageColor = 0xFF000099;
	public int sentMessageColor = 0xFF009900;

	private final Context context;
	private final Settings settings = new Settings();
	private Connector connector;
	/**
	 * A handler added twice gets each message once. Copy-on-write lets send loop over the list
	 * while handlers are added or removed on another thread.
	 */
	private final List<Handler> handlers = new HandlerList();

	public PicAppData(Context context) {
		// Keeps the application context so this object does not hold an activity.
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
		// Cleared first, so a saved list replaces the current one and nothing saved leaves it
		// empty.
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
		// apply writes in the background and returns at once.
		sp.edit().putString("devices", new Gson().toJson(settings.devices)).apply();
	}

	public void createConnector(String address) {
		// The previous connection is closed before it is replaced. The handler list is shared, so
		// registered handlers also receive the new connector's messages.
		disconnect();
		connector = new Connector(getAdapter().getRemoteDevice(address), handlers);
	}

	public void deleteConnector() {
		disconnect();
		connector = null;
	}

	/** 0 none, 1 connecting, 2 connected. */
	public int getConnectorState() {
		return connector == null ? 0 : connector.state;
	}

	/** The handler gets the connector's messages. */
	public void addHandler(Handler handler) {
		handlers.add(handler);
	}

	public Connector getConnector() {
		return connector;
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void disconnect() {
		if (connector != null) {
			connector.close();
		}
	}

	/** The devices found by the searches. */
	public static class Settings {
		private final ArrayList<DeviceData> devices = new ArrayList<DeviceData>();

		public ArrayList<DeviceData> getDevices() {
			return devices;
		}
	}

	/** A handler list that holds each handler once. */
	static class HandlerList extends CopyOnWriteArrayList<Handler> {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(Handler handler) {
			return addIfAbsent(handler);
		}
	}

	/**
	 * An RFCOMM (serial) connection to one device. Its handlers get MESSAGE_STATE with arg1 1
	 * (connecting), 2 (connected) or 0 (closed or failed), MESSAGE_READ for each block of bytes
	 * the device sends, and MESSAGE_CANNOT_CONNECT when the connection fails.
	 */
	public static class Connector {
		private final BluetoothDevice device;
		private final List<Handler> handlers;
		private volatile BluetoothSocket socket;
		private volatile int state;

		Connector(BluetoothDevice device, List<Handler> handlers) {
			this.device = device;
			this.handlers = handlers;
		}

		public List<Handler> getHandlers() {
			return handlers;
		}

		public void connect() {
			// Reported before the thread starts, so handlers see connecting before any other
			// state.
			setState(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
						socket.connect();
						setState(2);
						read(socket);
					} catch (Exception e) {
						// close sets state 0 first, so a failure caused by closing sends no
						// messages.
						if (state != 0) {
							send(MESSAGE_CANNOT_CONNECT, 0, null);
							setState(0);
						}
					}
				}
			}).start();
		}

		private void read(BluetoothSocket s) throws IOException {
			java.io.InputStream in = s.getInputStream();
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, and each block is copied because the buffer is
			// reused.
			for (int n; (n = in.read(buffer)) > 0;) {
				byte[] bytes = new byte[n];
				System.arraycopy(buffer, 0, bytes, 0, n);
				send(MESSAGE_READ, n, bytes);
			}
			// A normal end reports 0. A read error goes to connect's catch instead, which also
			// sends MESSAGE_CANNOT_CONNECT.
			setState(0);
		}

		/** Sends bytes to the device; false when not connected. */
		public boolean writeByte(byte[] bytes) {
			BluetoothSocket s = socket;
			// A closed connector has state 0, so writes stop before the socket is touched.
			if (s == null || state != 2) {
				return false;
			}
			try {
				s.getOutputStream().write(bytes);
				s.getOutputStream().flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		public void stop() {
			close();
		}

		void close() {
			// Set before closing, so the reader thread's resulting failure counts as a deliberate
			// close; close itself posts no message.
			state = 0;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
				socket = null;
			}
		}

		private void setState(int newState) {
			state = newState;
			send(MESSAGE_STATE, newState, null);
		}

		private void send(int what, int arg1, Object obj) {
			for (Handler h : handlers) {
				// Each handler gets its own Message, because one Message cannot be sent twice.
				Message.obtain(h, what, arg1, 0, obj).sendToTarget();
			}
		}
	}
}
