/*
 * Lists the Bluetooth devices recorded as bound and lets the user unbind one. onCreate reads two
 * JSON lists from preferences, the stored device records and the bind types, then merges the
 * stored addresses with the system's bonded devices into picAppdata's settings. It keeps only
 * devices whose address occurs in the stored JSON, plus one entry built from a record marked bind
 * "0". A tap either removes the device at once or first sends an unregister request. On success it
 * removes the system bond when the device type is not 0, deletes the record from preferences and
 * rebuilds the list. isbooean remembers that an unregister request started, so dismiss can call
 * onReturn.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 移除蓝牙
 *
 */
@SuppressLint("DefaultLocale")
public class BluetoothRemoreBindingDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public interface onBluetoothRemoreBindingBack {
		void onReturn();
	}

	DevicesRowAdapter adapter;
	/**
	 * Set in onItemClick before BluetoothRemoveTask starts; the task sends it as btaddr.
	 */
	private String connectedDeviceAddress = null;
	private PicAppData picAppdata;
	private ListView listview;
	/**
	 * Rebuilt on each fillDevicesView call and handed to the adapter, so onItemClick's position
	 * indexes the rows shown.
	 */
	private ArrayList<DeviceData> filtered;
	private TextView isbooms;
	LinearLayout layout1;
	RelativeLayout layout2;
	private TextView content;
	View xian;
	/**
	 * Raw JSON of the stored device records; fillDevicesView matches addresses with
	 * String.contains on this text rather than on parsed objects.
	 */
	String json = "";
	List<BindModel> bindlist = new ArrayList<BindModel>();
	List<BluetoothInformationHttp> infolist = new ArrayList<BluetoothInformationHttp>();
	BluetoothRemoveTask removeTask;
	DeviceData device;
	private Preference preferences;
	private List<String> blueloadlist = new ArrayList<String>();
	private String searchFilter = "";
	private Context context;
	private String deviceid;
	/**
	 * Set true when an unregister task starts and cleared in show and dismiss; dismiss calls
	 * onReturn only while it is true.
	 */
	private boolean isbooean = false;
	onBluetoothRemoreBindingBack mcallback;

	public BluetoothRemoreBindingDialog(Context context,
			onBluetoothRemoreBindingBack mcallbacks) {
		super(context, R.style.alertDialogTheme2);
		this.context = context;
		deviceid = Utils.getSysDeviceId(context);
		mcallback=mcallbacks;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_remove_binding_list);
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		// setData must run first because getPairedDevices iterates infolist and fillDevicesView
		// searches json; findView must precede findBluethoot, which writes to the views.
		findBluethoot();
	}

	private void setData() {
		json = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		// With no stored device JSON, bindlist and infolist keep their empty initial lists and
		// only the toast is shown.
		if (json != null && !json.equals("")) {
			String bindjson = preferences
					.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
			Type bindjsonType = new TypeToken<List<BindModel>>() {
			}.getType();
			Gson bindjsongson = new Gson();
			bindlist = bindjsongson.fromJson(bindjson, bindjsonType);
			Type jsonType = new TypeToken<List<BluetoothInformationHttp>>() {
			}.getType();
			Gson jsongson = new Gson();
			infolist = jsongson.fromJson(json, jsonType);
		} else {
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void findView() {
		listview = (ListView) findViewById(R.id.listview);
		isbooms = (TextView) findViewById(R.id.isbooms);
		content = (TextView) findViewById(R.id.content);
		xian = findViewById(R.id.xian);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	// 初始化蓝牙列表
	private void findBluethoot() {
		// 如果本地网络可用
		if (isNet()) {
			// 如果蓝牙未开启
			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			} else {
				layout1.setVisibility(View.VISIBLE);
				xian.setVisibility(View.VISIBLE);
				// Settings must be loaded before getPairedDevices, since addBluetoothDevice reads
				// and extends picAppdata.getSettings().getDevices().
				loadSettings();
				getPairedDevices();
			}
		} else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		super.show();
		isbooean=false;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Discovery and the connection are always stopped, but the caller is told only when an
		// unregister request was started.
		picAppdata.cancelDiscovery();
		picAppdata.disconnect();
		if(isbooean){
			isbooean=false;
			if(mcallback!=null){
				mcallback.onReturn();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// layout1 is hidden and layout2 shown while the removal runs; onPostExecute calls
		// removeShow to switch them back.
		removeDismis();
		device = filtered.get(position);
		connectedDeviceAddress = device.getAddress();
		// Devices whose name contains this string skip the server request and are removed locally
		// straight away.
		if (device.getName().contains("RBP1702010169")) {
			removeBluetooth();
		} else {
			removeTask = new BluetoothRemoveTask();
			removeTask.execute();
		}
	}

	private void removeBluetooth() {
		// Type 0 only drops the stored record; otherwise the system bond is removed and the record
		// is dropped only when removeBond returns true, and a false result or an exception just
		// shows a toast.
		if (device.getType() == 0) {
			removeData();
		} else {
			try {
				boolean boole = ClsUtils.removeBond(
						device.getbDevice().getClass(), device.getbDevice());
				if (boole) {
					Toast.makeText(context, "解除成功", Toast.LENGTH_LONG).show();
					removeData();
				} else {
					Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Keeps every record whose address differs from the tapped device; for records A, B, A with A
	 * tapped, only B remains.
	 */
	private void removeData() {
		List<BluetoothInformationHttp> tempList = new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp infor : infolist) {
			if (!infor.getDeviceaddress().equals(device.getAddress())) {
				tempList.add(infor);
			}
		}
		infolist.clear();
		infolist.addAll(tempList);
		// Updating json as well as preferences makes fillDevicesView's contains check stop
		// matching the removed address when findBluethoot rebuilds the list.
		json = new Gson().toJson(infolist);
		try {
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		findBluethoot();
	}

	private void addData() {
		BluetoothInformationHttp infortemp = new BluetoothInformationHttp();
		boolean isbooms = false;
		DeviceData d = null;
		// The loop does not stop at a match, so the last record with bind "0" wins; for binds "1",
		// "0", "0" the third record is used.
		for (BluetoothInformationHttp infor : infolist) {
			if (infor.getBind().equals("0")) {
				isbooms = true;
				infortemp = infor;
			}
		}
		if (isbooms) {
			d = new DeviceData();
			if (infortemp.getBtcode() != null) {
				d.setName(infortemp.getBtcode());
			}
			if (infortemp.getDeviceaddress() != null) {
				d.setAddress(infortemp.getDeviceaddress());
			}
			filtered.add(d);
		}
	}

	@Override
	public void onClick(View v) {
		// layout1 closes the dialog; layout2, shown during a removal, switches the layout back.
		if (v.getId() == R.id.layout1) {
			dismiss();
		} else if (v.getId() == R.id.layout2) {
			removeShow();
		}
	}

	private void removeShow() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}

	private void removeDismis() {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		// Stored addresses are added before bonded devices; addBluetoothDevice merges by address,
		// so a device in both sources appears once and is updated from the bonded entry.
		if (infolist.size() > 0) {
			Log.e("infolist", infolist.size() + "infolist");
			Log.e("infolist", json + "333");
			for (BluetoothInformationHttp http : infolist) {
				BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(http.getDeviceaddress());
				addBluetoothDevice(device, -1);
			}
		}

		for (BluetoothDevice dev : pairedDevices)
			addBluetoothDevice(dev, -1);
		fillDevicesView();
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void fillDevicesView() {
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData data : picAppdata.getSettings().getDevices()) {
			String name = "" + data.getAddress();
			boolean isSpecificName = true;
			// searchFilter is never changed from "" here, so every address passes this test.
			if (searchFilter != null && !searchFilter.isEmpty()
					&& !name.toLowerCase().contains(searchFilter.toLowerCase()))
				isSpecificName = false;
			if (isSpecificName)
				if (picAppdata.showNoServicesDevices) {
					// A device is kept only if its address text occurs in json; when
					// showNoServicesDevices is off it also needs at least one UUID. blueloadlist
					// collects every address whatever the filter says.
					if (json.contains(name)) {
						filtered.add(data);
					}
				} else {
					if (data.getUuids().size() > 0) {
						if (json.contains(name)) {
							filtered.add(data);
						}
					}
				}
			blueloadlist.add(data.getAddress());
		}
		addData();
		// An empty result shows the no-bound-device message instead of an empty list.
		if (filtered.size() == 0) {
			content.setText("你的设备未绑定蓝牙..");
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		adapter.addData(filtered);
		picAppdata.saveSettings();
	}

	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String address = null;
		try {
			// getAddress failures are caught and reported; a null or empty address then ends the
			// method without adding anything.
			address = device.getAddress();
		} catch (Exception e) {
			Toast.makeText(context, String.format(context.getResources()
					.getString(R.string.error_adding_device), e.getMessage()),
					Toast.LENGTH_SHORT).show();
		}
		if (address == null || address.isEmpty())
			return;
		String label = context.getResources().getString(
				R.string.empty_device_name);
		// An existing entry with the same address is updated in place and the method returns,
		// which keeps addresses unique in the settings list.
		for (DeviceData dev : picAppdata.getSettings().getDevices()) {
			if (("" + dev.getAddress()).equals(address)) {
				dev.updateData(device, rssi, label, bindlist);
				return;
			}
		}
		DeviceData data = new DeviceData(device, rssi, label, bindlist);
		picAppdata.getSettings().getDevices().add(data);
		// New devices are written out only when collectDevicesStat is on; the full settings are
		// saved later in fillDevicesView.
		if (picAppdata.collectDevicesStat)
			picAppdata.serializeDevices();
	}

	private boolean isNet() {
		// Either check returning true counts as online.
		return SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context);
	}

	class BluetoothRemoveTask extends
			AsyncTask<String, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Setting the flag before the request means dismissing during or after it still
			// triggers onReturn.
			isbooean=true;
		}

		@Override
		protected PageList<LoginUser> doInBackground(String... arg) {
			PageList<LoginUser> user = new PageList<LoginUser>();
			user.setData(new LoginUser());
			PageList<LoginUser> usfq = (PageList<LoginUser>) HttpApi
					.getInstance().returnJson(user,
							"ecard.sem.device.unregister",
							new DallavanNameValuePair("btaddr",
									connectedDeviceAddress),
							new DallavanNameValuePair("devicesn", deviceid));
			return usfq;
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// The layout is restored first, whatever the outcome.
			removeShow();
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson == null) {
						Type errorType = new TypeToken<ErrorMessage>() {
						}.getType();
						Gson gson = new Gson();
						ErrorMessage error = gson.fromJson(result.errorJson,
								errorType);
						// Code "0" means the server accepted the unregister; the local unbond and
						// record removal then follow in removeBluetooth.
						if (error != null && error.getCode().equals("0")) {
							removeBluetooth();
						} else {
							Toast.makeText(context, "", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
