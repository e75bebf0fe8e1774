/*
 * Shows the registration records passed in as a tappable list and confirms the chosen one with the
 * server for a given Bluetooth device. The constructor fixes the device name, address and this
 * phone's device id. A row tap stores that record's id in mid and starts bluetoothBindingTask,
 * which sends all four values and reads the reply on the UI thread. A reply code of "0" reports
 * "0" to the caller and closes the dialog; any other outcome shows a toast and leaves the dialog
 * open.
 */
package com.midefen.equipment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

/**
 * 蓝牙设备接入
 * 
 *
 */
public class BluetoothRegisterDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	public interface OnBluetoothRegisterBack {
		void onBluetoothRegisterDataBack(String statues);
	}

	private ListView listview;
	/**
	 * mid stays empty until a row is tapped; onItemClick sets it just before starting the task,
	 * whose background thread then reads it.
	 */
	private String btname = "", btaddr = "", mid = "";
	private Context context;
	private List<BluetoothRegisterHttp> bluetoothRegisterHttpList;
	private OnBluetoothRegisterBack mcallback;
	/**
	 * Read once in the constructor and sent as the devicesn parameter on every confirm request.
	 */
	private String deviceid = "";

	public BluetoothRegisterDialog(Context context,
			List<BluetoothRegisterHttp> bluetoothRegisterHttpList,
			String btname, String btaddr, OnBluetoothRegisterBack mcallbacks) {
		super(context, R.style.alertDialogTheme);
		this.context = context;
		this.bluetoothRegisterHttpList = bluetoothRegisterHttpList;
		this.btname = btname;
		this.btaddr = btaddr;
		this.mcallback = mcallbacks;
		deviceid = Utils.getSysDeviceId(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_register_list);
		// findview must follow setContentView, because findViewById only searches the layout that
		// has already been set.
		findview();
	}
	

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void findview() {
		listview = (ListView) findViewById(R.id.listview);
		bluetoothRegisterAdapter adapter = new bluetoothRegisterAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter reads the same list by position, so the tapped position indexes the record
		// shown in that row.
		BluetoothRegisterHttp bluetooth = bluetoothRegisterHttpList
				.get(position);
		if (bluetooth != null) {
			mid = bluetooth.getId();
			// A new task is created on each tap because an AsyncTask instance can run only once;
			// repeated taps start separate requests.
			new bluetoothBindingTask().execute();
		}

	}

	class bluetoothRegisterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bluetoothRegisterHttpList.size();
		}

		@Override
		public Object getItem(int position) {
			return bluetoothRegisterHttpList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.bluetooth_register_item, null);
			ImageView deviceicon = (ImageView) view
					.findViewById(R.id.deviceIcon);
			TextView device_name = (TextView) view
					.findViewById(R.id.device_name);
			TextView device_dvtype = (TextView) view
					.findViewById(R.id.device_dvtype);
			TextView device_bttype = (TextView) view
					.findViewById(R.id.device_bttype);
			BluetoothRegisterHttp bluetooth = bluetoothRegisterHttpList
					.get(position);
			device_name.setText(bluetooth.getBtcode());
			// bttype is parsed as an integer: 1 and 2 set a label and other numbers leave the
			// layout's text; a non-numeric string makes parseInt throw NumberFormatException.
			if (bluetooth.getBttype() != null) {
				switch (Integer.parseInt(bluetooth.getBttype())) {
				case 1:
					device_bttype.setText("服务端");
					break;
				case 2:
					device_bttype.setText("客户端");
					break;
				}
			}
			// dvtype values 1 to 9 each select a measurement label; any other number leaves the
			// text unchanged.
			if (bluetooth.getDvtype() != null) {
				switch (Integer.parseInt(bluetooth.getDvtype())) {
				case 1:
					device_dvtype.setText("血压");
					break;
				case 2:
					device_dvtype.setText("血糖");
					break;
				case 3:
					device_dvtype.setText("血氧");
					break;
				case 4:
					device_dvtype.setText("体重");
					break;
				case 5:
					device_dvtype.setText("体脂");
					break;
				case 6:
					device_dvtype.setText("腰围");
					break;
				case 7:
					device_dvtype.setText("身高");
					break;
				case 8:
					device_dvtype.setText("心电");
					break;
				case 9:
					device_dvtype.setText("计步器");
					break;
				}
			}
			Random r = new Random();
			// nextInt(8) returns 0..7, so k is 1..8 and every case can be hit (0 gives case 1);
			// the icon is picked again each time the row is drawn.
			int k =r.nextInt(8)+1;
			switch (k) {
			case 1:
				deviceicon.setImageResource(R.drawable.icocomputer);
				break;
			case 2:
				deviceicon.setImageResource(R.drawable.icohealth);
				break;
			case 3:
				deviceicon.setImageResource(R.drawable.icolaptop);
				break;
			case 4:
				deviceicon.setImageResource(R.drawable.icoloudspeakerdisplay);
				break;
			case 5:
				deviceicon.setImageResource(R.drawable.icomisc);
				break;
			case 6:
				deviceicon.setImageResource(R.drawable.icoperipheral);
				break;
			case 7:
				deviceicon.setImageResource(R.drawable.icoportable);
				break;
			case 8:
				deviceicon.setImageResource(R.drawable.icosmart);
				break;
			}
			return view;
		}
	}

	/**
	 * 蓝牙绑定任务
	 *
	 */
	class bluetoothBindingTask extends
			AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... arg) {
			PageList<LoginUser> user = new PageList<LoginUser>();
			user.setData(new LoginUser());
			// The reply is cast to PageList<LoginUser> and may be null, which onPostExecute
			// handles.
			PageList<LoginUser> usfq = (PageList<LoginUser>) HttpApi
					.getInstance().returnJson(user,
							"ecard.sem.device.register.confirm",
							new DallavanNameValuePair("btname", btname),
							new DallavanNameValuePair("btaddr", btaddr),
							new DallavanNameValuePair("mid", mid),
							new DallavanNameValuePair("devicesn", deviceid));
			return usfq;
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (result != null) {
				// With statue 1, success arrives as an ErrorMessage in errorJson with code "0" and
				// contentJson null; a non-null contentJson produces no feedback at all.
				if (result.statue == 1) {
					if (result.contentJson == null) {
						Type errorType = new TypeToken<ErrorMessage>() {
						}.getType();
						Gson gson = new Gson();
						ErrorMessage error = gson.fromJson(result.errorJson,
								errorType);
						// Code "0" notifies the callback, closes the dialog and returns; any other
						// parsed code shows the server's message.
						if (error != null && error.getCode().equals("0")) {
							if (mcallback != null) {
								mcallback.onBluetoothRegisterDataBack("0");
							}
							dismiss();
							return;
						} else if (error != null) {
							Toast.makeText(context, error.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Any statue other than 1 is reported with the same message as a null reply.
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
