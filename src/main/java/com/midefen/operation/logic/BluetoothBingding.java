/*
 * Drives a Bluetooth binding flow. onCreate checks for a network and an enabled Bluetooth adapter,
 * then runs BluetoothListTask to fetch the device model list through HttpApi. On a successful
 * reply, the list JSON is saved in Preference and handed to a BluetoothBindingDialog. That dialog
 * reports codes through onBlueToothBindCode, which relays them to the callback given at
 * construction. context, preference, progressDialog and dialog are shared between onCreate, the
 * task and the relay, so onCreate must run first.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midefen.equipment.AppProgressDialog;
import com.midefen.equipment.BluetoothBindingDialog;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BluetoothBingding implements BluetoothBindingDialog.OnBlueToothBindCode {
	private Context context;
	private AppProgressDialog progressDialog;
	private BluetoothListTask bluetoothListTask;
	private Preference preference;
	private int bluetoothType;
	private List<BindModel> bindList = new ArrayList<BindModel>();
	private int errorTimes = 0;
	OnBlueToothBindMessage mcallback;
	BluetoothBindingDialog dialog;
	public BluetoothBingding(OnBlueToothBindMessage mcallback) {
		this.mcallback = mcallback;
	}

	public void onCreate(Context context, int bluetoothType) {
		// onCreate(context) only starts the task, and its onPostExecute runs later on the main
		// thread. When this is called there, bluetoothType is already set by the time the dialog
		// reads it. Called alone, onCreate(context) leaves bluetoothType at its previous value,
		// which starts at 0.
		onCreate(context);
		this.bluetoothType = bluetoothType;
	}

	public void onCreate(Context context) {
		this.context = context;
		if (!isNet()) {
			Toast.makeText(context, "请开启网络连接", Toast.LENGTH_LONG).show();
			// Returning here skips creating preference and the task, so no dialog appears.
			return;
		}
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth, which is handled like a
		// disabled adapter.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
			return;
		}
		preference = new Preference(context);
		bluetoothListTask = new BluetoothListTask();
		bluetoothListTask.execute();
	}

	public interface OnBlueToothBindMessage {
		public void onBlueToothBindMessage(int what, String mat);
	}

	class BluetoothListTask extends AsyncTask<String, Object, PageList<LoginUser>> {

		public BluetoothListTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new AppProgressDialog(context, "请稍候");
			}
			progressDialog.start();
		}

		@Override
		protected PageList<LoginUser> doInBackground(String... arg0) {
			LoginUser loginUser = new LoginUser();
			PageList item = new PageList();
			item.setData(loginUser);

			// The request carries an empty LoginUser and the method name string, and the raw
			// result is cast to PageList<LoginUser>.
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson2(item, "ecard.sem.device.model.list");
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (progressDialog != null) {
				progressDialog.stop();
				// Nulling the progress dialog makes the next run's onPreExecute build a fresh one.
				progressDialog = null;
			}
			if (result != null) {
				if (result.statue==1) {
					if (result.contentJson != null) {
						try {
							preference.setBluetoothInformation(NamingRule.BLUETOOTHTYPE, result.contentJson);
							dialog = new BluetoothBindingDialog(context, BluetoothBingding.this, bluetoothType, result.contentJson);

							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Gson gson = new Gson();
						ErrorMessage errorMessage = gson.fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
						}.getType());
						// Only an error with code "0" shows the server's own message; any other
						// code, or a null parse result, shows the generic text.
						if (errorMessage != null && errorMessage.getCode().equals("0")) {
							Toast.makeText(context, errorMessage.getMsg(), 0).show();
						} else {
							Toast.makeText(context, "网络请求错误", 0).show();
						}
					}
				} else {
					Toast.makeText(context, "网络请求错误", 0).show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", 0).show();
			}

		}
	}

	/**
	 * 是否联网
	 * 
	 * @return
	 */
	private boolean isNet() {
		return SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context);
	}

	@Override
	public void onBlueToothBindCode(int what, String mat) {
		if(mcallback!=null){
			mcallback.onBlueToothBindMessage(what, mat);
			// A what of 0 closes the dialog after forwarding; dialog is set only once a successful
			// list reply has arrived.
			if(what==0){
				dialog.dismiss();
			}
		}
	}

}
