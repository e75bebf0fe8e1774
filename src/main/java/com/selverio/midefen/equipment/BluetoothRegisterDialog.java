/*
 * Shows a list of server-provided registrations for one Bluetooth device and, when the user taps a
 * row, confirms that registration over HTTP. The constructor keeps the list, the Bluetooth name
 * and address, and the system device id. onCreate binds the inner adapter to the list view. A row
 * tap copies that row's id into the shared mid field and starts the background task, which sends
 * all four values in one request. A reply with error code "0" passes "0" to the caller's callback
 * and closes the dialog, and other replies show as toasts.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.utils.Utils;

import java.util.List;
import java.util.Random;

public class BluetoothRegisterDialog extends Dialog implements AdapterView.OnItemClickListener {
	/**
	 * The list is kept by reference and read by both the adapter and the click handler, so a
	 * position in the view indexes straight into it.
	 */
	public BluetoothRegisterDialog(Context context, List<BluetoothRegisterHttp> data, String bluetoothname,String bluetoothaddr, OnBluetoothRegisterBack callback) {
		super(context,R.style.jkjc_alertDialogTheme);
		this.context = context;
		this.bluetoothRegisterHttpList = data;
		this.btname = bluetoothname;
		this.btaddr = bluetoothaddr;
		this.mcallback = callback;
		deviceid = Utils.getSysDeviceId(context);
	}

	private Context context;
	private OnBluetoothRegisterBack mcallback;
	private ListView listview;
	private List<BluetoothRegisterHttp> bluetoothRegisterHttpList;
	private String btname = "";
	private String btaddr = "";
	private String mid = "";
	private String deviceid = "";
	/**
	 * The code here passes "0" only, and only after a successful confirmation.
	 */
	public interface OnBluetoothRegisterBack{
		void onBluetoothRegisterDataBack(String back);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_bluetooth_register_list);
		findview();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void findview(){
		listview = (ListView) findViewById(R.id.listview);
		bluetoothRegisterAdapter adapter = new bluetoothRegisterAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions match list indices because getCount and getItem read this same list.
		BluetoothRegisterHttp model = bluetoothRegisterHttpList.get(position);
		if(model!=null){
			// mid has to be set before execute, because doInBackground reads the field instead of
			// a task parameter.
			mid = model.getId();
			// Each tap starts a new task, so two taps send two confirmations.
			new	 bluetoothBindingTask().execute();	
		}
	}

	/**
	 * @describe 该dialog适配器
	 */
	class bluetoothRegisterAdapter extends BaseAdapter{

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
			// No convertView reuse: every call inflates a fresh row, so the icon picked below can
			// change each time the row is redrawn.
			LayoutInflater mmInflater = LayoutInflater.from(context); 
			@SuppressLint("ViewHolder") 
			View view = mmInflater.inflate(R.layout.jkjc_bluetooth_register_item,null); 
			ImageView deviceIcon  = (ImageView) view.findViewById(R.id.deviceIcon);
			TextView device_name  = (TextView) view.findViewById(R.id.device_name);
			TextView device_dvtype  = (TextView) view.findViewById(R.id.device_dvtype);
			TextView device_bttype  = (TextView) view.findViewById(R.id.device_bttype);
			BluetoothRegisterHttp model = bluetoothRegisterHttpList.get(position);
			device_name.setText(model.getBtcode());
			// The role code arrives as a numeric string. A null value, or a value other than 1 or
			// 2, leaves the label at its layout default.
			String biddvtype =  model.getBttype();
			if (biddvtype!=null) {
				switch (Integer.parseInt(biddvtype)) {
				case 1:
					device_bttype.setText("服务端");
					break;
				case 2:
					device_bttype.setText("客户端");
					break;
				default:
					break;
				}
			}
			// Category codes 1 to 9 each map to one label, and null or other codes leave the label
			// unchanged, as for the role code above.
			String bidddtype =  model.getDvtype();
			if (bidddtype!=null) {
				switch (Integer.parseInt(bidddtype)) {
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
				default:
					break;
				}
			}
			Random random = new Random();//定义随机类
			int result =random.nextInt(8)+1;//返回[1,8]中的整数
			// The icon does not depend on the row's data, and since result is always 1 to 8, every
			// value hits one of the eight drawable cases.
			switch (result) {
				case 1:
					deviceIcon.setImageResource(R.drawable.jkjc_icocomputer);
					break;
				case 2:
					deviceIcon.setImageResource(R.drawable.jkjc_icohealth);
					break;
				case 3:
					deviceIcon.setImageResource(R.drawable.jkjc_icolaptop);
					break;
				case 4:
					deviceIcon.setImageResource(R.drawable.jkjc_icoloudspeakerdisplay);
					break;
				case 5:
					deviceIcon.setImageResource(R.drawable.jkjc_icomisc);
					break;
				case 6:
					deviceIcon.setImageResource(R.drawable.jkjc_icoperipheral);
					break;
				case 7:
					deviceIcon.setImageResource(R.drawable.jkjc_icoportable);
					break;
				case 8:
					deviceIcon.setImageResource(R.drawable.jkjc_icosmart);
					break;
				default:
					break;
			}
			return view;
		}

	}

	/**
    * @describe 蓝牙绑定
    */
	class  bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected PageList<LoginUser> doInBackground(Void... arg0) {

			// The request carries a page holding an empty LoginUser, and onPostExecute reads the
			// reply from statue, contentJson and errorJson.
			PageList<LoginUser> pagelist = new PageList<LoginUser>();
			LoginUser data = new LoginUser();
			pagelist.setData(data);
			
			// Posts under the confirm method name, where mid is the tapped row's id and devicesn
			// is the id read in the constructor.
			return HttpApi.getInstance().returnJson(pagelist, "ecard.sem.device.register.confirm", new DallavanNameValuePair("btname",btname),
					new DallavanNameValuePair("btaddr",btaddr),new DallavanNameValuePair("mid",mid),new DallavanNameValuePair("devicesn", deviceid));
		}
		
		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (result != null) {
				// A statue of 1 means a reply arrived, and success then also needs a null
				// contentJson and an errorJson code of "0".
				if (result.statue == 1) {
					// When contentJson is present, nothing is shown and the dialog stays open.
					if (result.contentJson == null) {
						ErrorMessage errorMessage = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>(){}.getType());		
						if (errorMessage!=null&&errorMessage.getCode().equals("0")) {
							if (mcallback!=null) {
								// The callback runs before dismiss, and a null callback only skips
								// the notification while the dialog still closes.
								mcallback.onBluetoothRegisterDataBack("0");
							}
							dismiss();
						}else if (errorMessage!=null) {
							// Any code other than "0" shows the server's message and leaves the
							// dialog open for another choice.
							Toast.makeText(context, errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// A status other than 1 and a null result both show the same network error
					// toast.
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
