/*
 * Runs one Bluetooth device session per instance. It starts discovery, picks the first device
 * whose name matches the configured type, binds BluetoothLeService and connects, then reads
 * measurements from the GATT characteristics chosen by bluetoothType. One BroadcastReceiver
 * carries control through each stage, from discovery results through connection and service
 * discovery to incoming data. Status changes and readings are serialized with Gson into
 * BluetoothData JSON and passed to the single listener. Callers construct it and call handleStart,
 * and must finally call destory to stop polling, unbind the service and unregister the receiver.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceHandleForBle {

	public static final int TIMER_DELAY = 2000;//首次请求延迟
	public static final int TIMER_INTERVAL = 1500;//数据请求间隔
	private Timer mScanTimer;
    private Timer mTimer;
	private Context mContext;
	private String deviceName;
	public interface OnBleBPDataBackListener{
		public void onBleBPDataBack(String json);
	}
	private OnBleBPDataBackListener dataBackListener;
	private BluetoothLeService mBluetoothLeService;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGattCharacteristic mCharacteristic;
	private BluetoothGattCharacteristic mCommandCharacteristic;

	private String deviceAddress;
	private boolean hasBindService;
	private boolean mConnected = false;
	/**
	 * Selects the device profile (1, 2 or 4 in this code), which picks the UUIDs in initUuid, the
	 * name filter during discovery and the decoding in dealwithResult.
	 */
	private int bluetoothType;

	/**
	 * Set after the first type 1 reading is delivered; nothing here resets it, so later type 1
	 * readings on the same instance are dropped.
	 */
	private boolean mDataBack = false;
	/**
	 * An empty string means the type does not use it: command returns early when targetService is
	 * empty, and only type 2 sets the command characteristic UUID.
	 */
	String targetService = "";
	String target_comm_Charact = "";
	String target_data_Charact = "";
	String strCachedata="";

	/**
	 * Filled by ACTION_FOUND with name-matched devices; on DISCOVERY_FINISHED only the first entry
	 * is connected.
	 */
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();


	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The service runs in this process, so the binder is its LocalBinder and the instance
			// is taken directly; connect can run here because deviceAddress was set before
			// binding.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				makeSignBack(3);
			}
			makeSignBack(2);
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	public DeviceHandleForBle(Context mContext, OnBleBPDataBackListener dataBackListener,int bluetoothType) {
		this.mContext = mContext;
		this.dataBackListener = dataBackListener;
		this.mBluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
		this.bluetoothType = bluetoothType;
		initUuid();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		// The app's own GATT broadcasts are accepted only from senders holding this package-scoped
		// permission.
		mContext.registerReceiver(mGattUpdateReceiver, intentFilter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		// the system's Bluetooth broadcasts below come from outside the app, so they need no permission
		intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
		intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		// The same receiver is registered a second time; the single unregisterReceiver in destory
		// removes every filter registered for it.
		mContext.registerReceiver(mGattUpdateReceiver, intentFilter);
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// The flag stops repeated connected broadcasts from reporting state 1 more than
				// once.
				if (!mConnected) {
					mConnected = true;
					makeSignBack(1);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				if (mConnected) {
					mConnected = false;
				}
				makeSignBack(3);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// After service discovery, command locates the target characteristics and starts
				// the data flow for the current type.
				command(mBluetoothLeService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				dealwithResult(intent);
			}else if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogCat.e("找到设备","device-"+device.getName()+"-"+device.getAddress());
                if(device!=null&&device.getName()!=null){
                	// Only types 2 and 4 have a name filter, so for type 1 the list stays empty
                	// and discovery ends with state 9. Cancelling discovery on the first match
                	// makes DISCOVERY_FINISHED arrive promptly, which triggers the connect.
                	if(bluetoothType==2&&device.getName().contains("Vivachek")){
						deviceList.add(device);
						if(mBluetoothAdapter.isDiscovering()){
							mBluetoothAdapter.cancelDiscovery();
						}
					}else if(bluetoothType==4&&device.getName().contains("VScale")){
						deviceList.add(device);
						if(mBluetoothAdapter.isDiscovering()){
							mBluetoothAdapter.cancelDiscovery();
						}
					}
				}
            }else if("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)){
			if(deviceList.size()>0){
				BluetoothDevice device=deviceList.get(0);
				deviceName = device.getName();
				deviceAddress=device.getAddress();
				contectDevice();
			}else{
				makeSignBack(9);
			}
			}
		}
	};


	/**
	 * Decodes one ACTION_DATA_AVAILABLE payload according to bluetoothType: types 1 and 2 read a
	 * byte array, type 4 reads a string, and empty or too-short payloads are reported as state 8.
	 */
	private void dealwithResult(Intent intent) {
			if(bluetoothType==1){
				byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (!StringUtils.isEmpty(data) && data.length > 14) {
					BP bp = new BP();
					// Masking with 0xff maps a signed byte to 0..255, e.g. byte 0x8C is -116 in
					// Java but yields "140". More than 14 bytes are required because index 14 is
					// read.
					bp.setSbp((data[1] & 0xff) + "");
					bp.setDbp((data[3] & 0xff) + "");
					bp.setPulse((data[14] & 0xff) + "");
					if (dataBackListener != null) {
						if (mDataBack)
							return;
						mDataBack = true;
						BluetoothData<BP> bluetoothData = new BluetoothData<BP>();
						bluetoothData.setData(bp);
						bluetoothData.setCode(0);
						bluetoothData.setMessage("success");
						dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
					}
				} else {
					makeSignBack(8);
				}
			}else if(bluetoothType==2){
				byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				BluetoothData<BG> bluetoothData = new BluetoothData<BG>();
				if (StringUtils.isEmpty(data) || data.length < 10) {
					makeSignBack(8);
				} else {
					// Indexes 5 and 6 identify the frame kind and index 9 carries the status; a
					// status byte matching no case falls through the switch with no callback.
					if (0x12 == data[5] && 0x66 == data[6]) {
						switch (data[9]) {
							case 0x33:
								makeSignBack(10, "已加血");//加血了
								break;
							case 0x55:
								makeSignBack(8);
								break;
							case 0x44:
								// A reading also reads index 12, so 13 bytes are needed beyond the
								// 10 checked above.
								if (data.length < 13) {
									makeSignBack(8);
									break;
								}
								BG bg = new BG();
								// The value is in tenths: byte 0x5A gives 90, sent as "9.0".
								double bgValue = data[11] & 0xff;
								bg.setBg(bgValue / 10 + "");
								LogCat.e("测试结果:"+bgValue / 10);
								LogCat.e("liquid source code:" + String.format("%02x", data[12]) + "\n11为血液  22为质控液");
								bluetoothData.setCode(0);
								bluetoothData.setMessage("success");
								bluetoothData.setData(bg);
								if (dataBackListener != null) {
									isWaitingData = false;
									dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
								}
								break;
							case 0x11:
								makeSignBack(10, "试纸已插入");
								break;
							case 0x22:
								makeSignBack(10, "等待加血");
								break;
						}
					} else if ((byte) 0xd2 == data[5] && 0x66 == data[6]) {
						makeSignBack(10, "试纸已拔出");
					}
				}
			}else if(bluetoothType==4){
				final String weight = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				if(StringUtils.isEmpty(weight)){
					makeSignBack(8);
					return;
				}
				// A "0.0" reading is skipped without cancelling, so the poll timer keeps reading
				// until a nonzero weight arrives.
				if(weight.equals("0.0")){
					return;
				}
				// The first real weight stops polling.
				if(mTimer!=null){
					mTimer.cancel();
				}
				BluetoothData<MeiLenWeight> bluetoothData = new BluetoothData<>();
				MeiLenWeight meiLenWeight = new MeiLenWeight();
				meiLenWeight.setWeight(weight);
				bluetoothData.setData(meiLenWeight);
				if (dataBackListener != null) {
					isWaitingData = false;
					dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
				}
			}


	}



	/**
	 * Starts discovery when not connected. When already connected, only type 4 acts, restarting
	 * the poll. makeSignBack(-1) matches no case, so the listener gets a BluetoothData whose code
	 * and message were never set.
	 */
	public void handleStart() {
		if (!mConnected) {
			scanLeDevice(true);
		} else {
			if(bluetoothType==4){
				makeSignBack(-1);
				handleMenlenDevice();
			}
		}
	}

	private void initUuid(){
		switch (bluetoothType){
			case 1:
				targetService = "00001810-0000-1000-8000-00805f9b34fb";
				target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
				break;
			case 2:
				targetService = "0003cdd0-0000-1000-8000-00805f9b0131";
				target_data_Charact = "0003cdd1-0000-1000-8000-00805f9b0131";
				target_comm_Charact = "0003cdd2-0000-1000-8000-00805f9b0131";
				break;
			case 4:
				targetService = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
				target_data_Charact = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
				break;
		}
	}


	private void scanLeDevice(boolean enable) {
		if (enable) {
			mBluetoothAdapter.startDiscovery();
		} else {
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	/**
	 * The service is bound only once, and onServiceConnected then connects. Later calls reuse the
	 * bound service and connect directly, and do nothing while the service reference is still
	 * null.
	 */
	private void contectDevice(){
        if (!hasBindService) {
            Intent gattServiceIntent = new Intent(mContext,
                    BluetoothLeService.class);
            hasBindService = mContext.bindService(gattServiceIntent,
                    mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.connect(deviceAddress);
            }
        }
	}
	
    /**
     * Takes characteristics from the first service whose UUID string equals targetService;
     * UUID.toString gives lowercase, matching the lowercase constants. Type 1 then enables
     * notifications, type 2 writes command 1 before enabling notifications, and type 4 starts
     * polling because its data is read rather than notified.
     */
    private void command(List<BluetoothGattService> gattServices){
    	if(TextUtils.isEmpty(targetService)){
    		return;
    	}
    	for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if(!uuid.equals(targetService)){
				continue;
			}
			mCharacteristic=gattService.getCharacteristic(UUID.fromString(target_data_Charact));
			if(!TextUtils.isEmpty(target_comm_Charact)){
				mCommandCharacteristic=gattService.getCharacteristic(UUID.fromString(target_comm_Charact));
			}
			break;
		}
    	if(bluetoothType==1){
			mBluetoothLeService.setCharacteristicNotification(mCharacteristic,true);
    	}else if(bluetoothType==2){
			mCommandCharacteristic.setValue(Utils.getComm(1));
			mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
			mBluetoothLeService.setCharacteristicNotification(mCharacteristic, true);
		}else if(bluetoothType==4){
			handleMenlenDevice();
		}
    }

	/**
	 * Precondition: the command characteristic must already be found, which happens only for type
	 * 2 after service discovery.
	 */
	public void set(int num) {
		mCommandCharacteristic.setValue(Utils.getComm(num));
		mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
	}
	/**
	 * Checked by the timer thread on each tick; set true when polling starts and cleared when a
	 * type 2 or type 4 reading is delivered.
	 */
	private boolean isWaitingData=true;
	/**美伦:定时请求数据**/
	public void handleMenlenDevice(){
		isWaitingData = true;
		if(mTimer!=null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(mConnected&&isWaitingData){
					if(mBluetoothLeService!=null){
						mBluetoothLeService.readCharacteristic(mCharacteristic);
					}
				}
			}
		}, TIMER_DELAY, TIMER_INTERVAL);
	}

	boolean isReadingVersion,isReadingSN;
	/**
	 * State n is reported as code -n with a fixed message, state 10 carries the caller's message,
	 * and any other state leaves code and message unset. Each call builds and serializes a fresh
	 * object.
	 */
	private void makeSignBack(int bluetoothState,String message){
		BluetoothData<BP> bluetoothData = new BluetoothData<BP>();
		switch (bluetoothState){
			case 1:
				bluetoothData.setCode(-1);
				bluetoothData.setMessage("成功连接到"+deviceName);
				break;
			case 2:
				bluetoothData.setCode(-2);
				bluetoothData.setMessage("尝试与"+deviceName
						+"连接");
				break;
			case 3:
				bluetoothData.setCode(-3);
				bluetoothData.setMessage("未连接到"+deviceName);
				break;
			case 4:
				bluetoothData.setCode(-4);
				bluetoothData.setMessage("与"+deviceName
						+"已建立连接响应");
				break;
			case 5:
				bluetoothData.setCode(-5);
				bluetoothData.setMessage("蓝牙不可用");
				break;
			case 8:
				bluetoothData.setCode(-8);
				bluetoothData.setMessage("数据错误");
				break;
			case 9:
				bluetoothData.setCode(-9);
				bluetoothData.setMessage("未搜索到附近的"+Utils.getBluetoothName(bluetoothType)+"设备");
				break;
			case 10:
				bluetoothData.setCode(-10);
				bluetoothData.setMessage(message);
				break;
			default:
				break;
		}
		if(dataBackListener!=null){
			dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
		}
	}
	private void makeSignBack(int bluetoothState){
		makeSignBack(bluetoothState,"");
	}
	public void disconnect() {
		// mConnected is cleared only when a service reference exists.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
			mConnected = false;
		}
	}

	/**
	 * Disconnects while the service reference still exists, then unbinds and drops it, stops
	 * polling, and unregisters the receiver. Call it once: unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is no longer registered.
	 */
	public void destory() {
		disconnect();
		if (hasBindService) {
			mContext.unbindService(mServiceConnection);
			if (mBluetoothLeService != null) {
				mBluetoothLeService = null;
			}
		}
		if(mTimer!=null){
			mTimer.cancel();
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}


}
