/*
 * Connects to the scale through a PicAppData connector and reports one weight as JSON.
 * bluetoothWeight registers the handler and connects. The handler reports a failed connection and
 * the connected state and ignores other state changes. On the first weight frame it reports the
 * weight, unregisters itself and deletes the connector, which ends the session without a separate
 * stop call.
 */
package com.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.midefen.PicAppData;
import com.midefen.model.BluetoothData;
import com.midefen.model.Weight;
import com.midefen.utils.DataUtil;

/**
 * Driver of the serial body scale: bluetoothWeight connects and reports the first weight frame
 * (DataUtil "体重接收") as BluetoothData JSON with code 0, or the link state with a negative code.
 */
public class BluetoothWeight {

	public interface OnWeightBack {
		void onBlueToothWeightBack(String json);
	}

	private final PicAppData picAppdata;
	private final OnWeightBack mcallback;
	private final String connectedDeviceName;
	private final String connectedDeviceAddress;
	private boolean reported;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == PicAppData.MESSAGE_CANNOT_CONNECT) {
				state(-5, "无法连接到" + connectedDeviceName);
			} else if (message.what == PicAppData.MESSAGE_STATE && message.arg1 == 2) {
				state(-1, "成功连接到" + connectedDeviceName);
			} else if (message.what == PicAppData.MESSAGE_READ) {
				// "... 体重：605 ..." is 60.5 kg
				String text = DataUtil.getResults("体重接收", (byte[]) message.obj, message.arg1);
				int at = text.indexOf("体重：");
				if (!reported && at >= 0) {
					reported = true;
					Weight weight = new Weight();
					// at + 3 skips the three-character label, and the number runs up to the first
					// space: "体重：605 kg" gives "605", then 605 / 10f = 60.5, sent as "60.5". A
					// part that is not an integer makes parseInt throw.
					weight.setWeight(String.valueOf(Integer.parseInt(text.substring(at + 3).split(" ")[0]) / 10f));
					BluetoothData<Weight> data = new BluetoothData<Weight>();
					data.setCode(0);
					data.setMessage("success");
					data.setData(weight);
					mcallback.onBlueToothWeightBack(new Gson().toJson(data));
					// With the handler and connector gone, a second weighing needs bluetoothWeight
					// to be called again.
					picAppdata.removeHandler(this);
					picAppdata.deleteConnector();
				}
			}
		}
	};

	public BluetoothWeight(Context context, OnWeightBack mcallback, String connectedDeviceName, String connectedDeviceAddress) {
		this.picAppdata = new PicAppData(context);
		this.mcallback = mcallback;
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
	}

	/** Connects to the scale and waits for its weight. */
	public void bluetoothWeight() {
		// Cleared so that a new call can report again.
		reported = false;
		picAppdata.addHandler(handler);
		try {
			picAppdata.createConnector(connectedDeviceAddress);
			picAppdata.getConnector().connect();
		} catch (Exception e) {
			state(-7, "未找到该设备配对的蓝牙");
		}
	}

	private void state(int code, String message) {
		BluetoothData<Weight> data = new BluetoothData<Weight>();
		data.setCode(code);
		data.setMessage(message);
		if (mcallback != null) {
			mcallback.onBlueToothWeightBack(new Gson().toJson(data));
		}
	}
}
