/*
 * Connects to a Bluetooth LE device through BluetoothLeService and its GATT broadcasts, and
 * reports status and temperature readings as JSON to an OnHeatDataBackListener. The constructor
 * binds the service and registers the receiver; once the service is connected it is initialized
 * and asked to connect to deviceAddress. After services are discovered, command writes a fixed
 * command to one characteristic and turns on notifications for another. Notified bytes are decoded
 * by DataUtil.getResults and passed to makeDataBack, where mReady and mDataBack drop further
 * readings after one is sent until the next READY. destory must be called to disconnect, unbind
 * and unregister.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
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
import com.midefen.model.AnimalHeat;
import com.midefen.model.BluetoothData;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothAnimalHeatBle {

	/**
	 * Null until onServiceConnected runs, and again after the service disconnects or destory is
	 * called.
	 */
	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;
	private boolean mReady = false;//是否已经准备就绪
	private boolean mDataBack = false;//是否回传
	private boolean hasBindService;
	private Context mContext;
	private String deviceName;
	private String deviceAddress;
	
	//回传
	private OnHeatDataBackListener dataBackListener;
	
    /**
     * These stay empty until services are discovered, and command returns early while
     * targetService is empty.
     */
    String targetService = "", target_comm_Charact = "", target_data_Charact = ""; 
    
    private final ServiceConnection mServiceConnection = new ServiceConnection() {//蓝牙服务连接
		
    	@Override
    	public void onServiceConnected(ComponentName componentName,IBinder service) {
    		// 初始化并连接蓝牙服务
    		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
    		// If initialize fails, sign 8 has no case, so the listener receives a BluetoothData
    		// with no code or message. Execution then still reports -2 and calls connect.
    		if (!mBluetoothLeService.initialize()) {//初始化蓝牙服务
    			makeSignBack(8);//初始化失败
			}
    		makeSignBack(2);

            mBluetoothLeService.connect(deviceAddress);//连接蓝牙设备
            
    	}
    	@Override
    	public void onServiceDisconnected(ComponentName componentName) {
    		mBluetoothLeService = null;
    	}
    };
    
    //蓝牙服务数据返回
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		final String action = intent.getAction();
    		if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {//连接成功
    			// The guard makes repeated connected broadcasts report -1 only once, while every
    			// disconnect broadcast reports -3.
    			if (!mConnected) {
    				mConnected = true;
    				makeSignBack(1);
    			}
    		} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {//断开连接
    			if (mConnected) {
					mConnected = false;
				}
    			makeSignBack(3);
    		} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {//服务发现
    			//找到所需的服务后，在这里放置代码传输数据
    			targetService = "0000ffb0-0000-1000-8000-00805f9b34fb";
    			//指令特征
    			target_comm_Charact = "0000ffb1-0000-1000-8000-00805f9b34fb";
    			//数据特征
    			target_data_Charact = "0000ffb2-0000-1000-8000-00805f9b34fb";
    			command(mBluetoothLeService.getSupportedGattServices());
    		} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {//收到数据
    			// Null or empty arrays are ignored; the whole array length is passed to the
    			// parser.
    			byte[] rec = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
     	        if (rec != null)
    				if(rec.length>0){
    			        //不断接受发送过来的数据
                            String resultMessage = DataUtil.getResults("MEDXING-IRT",rec,rec.length);//测温数据
                            
                            makeDataBack(resultMessage);//数据返回
    			}
    				}
    	}
    };
    
    /**
     * 
     * @param c 上下文环境
     * @param listener 监听
     * @param name 连接设备名称
     * @param address 连接设备地址
     */
    public BluetoothAnimalHeatBle(Context c,OnHeatDataBackListener listener,String name,String address) {
		this.mContext = c;
		this.deviceName = name;
		this.deviceAddress = address;
		this.dataBackListener = listener;//回传数据 接口
		
		Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // bindService's result is kept so destory unbinds only after a successful bind.
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);//绑定服务
        IntentFilter intentFilter = new IntentFilter();//连接后不断接受数据广播
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // On API 33 and later the receiver is registered as not exported. On older versions only
        // senders holding the app-specific permission string can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mGattUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);//广播接受器
        } else {
            mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
                    mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);//广播接受器
        }
	}
	
    /*
     * 向目标服务的指令特征写入指令，并开启数据特征的通知
     */
    private void command(List<BluetoothGattService> gattServices) {
    	if (TextUtils.isEmpty(targetService)) return;
		
    	// Stops after the first service whose UUID matches; other services are not examined.
    	for (BluetoothGattService gattService : gattServices) {
			if (gattService.getUuid().toString().equals(targetService)) {//targetService
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
	    		for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					String uuid = gattCharacteristic.getUuid().toString();
					
					if (!TextUtils.isEmpty(target_comm_Charact) && uuid.equals(target_comm_Charact)) {// target_comm_Charact
						// Fixed two-byte command written to the command characteristic.
						byte[] command = new byte[]{0x06,0x01};
						gattCharacteristic.setValue(command);
						mBluetoothLeService.writeCharacteristic(gattCharacteristic);//指令给蓝牙模块
					}
					
					if (!TextUtils.isEmpty(target_data_Charact) && uuid.equals(target_data_Charact)) {//target_data_Charact
						mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);//开启通信
					}
				}
	            break;
			}
		}
	}
    /**
     * 
     * @param resultMessage 处理得到的数据
     */
    private void makeDataBack(String resultMessage) {
    	LogCat.e("resultMessage", "--resultMessage:"+resultMessage);
    	// A repeated READY while mReady is already set is ignored, so it cannot reset mDataBack.
    	if (resultMessage.equals("READY") && !mReady) {//设备就绪
    		mReady = true;
    		mDataBack = false;
    		makeSignBack(4);//蓝牙设备准备OK，蓝牙可用
    	}else if (resultMessage.contains("体温") && resultMessage.contains(",") && resultMessage.contains(":")) {
    		// Same format as the classic class; parsing runs before the mDataBack check, and a
    		// reading whose second field lacks a value is ignored.
    		String[] split = resultMessage.split(",");
    		if (split.length < 2 || split[1].split(":").length < 2) {
    			return;
    		}
    		
    		AnimalHeat animalHeat = new AnimalHeat();
    		// Example: "体温:36.5,x:25.1 C" gives thermometer "36.5" and environment "25.1", because
    		// the text after the colon is cut at the first space.
    		animalHeat.setThermometer(split[0].split(":")[1]);
    		if (split[1].split(":")[1].contains(" ")) {
    			animalHeat.setEnvironmentTemperature(split[1].split(":")[1].split(" ")[0]);
			}else{
				animalHeat.setEnvironmentTemperature(split[1].split(":")[1]);
			}
    		
    		// With no listener the flags are left untouched, so a reading does not use up the
    		// current READY.
    		if (dataBackListener != null) {
    			// mDataBack starts false, so the first reading gets through even before any READY.
    			if (mDataBack) {//返回标记位
					return;
				}
        		mDataBack = true;//热值获取成功
        		mReady = false;//下一次准备工作
        		BluetoothData<AnimalHeat> b = new BluetoothData<AnimalHeat>();
        		b.setData(animalHeat);
        		b.setCode(0);
        		b.setMessage("success");
        		dataBackListener.onHeatDataBack(new Gson().toJson(b));//回传json串
			}
		}
    	
    	
	}
	/*
	 * 连接、断开连接回传数据
	 */
	private void makeSignBack(int sign) {
		// Signs 1 to 5 map to codes -1 to -5. The listener is called for every sign, including
		// unmatched ones that leave b unset.
		BluetoothData<AnimalHeat> b = new BluetoothData<AnimalHeat>();
    	switch (sign) {
		case 1:
			b.setCode(-1);
			b.setMessage("成功连接到" + deviceName);
			break;
		case 2:
			b.setCode(-2);
			b.setMessage("尝试与" + deviceName + "连接");
			break;
			
		case 3:
			b.setCode(-3);
			b.setMessage("未连接到" + deviceName);
			break;
		case 4:
			b.setCode(-4);
			b.setMessage("与" + deviceName + "已建立连接响应");
			break;
		case 5:
			b.setCode(-5);
			b.setMessage("蓝牙不可用");
			break;
		default:
			break;
		}
        
        if (dataBackListener != null) {
			dataBackListener.onHeatDataBack(new Gson().toJson(b));
		}
	}
	/**
	 * 蓝牙服务是否还在 蓝牙断开连接
	 */
	public void disconnect(){
		if(mBluetoothLeService!=null)//蓝牙服务是否还在
			mBluetoothLeService.disconnect();
	}
	/**
     * 断开连接、解除绑定服务、解除广播接收器
     */
    public void destory(){
        // Disconnects while mBluetoothLeService is still set, because it is cleared after
        // unbinding. Calling destory a second time makes unregisterReceiver throw, since the
        // receiver is no longer registered.
        disconnect();
        if (hasBindService) {
			mContext.unbindService(mServiceConnection);
			if(mBluetoothLeService!=null)
				mBluetoothLeService = null;
		}
        
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
    //热值数据回传接口
	public interface OnHeatDataBackListener{
    	/**
    	 * result is a JSON BluetoothData with code 0 and data for a reading, or a negative code
    	 * and message for a status.
    	 */
    	public void onHeatDataBack(String result);
    }
}
