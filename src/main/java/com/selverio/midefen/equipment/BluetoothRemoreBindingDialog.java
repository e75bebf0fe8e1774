/*
 * Lists the Bluetooth devices that this phone has bound through the platform and lets the user
 * unbind one. onCreate reads the stored bound-device and bind-type JSON from preferences and wires
 * the views. Then, if the network and Bluetooth are both on, it merges stored and system-paired
 * devices into the shared PicAppData settings and shows only those whose address appears in the
 * stored JSON. Tapping a row first asks the server to unregister it, except for names containing
 * one fixed code. It then removes the system bond where needed, drops the entry from the stored
 * JSON and rebuilds the list. The isbooean flag is set when a server unbinding starts, and it
 * makes dismiss call the caller's onReturn.
 */
package com.selverio.midefen.equipment;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.DevicesRowAdapter;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale") 
public class BluetoothRemoreBindingDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	

	public BluetoothRemoreBindingDialog(Context context,onBluetoothRemoreBindingBack calllback) {
		super(context,R.style.jkjc_alertDialogTheme2);
		this.context = context;
		deviceid = Utils.getSysDeviceId(context);
		mcallback = calllback;
	}
	
	private Context context;
	/**
	 * Called from dismiss only if a server unregister was started during the current showing.
	 */
	onBluetoothRemoreBindingBack mcallback;
	private ListView listview;
	private TextView isbooms;
	private TextView content;
	View xian;
	LinearLayout layout1;
	RelativeLayout layout2;
	BluetoothRemoveTask removeTask;
	DevicesRowAdapter adapter;
	private PicAppData picAppdata;
    /**
     * Address of the tapped row, which the remove task reads from its background thread, so it is
     * set before the task starts.
     */
    private String connectedDeviceAddress = null;
	/**
	 * fillDevicesView rebuilds this on each refresh, and click positions index into it.
	 */
	private ArrayList<DeviceData> filtered;
	DeviceData device;
	/**
	 * Raw stored JSON of bound devices, which fillDevicesView searches for addresses and
	 * removeData rewrites.
	 */
	String json = "";
	List<BindModel>bindlist = new ArrayList<BindModel>();//所有绑定类型数据
	List<BluetoothInformationHttp>  infolist = new ArrayList<BluetoothInformationHttp>(); //所有绑定设备数据
	private List<String>  blueloadlist = new ArrayList<String>();
	private String searchFilter = ""; // Used to filter devices on the view
	private Preference preferences;
	/**
	 * True once a server unregister has started; show resets it and dismiss consumes it.
	 */
	private boolean isbooean = false;
	private String deviceid;
	public interface onBluetoothRemoreBindingBack{
		void onReturn();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.jkjc_bluetooth_remove_binding_list);
	    picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
	    findView();
	    findBluethoot();
    }


	private void setData(){
		// If the stored device JSON is null or empty, both lists stay empty and the toast is
		// shown.
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (json!=null&&!json.equals("")) {
			// The bind types are read from their own key, but only when device JSON exists, and
			// are passed to every DeviceData built or updated in addBluetoothDevice.
			bindlist = new Gson().fromJson(preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE), new TypeToken<List<BindModel>>(){}.getType());	
			infolist = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>(){}.getType());	
		}else {
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}
	}
	
	private void findView(){
		listview = (ListView) findViewById(R.id.listview);
		isbooms = (TextView) findViewById(R.id.isbooms);
		content = (TextView) findViewById(R.id.content);
		xian = findViewById(R.id.xian);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new DevicesRowAdapter(context,picAppdata);
		listview.setAdapter(adapter);
	}
	
	private void findBluethoot(){
		// Missing network or disabled Bluetooth hides layout1 and the divider and shows a notice
		// instead of refreshing the list.
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			}else {
				layout1.setVisibility(View.VISIBLE);
				xian.setVisibility(View.VISIBLE);
	    		// Settings must be loaded before getPairedDevices, because addBluetoothDevice
	    		// searches and appends to the device list held in them.
	    		loadSettings();
				getPairedDevices();
			}
		}else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		super.show();
		// Resets the flag so that a reused dialog only notifies for unbindings started in the
		// current showing.
		isbooean = false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Discovery and the connection are stopped on every close, whether or not anything was
		// unbound.
		picAppdata.cancelDiscovery();
		picAppdata.disconnect();
		if (isbooean) {
			isbooean = false;
			if (mcallback!=null) {
				mcallback.onReturn();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shows layout2 and hides layout1 while the removal runs, and removeShow later restores
		// them.
		removeDismis();
		device = filtered.get(position);
        connectedDeviceAddress = device.getAddress();
		// Names containing this literal skip the server call and go straight to local removal, so
		// isbooean stays false and onReturn is not called for them.
		if (!device.getName().contains("RBP1702010169")) {
			removeTask = new BluetoothRemoveTask();
			removeTask.execute();		
		}else {
			removeBluetooth();
		}

	}

	private void removeBluetooth(){
		// A type 0 device only loses its stored entry. Other types first need their system bond
		// removed through ClsUtils, and a false result or an exception keeps the stored entry.
		if (device.getType()==0) {
			removeData();	
		}else {
			try {
			    if(ClsUtils.removeBond(device.getbDevice().getClass(), device.getbDevice())){
			    	Toast.makeText(context, "解除成功", Toast.LENGTH_LONG).show();
				    removeData();
			    }else {
			    	Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
			}		
		}
	}
	private void removeData(){
		List<BluetoothInformationHttp> list = new ArrayList<BluetoothInformationHttp>();
		// Entries are matched on exact address: every entry with the tapped address is dropped,
		// and the rest keep their order.
		for (BluetoothInformationHttp bluetoothInformationHttp : infolist) {
			if (bluetoothInformationHttp.getDeviceaddress().equals(device.getAddress())) {
				
			}else {
				list.add(bluetoothInformationHttp);
			}
		}
		infolist.clear();
		infolist.addAll(list);
		// The rewritten JSON both persists the change and becomes the string fillDevicesView
		// searches, so the removed address no longer matches.
		json = new Gson().toJson(infolist);
		try {
			// A failed save is only logged, and the in-memory list still reflects the removal.
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rebuilds the whole list so the removed device disappears from view.
		findBluethoot();
	}
	private void addData(){
		boolean isboolean = false;
		BluetoothInformationHttp bluetoothInformation = new  BluetoothInformationHttp();
		// The loop does not stop at a match, so the last entry whose bind is "0" wins: for entries
		// A(bind "0"), B(bind "1") and C(bind "0"), C is shown.
		for (BluetoothInformationHttp bfb : infolist) {
			if (bfb.getBind().equals("0")) {
				isboolean = true;
				bluetoothInformation = bfb;
			}
		}
		
		if (isboolean) {
			DeviceData data = new DeviceData();
			if (bluetoothInformation.getBtcode()!=null) {
				data.setName(bluetoothInformation.getBtcode());
			}
			if (bluetoothInformation.getDeviceaddress()!=null) {
				data.setAddress(bluetoothInformation.getDeviceaddress());
			}
			// The entry is appended as a bare DeviceData with only its name and address set.
			filtered.add(data);
		}
	}
	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		 // layout1 acts as the close button, while layout2, shown during a removal, only restores
		 // the normal buttons and does not cancel the task.
		 if (viewId == R.id.layout1) {
			dismiss();
		}else if (viewId == R.id.layout2) {
			removeShow();
		}
	}

	private void removeShow(){
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}
	private void removeDismis(){
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
	}

    /** 加载配置 */
	private void loadSettings()
    {
		picAppdata.loadSettings();
    }
	private void getPairedDevices()
    {
        // Stored addresses are added before the system's bonded set, so a device in both is
        // created from its stored address and then updated from the bonded entry.
        Set<BluetoothDevice> devices = picAppdata.getBondedDevices();
        if (infolist.size()>0) {
        	Log.e("infolist",infolist.size()+"infolist");
        	Log.e("infolist", json+"333");
        	BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        	for (BluetoothInformationHttp bfb : infolist) {
        		// getRemoteDevice builds a device object from the stored address, so stored
        		// entries are listed even when they are not currently paired.
        		BluetoothDevice mDevice  = blueadapter.getRemoteDevice(bfb.getDeviceaddress());
        		addBluetoothDevice(mDevice,-1);
			}
		}
        for (BluetoothDevice d : devices)
        {
        	addBluetoothDevice(d,-1);
        }
        fillDevicesView();
    }
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void fillDevicesView()
    {
        // Both lists are replaced rather than cleared, so any earlier references keep their old
        // contents.
        filtered = new ArrayList<DeviceData>();
        blueloadlist = new ArrayList<String>();
        Iterator<DeviceData> i = picAppdata.getSettings().getDevices().iterator();
        while (i.hasNext())
        {
            DeviceData current = i.next();
            // The concatenation turns a null address into the text "null" instead of throwing.
            String mac = "" + current.getAddress();
            if (searchFilter == null || searchFilter.isEmpty() || mac.toLowerCase().contains(searchFilter.toLowerCase()))
            {
                if (picAppdata.showNoServicesDevices)
                {
                	// The match is a substring search on the raw JSON, so a device is shown
                	// whenever its address text appears anywhere in the stored data.
                	if (json.contains(mac)) {
                		 filtered.add(current);
					}
                   
                }
                else
                {
                    // When devices without services are hidden, a device also needs at least one
                    // UUID to be shown.
                    boolean hasServices = (current.getUuids().size() > 0);
                    if (hasServices) {
                    	if (json.contains(mac)) {
                    		 filtered.add(current);
						}
                    }                   
                }
            }
            // Recorded for every settings device, whether or not it passed the filters.
            blueloadlist.add(current.getAddress());
        }      
        addData();
        // The empty-list notice is decided after addData, so a lone bind "0" entry is enough to
        // hide it.
        if (filtered.size()==0) {
        	content.setText("你的设备未绑定蓝牙..");
		    content.setVisibility(View.VISIBLE);
		}else {
			content.setVisibility(View.GONE);
		}
        adapter.addData(filtered);
        // The settings are saved after every refresh, including any devices that
        // addBluetoothDevice just appended.
        picAppdata.saveSettings();
    }
    
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice newDevice,int bond)
    {
        // Gets the address of the new device
        String address = null;
        try
        {
            // An exception here is reported in a toast and leaves address null, which the next
            // check turns into an early return.
            address = newDevice.getAddress();
        }
        catch (Exception exc)
        {
            Toast.makeText(context,
                    String.format(context.getResources().getString(R.string.jkjc_error_adding_device), exc.getMessage()), Toast.LENGTH_SHORT).show();
        }

        if (address == null || address.isEmpty())
        {
            return;
        }

        // Placeholder name for devices without a name
        String newDeviceName = context.getResources().getString(R.string.jkjc_empty_device_name);
        boolean newDeviceAdded = true;

        Iterator<DeviceData> i = picAppdata.getSettings().getDevices().iterator();
        while (i.hasNext())
        {
            DeviceData current = i.next();
            String mac = "" + current.getAddress();

            // The first settings entry with the same address is updated in place and the loop
            // stops, so each call adds at most one entry.
            if (mac.equals(address))
            {
                newDeviceAdded = false;
                current.updateData(newDevice,bond, newDeviceName,bindlist);

                break;
            }
        }

        if (newDeviceAdded)
        {
            // New devices are appended to the shared settings list, and serialized right away only
            // when collectDevicesStat is on.
            DeviceData data = new DeviceData(newDevice,bond, newDeviceName,bindlist);
            picAppdata.getSettings().getDevices().add(data);

            if (picAppdata.collectDevicesStat)
            {
            	picAppdata.serializeDevices();
            }
        }
    }

	/**
	 * @describe 检测是否有网络
	 * @return true if a network is available
	 */
	private boolean isNet(){
		// Equivalent to network-available OR wifi, so either check alone counts as online.
		return !(!SystemUtils.isNetworkAvailable(context)&&!SystemUtils.isWifiNetWork(context));
	}

	/**
	 * @describe 蓝牙取消绑定task
	 */
	class BluetoothRemoveTask extends AsyncTask<String,Object,PageList<LoginUser>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the request is sent, so dismiss notifies the caller even if the
			// unregister then fails.
			isbooean = true;
		}
		@Override
		protected PageList<LoginUser> doInBackground(String... params) {
			PageList<LoginUser> pagelist = new PageList<LoginUser>();
			LoginUser data = new LoginUser();
			pagelist.setData(data);
			// Sends the tapped address and this phone's device id under the unregister method
			// name.
			return HttpApi
					.getInstance()
					.returnJson(
							pagelist,
							"ecard.sem.device.unregister",
							new DallavanNameValuePair("btaddr",connectedDeviceAddress),new DallavanNameValuePair("devicesn", deviceid));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// The buttons are restored first, whatever the outcome.
			removeShow();
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson == null) {
						ErrorMessage errorMessage = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>(){}.getType());	
						// Only a null contentJson with error code "0" goes on to the local bond
						// and storage removal, which also refreshes the list.
						if (errorMessage!=null&&errorMessage.getCode().equals("0")) {

							removeBluetooth();
						}else {
							Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
