package com.midefen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.midefen.model.BindModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A Bluetooth device as the device screens show it: name, address, signal, device class, the
 * platform's device type (dvtype, from the known models by name) and type 0 classic / 1 BLE.
 */
public class DeviceData {

	private String name;
	private String address;
	private short rssi;
	private int majorDeviceClass = BluetoothClass.Device.Major.UNCATEGORIZED;
	private int dvtype;
	private int type;
	private List<ParcelUuid> uuids = new ArrayList<ParcelUuid>();
	/**
	 * Being transient keeps it out of the Gson output; after loading, getbDevice looks the device
	 * up by address.
	 */
	private transient BluetoothDevice bDevice;

	public DeviceData() {
	}

	public DeviceData(BluetoothDevice device, int rssi, String defaultName, List<BindModel> bindlist) {
		updateData(device, rssi, defaultName, bindlist);
	}

	/** Takes name, address, class and services from device; dvtype from the model whose code is the name. */
	public void updateData(BluetoothDevice device, int rssi, String defaultName, List<BindModel> bindlist) {
		this.bDevice = device;
		this.rssi = (short) rssi;
		this.address = device.getAddress();
		String deviceName = device.getName();
		// A missing or empty name falls back to defaultName.
		this.name = deviceName == null || deviceName.isEmpty() ? defaultName : deviceName;
		BluetoothClass cls = device.getBluetoothClass();
		// Without a class, the previous value or UNCATEGORIZED is kept.
		if (cls != null) {
			majorDeviceClass = cls.getMajorDeviceClass();
		}
		// Rebuilt on every update so no services from an earlier update remain; a null array gives
		// an empty list.
		uuids = new ArrayList<ParcelUuid>();
		ParcelUuid[] found = device.getUuids();
		if (found != null) {
			for (ParcelUuid u : found) {
				uuids.add(u);
			}
		}
		// The first model whose btcode appears within the name wins. With no match, dvtype keeps
		// its previous value.
		if (bindlist != null && name != null) {
			for (BindModel model : bindlist) {
				if (model.getBtcode() != null && name.contains(model.getBtcode())) {
					dvtype = model.getDvtype();
					break;
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public short getRssi() {
		return rssi;
	}

	public int getMajorDeviceClass() {
		return majorDeviceClass;
	}

	public int getDvtype() {
		return dvtype;
	}

	public void setDvtype(int dvtype) {
		this.dvtype = dvtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ParcelUuid> getUuids() {
		return uuids;
	}

	/** Pairing state of the device; BOND_NONE when it was not found by a search. */
	public int getBondState() {
		return bDevice == null ? BluetoothDevice.BOND_NONE : bDevice.getBondState();
	}

	/** The device found by the search, or else the adapter's device at the stored address. */
	public BluetoothDevice getbDevice() {
		// Cached after the first lookup, so later calls return the same object.
		if (bDevice == null && address != null && android.bluetooth.BluetoothAdapter.getDefaultAdapter() != null) {
			bDevice = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		}
		return bDevice;
	}
}
