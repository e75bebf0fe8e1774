/*
 * Reads one card over a short-lived client RFCOMM connection to the stored address. bluetoothCard
 * sends the find, select and read commands in that order, reading one reply frame after each with
 * readFrame, and passes only the last frame to DataUtil.getResults. The fields are then taken from
 * DataUtil.decodeInfo, any exception yields "", and the socket is closed in finally in every case.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.midefen.PicAppData;
import com.midefen.utils.DataUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Blocking read of the serial ID card reader (CVR-100B): connects, finds, selects and reads the
 * card (DataUtil's ReadID frames) and returns the card's text ("姓名:..,性别:..,民族:..,出生:..,
 * 住址:..,公民身份号码:.."), or "" when nothing was read. Call it off the main thread.
 */
public class BluetoothIDCardInde {

	/**
	 * Time limit for each reply frame.
	 */
	private static final int READ_TIMEOUT_MS = 3000;

	private final String connectedDeviceAddress;

	/**
	 * Only the address is kept; the context and the device name are not used.
	 */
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
			InputStream in = socket.getInputStream();
			out.write(DataUtil._command_sfz_find);
			// The replies to find and select are read so they do not mix into the next reply, but
			// their content is not checked.
			readFrame(in);
			out.write(DataUtil._command_sfz_selt);
			readFrame(in);
			out.write(DataUtil._command_sfz_read);
			byte[] frame = readFrame(in);
			// An empty result from getResults means nothing was decoded, so "" is returned.
			if (DataUtil.getResults("ReadID", frame, frame.length).length() == 0) {
				return "";
			}
			// Filled by getResults; indexes 0 to 5 are read in the order of the labels below.
			String[] d = DataUtil.decodeInfo;
			return "姓名:" + d[0].trim() + ",性别:" + d[1] + ",民族:" + d[2] + ",出生:" + d[3] + ",住址:" + d[4].trim()
					+ ",公民身份号码:" + d[5].trim();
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

	/** What the reader sends within the timeout, up to the end of the frame its length gives. */
	private static byte[] readFrame(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		// When the deadline passes, whatever has arrived is returned, even an incomplete frame.
		long end = System.currentTimeMillis() + READ_TIMEOUT_MS;
		byte[] chunk = new byte[512];
		while (System.currentTimeMillis() < end) {
			// Snapshot taken before this pass reads, so the length check works on bytes gathered
			// in earlier passes.
			byte[] got = buf.toByteArray();
			if (in.available() > 0) {
				buf.write(chunk, 0, in.read(chunk));
			} else if (got.length > 6 && got.length >= 7 + ((got[5] & 0xff) << 8 | got[6] & 0xff)) {
				break;
			} else {
				try {
					// Polls every 50 ms; an interrupt ends the wait early with whatever has been
					// read.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return buf.toByteArray();
	}
}
