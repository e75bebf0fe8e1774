/*
 * Finds out which of the user's bound Bluetooth devices match one measurement type and starts a
 * connection to it. onCreate first checks that the adapter is on, then starts
 * BluetoothListReturns, which answers through onBlueToothListBack with the bound devices. Their
 * addresses are sent as a JSON array to the server method "ecard.sem.device.fetch" by
 * BluetoothAddressTask, and the returned JSON is cached in contentJson and parsed by
 * interpretingData. interpretingData keeps the entries whose dvtype matches bluetoothType. It then
 * shows a chooser when several entries match, or a connect dialog when exactly one matches. The
 * result of either dialog is passed on to OnBluetoothSurveyingBack.
 */
package com.selverio.midefen.abandon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.equipment.AppProgressDialog;
import com.selverio.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.selverio.midefen.equipment.BluetoothConnectDialog;
import com.selverio.midefen.equipment.BluetoothListReturns;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSurveying2 implements
		BluetoothConnectDialog.OnBluetoothConnectBack,
		BluetoothListReturns.OnBlueToothListBack,
		BluetoothChooseSurveryingDialog.OnBluetoothChooseBack {
	private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;
	private BluetoothConnectDialog bluetoothConnectDialog;
	private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;
	private int bluetoothType;
	private Context context;
	private OnBluetoothSurveyingBack mcallback;
	private BluetoothListReturns bluetoothListReturns;
	private AppProgressDialog progressDialog;

	private String connectedDeviceName = "";
	private String connectedDeviceAddress = "";

	private List<DeviceData> deviceDatalist = new ArrayList<DeviceData>();
	private List<String> bluetoothList;
	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
	private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();
	private String contentJson = "";

	int i = 0;

	public BluetoothSurveying2(Context context,
			OnBluetoothSurveyingBack mcallback, int bluetoothType) {
		this.bluetoothType = bluetoothType;
		this.context = context;
		this.mcallback = mcallback;

		bluetoothListReturns = new BluetoothListReturns(context, this);
		// An empty contentJson makes the next device-list callback fetch the table from the server
		// instead of reusing a cached one.
		contentJson = "";
	}

	public void onCreate() {
		// 蓝牙硬件开启检测
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
		} else {
			// After onDestroy this field is null, so a new BluetoothListReturns is built and the
			// cache is cleared, which forces a fresh server fetch.
			if (bluetoothListReturns != null) {
				bluetoothListReturns.onCreate();
			} else {
				contentJson = "";
				bluetoothListReturns = new BluetoothListReturns(context, this);
				bluetoothListReturns.onCreate();
			}

		}
	}

	public void onDestroy() {
		if (connectivityBluetoothDialog != null) {
			connectivityBluetoothDialog.dismiss();
			connectivityBluetoothDialog = null;
		}
		if (bluetoothListReturns != null) {
			bluetoothListReturns.onDestroy();
			bluetoothListReturns = null;
		}
	}

	// 筛选对应测量仪器菜单
	private List<BluetoothInformationHttp> booleanEquipmentMeny(
			List<BluetoothInformationHttp> mEquipmentlist) {
		List<BluetoothInformationHttp> mList = new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp mBluetoothInformationHttp : mEquipmentlist) {
			// Dvtype is compared as text with the numeric type, for example type 4 matches "4". A
			// null dvtype does not match.
			if (String.valueOf(bluetoothType).equals(mBluetoothInformationHttp.getDvtype())) {
				mList.add(mBluetoothInformationHttp);
			}
		}
		return mList;
	}

	private void interpretingData(String json) {
		// Expects the content to be a JSON array of BluetoothInformationHttp. If parsing gives
		// null or an empty list, the user sees the "not found in dictionary" toast.
		bluetoothInformationHttplist = new Gson().fromJson(json,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		if (bluetoothInformationHttplist != null
				&& bluetoothInformationHttplist.size() > 0) {
			bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();
			bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);
			if (bluetoothInformationHttpEquipmentlist != null) {
				// Two or more matches open the chooser, exactly one opens the connect dialog, and
				// none shows the "not registered" toast.
				if (bluetoothInformationHttpEquipmentlist.size() > 1) {
					bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(
							context, this,
							bluetoothInformationHttpEquipmentlist,
							bluetoothType);
					bluetoothChooseSurveryingDialog.show();
				} else if (bluetoothInformationHttpEquipmentlist.size() == 1) {
					connectedDeviceAddress = bluetoothInformationHttpEquipmentlist
							.get(0).getDeviceaddress();
					connectedDeviceName = bluetoothInformationHttpEquipmentlist
							.get(0).getModel();
					// A missing model falls back to the label for the type, for example type 4
					// uses getBluetoothName(4).
					if (connectedDeviceName == null
							|| "".equals(connectedDeviceName)) {
						connectedDeviceName = getBluetoothName(bluetoothType);
					}
					// Without an address, no dialog opens and the flow stops after the toast.
					if (connectedDeviceAddress == null
							|| "".equals(connectedDeviceAddress)) {
						Toast.makeText(context, "未找到蓝牙设备型号", 0).show();
						return;
					}
					bluetoothConnectDialog = new BluetoothConnectDialog(
							context, this, bluetoothType, null);
					bluetoothConnectDialog.show();
				} else {
					Toast.makeText(context, "您的设备未在设备平台注册", 0).show();
				}
			} else {
				Toast.makeText(context, "您的设备未在设备平台注册", 0).show();
			}
		} else {
			Toast.makeText(context, "未在蓝牙字典中找到你所绑定的蓝牙信息", 0).show();
		}
	}

	public interface OnBluetoothSurveyingBack {
		public void onBluetoothSurveyingDataBack(String json);
	}

	/**
	 * 获取服务器配对表
	 */
	class BluetoothAddressTask extends
			AsyncTask<String, Object, PageList<LoginUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reuses an existing progress dialog. onPostExecute stops it and sets the field to
			// null.
			if (progressDialog == null) {
				progressDialog = new AppProgressDialog(context, "请稍候...");
			}
			progressDialog.start();
		}

		@Override
		protected PageList<LoginUser> doInBackground(String... params) {
			PageList<LoginUser> pageList = new PageList<LoginUser>();// 返回数据
			pageList.setData(new LoginUser());
			// params[0] is the JSON array of device addresses built in onBlueToothListBack, and it
			// is sent as the "addrjson" parameter.
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(
					pageList,
					"ecard.sem.device.fetch",
					new DallavanNameValuePair("addrjson", params[0]));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> pagelist) {
			if (progressDialog != null) {
				progressDialog.stop();
				progressDialog = null;
			}

			if (null != pagelist) {
				// Only status 1 counts as success. Any other status, or a null result, shows the
				// generic network error toast.
				if (pagelist.statue == 1) {
					if (null != pagelist.contentJson) {
						// Caching the content lets later device-list callbacks parse it again
						// without a network call.
						contentJson = pagelist.contentJson;
						interpretingData(pagelist.contentJson);
					} else {
						ErrorMessage mErrorMessage = null;
						// The server error is shown only when it parses and its code is the string
						// "0".
						mErrorMessage = new Gson().fromJson(pagelist.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (mErrorMessage != null
								&& mErrorMessage.getCode().equals("0")) {
							Toast.makeText(context,
									mErrorMessage.getMsg(), 0).show();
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

	@Override
	public void onBlueToothListBack(List<DeviceData> mdeviceData) {
		// Rebuilt on each callback from the addresses of the devices that were passed in.
		bluetoothList = new ArrayList<String>();

		for (DeviceData mDeviceData : mdeviceData) {
			bluetoothList.add(mDeviceData.getAddress());
		}

		if (bluetoothList.size() > 0) {
			if (null != contentJson && !contentJson.equals("")) {
				interpretingData(contentJson);
			} else {
				new BluetoothAddressTask().execute(
						new Gson().toJson(bluetoothList));
			}

		} else {
			Toast.makeText(context, "您未绑定蓝牙设备", 0).show();
		}
	}

	@Override
	public void onBluetoothChooseDataBack(String json) {
		// The chooser is dismissed only when a callback is present to receive its result.
		if (mcallback != null) {
			mcallback.onBluetoothSurveyingDataBack(json);
			if (bluetoothChooseSurveryingDialog != null) {
				bluetoothChooseSurveryingDialog.dismiss();
			}
		}
	}

	@Override
	public void onBluetoothConnectDataBack(String json) {
		if (mcallback != null) {
			mcallback.onBluetoothSurveyingDataBack(json);
		}
	}

	/**
	 * Maps type numbers 1 to 10 to display labels, and any other number gives an empty string.
	 */
	private String getBluetoothName(int needType) {
		String name = "";
		switch (needType) {
		case 1:
			name = "血压";
			break;
		case 2:
			name = "血糖";
			break;
		case 3:
			name = "血氧";
			break;
		case 4:
			name = "体重";
			break;
		case 5:
			name = "体脂";
			break;
		case 6:
			name = "腰围";
			break;
		case 7:
			name = "身高";
			break;
		case 8:
			name = "心电";
			break;
		case 9:
			name = "计步器";
			break;
		case 10:
			name = "身份证";
			break;
		}
		return name;
	}

}
