/*
 * Builds the list of Bluetooth devices to offer for this phone by combining a server-side binding
 * list with a local scan, and reports the outcome as the JSON of a BluetoothDataList carrying a
 * numeric code and a message. An onCreate overload checks the network and the Bluetooth adapter,
 * then starts BluetoothAddressTask, which fetches the bound devices for the system device id on a
 * background thread. When that list is non-empty, a BluetoothListReturns scan is started with this
 * object as listener, and onBlueToothListBack filters httpList against the scanned addresses,
 * saves the kept entries through Preference and notifies the callbacks. The fields set in onCreate
 * are shared across these asynchronous steps, so onCreate must run first.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.midefen.DeviceData;
import com.midefen.equipment.BluetoothListReturns;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BluetoothDataList;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothDictionaryLoad implements BluetoothListReturns.OnBlueToothListBack{
	
	private Context context;
	/**
	 * Holds the server's binding list once parsed in onPostExecute; onBlueToothListBack filters
	 * it, so its contents decide which devices can be reported.
	 */
	private List<BluetoothInformationHttp> httpList = new ArrayList<BluetoothInformationHttp>();
	/**
	 * Addresses from the latest scan, rebuilt on each onBlueToothListBack call.
	 */
	private List<String> bluetoothList;
	OnBlueToothListReturn mcallback;
	OnBlueToothReturnCode mcallbackcode;
	private String deviceid;
	/**
	 * Created once and then reused, so a later fetch restarts the same scanner rather than
	 * building another listener.
	 */
	private BluetoothListReturns bluetoothListReturns;  
	/**
	 * Checked with a plain substring test against each scanned address in onBlueToothListBack.
	 */
	private String devicesJson;
	/**
	 * Early failures are delivered synchronously: code -2 when neither network check passes, code
	 * -1 when the adapter is off; only when both pass is preference created and the fetch started.
	 */
	public void onCreate(Context context,OnBlueToothListReturn mcallback){
		this.context = context;
		this.mcallback = mcallback;
		deviceid = Utils.getSysDeviceId(context);
		if(isNet()){
			if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
				BluetoothDataList<String> bluetoothDataList = new BluetoothDataList<String>();
				bluetoothDataList.setCode(-1);
				bluetoothDataList.setMessage("您未开启蓝牙设备");
				if(this.mcallback!=null){
					this.mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
				}
				return;
			}
			// preference is assigned only on this path, and onBlueToothListBack writes to it, so
			// the scan callback relies on this line having run.
			preference = new Preference(context);
			new BluetoothAddressTask().execute();
		}else{
			BluetoothDataList<String> bluetoothDataList = new BluetoothDataList<String>();
			bluetoothDataList.setCode(-2);
			bluetoothDataList.setMessage("您未开启网络连接");
			if(this.mcallback!=null){
				this.mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
			}
		}
	}
	private Preference preference;
	/**
	 * Unlike the other overload, this one reads the cached device JSON first, so the
	 * default-device match in onBlueToothListBack only works when entered here. Early error
	 * results go to mcallbackcode.
	 */
	public void onCreate(Context context,OnBlueToothReturnCode mcallbackcode){
		this.context = context;
		this.mcallbackcode = mcallbackcode;
		deviceid = Utils.getSysDeviceId(context);
		if(isNet()){
			if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
				BluetoothDataList<String> bluetoothDataList = new BluetoothDataList<String>();
				bluetoothDataList.setCode(-1);
				bluetoothDataList.setMessage("您未开启蓝牙设备");
				if(this.mcallbackcode!=null){
					this.mcallbackcode.onBlueToothReturnCode(new Gson().toJson(bluetoothDataList));
				}
				return;
			}
			preference = new Preference(context);
			devicesJson = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
			new BluetoothAddressTask().execute();
		}else{
			BluetoothDataList<String> bluetoothDataList = new BluetoothDataList<String>();
			bluetoothDataList.setCode(-2);
			bluetoothDataList.setMessage("您未开启网络连接");
			if(this.mcallbackcode!=null){
				this.mcallbackcode.onBlueToothReturnCode(new Gson().toJson(bluetoothDataList));
			}
		}
	}
	/**
	 * True when either of the two network checks reports a connection.
	 */
	private boolean isNet(){
		return SystemUtils.isNetworkAvailable(context)||SystemUtils.isWifiNetWork(context);
	} 
	
	class BluetoothAddressTask extends AsyncTask<String, Object, PageList<LoginUser>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected PageList<LoginUser> doInBackground(String... params) {
			PageList<LoginUser> pl = new PageList<LoginUser>();
			pl.setData(new LoginUser());  
			PageList<LoginUser> spl = (PageList<LoginUser>) HttpApi.getInstance().returnJson(
					pl, "ecard.sem.device.bind.list",
					new DallavanNameValuePair("devicesn", deviceid)) ;
			return spl;
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// Every result reported from this method goes to mcallback only; mcallbackcode hears
			// nothing until a scan completes.
			if(result!=null){
				// statue 1 with contentJson means success; statue 1 without contentJson falls
				// through to parsing errorJson instead.
				if(result.statue ==1){
					if(result.contentJson!=null){
						try {
							httpList = new Gson().fromJson(result.contentJson, new TypeToken<List<BluetoothInformationHttp>>() {}.getType());
							
							// A non-empty list starts a device scan, and the final result then
							// arrives later through onBlueToothListBack rather than here.
							if(httpList!=null&&httpList.size()>0){
								if(bluetoothListReturns!=null){
									bluetoothListReturns.onCreate();
								}else{
									bluetoothListReturns = new BluetoothListReturns(context,BluetoothDictionaryLoad.this);
									bluetoothListReturns.onCreate();
								}
								
							}else{
								// An empty or null parsed list reports code -5 and no scan is
								// started.
								BluetoothDataList<BluetoothInformationHttp> bluetoothDataList = new BluetoothDataList<BluetoothInformationHttp>();
								bluetoothDataList.setCode(-5);
								bluetoothDataList.setMessage("你未绑定过蓝牙设备");
								if(mcallback!=null){
									mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
								}
							}
						} catch (Exception e) {
							// A parse failure is only printed; no callback is invoked for it.
							e.printStackTrace();
						}
					}else{
						ErrorMessage errorMessage = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {}.getType());
						// An error code of "0" shows the server message as a toast and invokes no
						// callback; any other error object, or a null one, reports code -3.
						if(errorMessage!=null&&errorMessage.getCode().equals("0")){
							Toast.makeText(context, errorMessage.getMsg(), 0).show();
						}else{
							BluetoothDataList<BluetoothInformationHttp> bluetoothDataList = new BluetoothDataList<BluetoothInformationHttp>();
							bluetoothDataList.setCode(-3);
							bluetoothDataList.setMessage("该设备未在平台注册蓝牙设备,请绑定蓝牙设备");
							if(mcallback!=null){
								mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
							}
						}
					}
				}else{
					// Any statue other than 1 reports code -4, the same code used for a null
					// result.
					BluetoothDataList<BluetoothInformationHttp> bluetoothDataList = new BluetoothDataList<BluetoothInformationHttp>();
					bluetoothDataList.setCode(-4);
					bluetoothDataList.setMessage("网络请求错误");
					if(mcallback!=null){
						mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
					}
				}
			}else{
				BluetoothDataList<BluetoothInformationHttp> bluetoothDataList = new BluetoothDataList<BluetoothInformationHttp>();
				bluetoothDataList.setCode(-4);
				bluetoothDataList.setMessage("网络请求错误");
				if(mcallback!=null){
					mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
				}
			}
		}
	}
	
	public interface OnBlueToothListReturn{
		void onBlueToothListReturn(String json);
	}
	
	public interface OnBlueToothReturnCode{
		void onBlueToothReturnCode(String json);
	}
	@Override
	public void onBlueToothListBack(List<DeviceData> blueDeviceList) {
		BluetoothDataList<BluetoothInformationHttp> bluetoothDataList = new BluetoothDataList<BluetoothInformationHttp>();
		List<BluetoothInformationHttp> bllList = new ArrayList<BluetoothInformationHttp>();
		bluetoothList = new ArrayList<String>();
		for(DeviceData blu : blueDeviceList){
			// A scanned device whose name contains the fixed code string gets a synthesized bound
			// entry only if its address already appears in the saved devicesJson; the entry is
			// stamped with the current time.
			if(blu.getName().contains("RBP1702010169")){//设置默认蓝牙
				if(!TextUtils.isEmpty(devicesJson)&&devicesJson.contains(blu.getAddress())){
					BluetoothInformationHttp informationHttp = new BluetoothInformationHttp();
					informationHttp.setBind("1");
					informationHttp.setDvtype("1");
					informationHttp.setBtcode("RBP1702010169");
					informationHttp.setCreatedate(DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
					informationHttp.setDeviceaddress(blu.getAddress());
					bllList.add(informationHttp);
				}
			}
			// Every scanned address is collected, whether or not it matched above.
			bluetoothList.add(blu.getAddress());
		}
		// Stays empty when the scan found nothing, which makes the bind "1" branch below
		// unreachable and sends those entries to the final fallback check.
		String json = "";
		if(bluetoothList.size()>0){
			json = new Gson().toJson(bluetoothList);
		}
		List<BluetoothInformationHttp> bluelist = new ArrayList<BluetoothInformationHttp>();
		for(BluetoothInformationHttp bluetoothInformationHttp:httpList){
			// Example: with scanned addresses ["AA:BB"], json is ["AA:BB"]; a bound entry with
			// dvtype "1" and a btcode containing the code string is kept outright, one with
			// deviceaddress "AA:BB" is kept by the substring match on the JSON text, and any other
			// is kept only if Utils.checkBleDevice accepts the remote device for its address.
			if((bluetoothInformationHttp.getBind()!=null&&bluetoothInformationHttp.getBind().equals("1"))&&!json.equals("")){
				if(bluetoothInformationHttp.getDvtype().equals("1")&&bluetoothInformationHttp.getBtcode().contains("RBP1702010169")){
					bluelist.add(bluetoothInformationHttp);
				}else if(json.contains(bluetoothInformationHttp.getDeviceaddress())){
					bluelist.add(bluetoothInformationHttp);
				}else{
					final BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothInformationHttp.getDeviceaddress());
					if(Utils.checkBleDevice(bluetoothDevice)){
						bluelist.add(bluetoothInformationHttp);
					}
				}
			}else if("0".equals(bluetoothInformationHttp.getBind())){
				bluelist.add(bluetoothInformationHttp);
			}else{
				// Remaining entries (bind null or another value, or bind "1" when nothing was
				// scanned) depend only on Utils.checkBleDevice.
				final BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothInformationHttp.getDeviceaddress());
				if(Utils.checkBleDevice(bluetoothDevice)){
					bluelist.add(bluetoothInformationHttp);
				}
			}
		}
		// Synthesized default-device entries are appended after the filtered server entries.
		if(bllList.size()>0){
			bluelist.addAll(bllList);
		}
		try {
			if(bluelist.size()>0){
				// The kept list overwrites the saved device JSON, which the code-callback onCreate
				// reads into devicesJson on its next run.
				preference.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, new Gson().toJson(bluelist));
				bluetoothDataList.setCode(0);
				bluetoothDataList.setMessage("成功");
				bluetoothDataList.setData(bluelist);
				if(mcallback!=null){
					mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
				}
			}else{
				// An empty result clears the saved JSON, so the default-device match cannot
				// succeed on the next code-callback run.
				preference.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "");
				bluetoothDataList.setCode(-1);
				bluetoothDataList.setMessage("您未绑定蓝牙设备");
				if(mcallback!=null){
					mcallback.onBlueToothListReturn(new Gson().toJson(bluetoothDataList));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mcallbackcode gets the same code as mcallback would, so an empty list is not reported as
		// bound.
		if(mcallbackcode!=null){
			bluetoothDataList.setData(bluelist);
			if(bluetoothDataList.getCode()==0){
				bluetoothDataList.setMessage("绑定成功");
			}
			mcallbackcode.onBlueToothReturnCode(new Gson().toJson(bluetoothDataList));
		}
	}
}
