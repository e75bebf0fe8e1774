package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.midefen.PicAppData;
import com.midefen.utils.DataUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Blocking read of the serial ID card reader: connects, sends the read-card command and returns
 * the card's text ("姓名:..,性别:..,民族:..,出生:..,住址:..,公民身份号码:.."), or "" when
 * nothing was read. Call it off the main thread.
 */
public class BluetoothIDCardInde {

	private final String connectedDeviceAddress;

	public BluetoothIDCardInde(Context context, String connectedDeviceName, String connectedDeviceAddress) {
		this.connectedDeviceAddress = connectedDeviceAddress;
	}

	public String bluetoothCard() {
		BluetoothSocket socket = null;
		try {
			socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDeviceAddress)
					.createRfcommSocketToServiceRecord(PicAppData.SPP_UUID);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(DataUtil.getCommands("读卡"));
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			int n = in.read(buffer);
			return n > 0 ? DataUtil.getResults("IDCARD", buffer, n) : "";
		} catch (Exception e) {
			return "";
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					// closed
				}
			}
		}
	}
}
