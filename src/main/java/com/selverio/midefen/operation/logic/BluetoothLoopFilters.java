/*
 * Runs a modal dialog that reads the bound device list from preferences, connects in turn to the
 * stored Bluetooth device for each requested type, and reports each reading through
 * OnBluetoothLoopFilters. show() resets the state and calls setData(), which starts a background
 * thread. Every `time` ms that thread posts a tick to handlertime. A tick acts only while `flag`
 * is true: it clears the flag and hands the next entry of filtereList to bluetoothCallType(). The
 * device callbacks feed judgmentStandards(), which sets `flag` back to true once the current
 * device is finished, so at most one device is handled at a time.
 */
package com.selverio.midefen.operation.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLoopFilters extends Dialog implements BluetoothSpo2.OnSpo2Back,BluetoothBlood.OnBPBack,BluetoothAnimalHeat.OnAnimalHeatHandlerBack,BluetoothMeiLenWeight.OnMeiLenWeightBack,BluetoothBG.OnBGBack,android.view.View.OnClickListener{

	//设备当前用到的Deice与MAC地址
	private String  connectedDeviceName;
	private String  connectedDeviceAddress;
	private String DeviceName;
	private FrameLayout error_frame;
	private FrameLayout success_frame;
	private FrameLayout warning_frame;
	private ProgressBar custom_image;
	private TextView title_text;
	private Context context;
	private BluetoothBlood bluetoothBlood;//血压
	private BluetoothSpo2 bluetoothSpo2;//血氧
	private BluetoothBG bluetoothBG;//血糖
	private BluetoothAnimalHeat bluetoothAnimalHeat;//体温
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;//体重
	private Animation anim1; 
	private Animation anim2;
	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private SuccessTickView msuccessView;
	private List<BluetoothInformationHttp> filtereList;
	private String[] deviceTypes;
	/**
	 * Holds the array given to the constructor, so show() can restore deviceTypes after
	 * deleteString() has replaced it with a smaller copy.
	 */
	private String[] requestedTypes;
	private OnBluetoothLoopFilters mcallback;
	/**
	 * Gate shared by the tick handler and the callbacks: true means the current device is finished
	 * and the next tick may start another one, while false means a connection is in progress.
	 */
	private boolean flag=true;
	private String bind;
	private String json;
	private Preference preference;
	private String searchFilter = "";
	private boolean isFirst = false;
	List<BindModel> bindlist = new ArrayList<BindModel>();
	private Thread thread;
	Timer timer,timer2,timer3;
	TimerTask task,task2,task3;
	private int bluetoothType;
	private BluetoothData bluetoothData;
	/**
	 * Counts reconnect attempts for the current device; bluetoothCallType() resets it to 0 and
	 * judgmentStandards() stops retrying once it reaches recodeNo.
	 */
	private int no=0;
	/**
	 * With recodeNo at 1, a failing device gets one reconnect: no goes 0→1 on the first failure,
	 * and the second failure moves on to the next device.
	 */
	private int recodeNo = 1;
	/**
	 * Index of the next filtereList entry the tick handler will connect; it is reset to 0 when a
	 * new pass starts.
	 */
	int i = 0;
	int scan = 0;
	TextView btn_sub;
	/**
	 * Sets deviceTypes and requestedTypes to the same array; this is harmless because
	 * deleteString() always builds a new array instead of changing entries in place.
	 */
	public BluetoothLoopFilters(Context context,OnBluetoothLoopFilters callback,String [] deviceTypes){
		super(context,R.style.jkjc_alertDialogTheme2);
		this.mcallback = callback;
		setContext(context);
		this.deviceTypes = deviceTypes;
		this.requestedTypes = deviceTypes;
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
	}
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
    	findView();
	}
	private void findView(){
		title_text = (TextView)findViewById(R.id.title_text);
		custom_image = (ProgressBar)findViewById(R.id.custom_image);
		error_frame = (FrameLayout)findViewById(R.id.error_frame);
		success_frame = (FrameLayout)findViewById(R.id.success_frame);
		warning_frame = (FrameLayout)findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView)success_frame.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
		btn_sub = (TextView)findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);
	}

	/**
	 * Resets the pass counters and the type list before setData() runs, so a dialog that is shown
	 * again starts over with every requested type.
	 */
	public void show()
	{
		super.show();
		flag = true;
		i=0;
		scan = 0;
		no=0;
		deviceTypes = requestedTypes;
		setData();

	}

	/**
	 * Stops every open session, the timers and the polling thread; interrupting the thread makes
	 * ThreadShow return out of its sleep.
	 */
	public void dismiss()
	{
		super.dismiss();
		flag = false;

		if(bluetoothBlood != null){
			bluetoothBlood.onBpDestroy();
			bluetoothBlood = null;
		}
		if(bluetoothBG != null){
			bluetoothBG.onBGDestroy();
			bluetoothBG = null;
		}
		if(bluetoothSpo2 != null){
			bluetoothSpo2.onSpo2Destroy();
			bluetoothSpo2 = null;
		}
		if(bluetoothAnimalHeat != null){
			bluetoothAnimalHeat.onAnimalHeatDestroy();
			bluetoothAnimalHeat = null;
		}
		// A weight session is only ever created when bind is "0", so it is only destroyed in that
		// case.
		if(bind!=null&&!bind.equals("")&&bind.equals("0")){
			if(bluetoothMeiLenWeight != null){
				bluetoothMeiLenWeight.onMLWeightDestroy();
				bluetoothMeiLenWeight = null;
			}
		}

		if(timer!=null){
			timer.cancel();
			timer = null;
		}

		if(task!=null){
			task.cancel();
			task = null;
		}
		if(timer3!=null){
			timer3.cancel();
			timer3 = null;
		}
		if(task3!=null){
			task3.cancel();
			task3 = null;
		}
		if(timer2!=null){
			timer2.cancel();
			timer2 = null;
		}

		if(task2!=null){
			task2.cancel();
			task2 = null;
		}
		
		if(thread!=null&&thread.isAlive()){
			thread.interrupt();
			thread = null;
		}

	}

	public void setContext(Context context)
	{
		this.context=context;
		preference = new Preference(context);
	}
	/**
	 * If no bound types are stored, or some requested type has no stored device, a warning is
	 * shown and no thread starts. Otherwise the thread is started only if none exists yet, which
	 * avoids a second tick source.
	 */
	private void setData(){
		json = preference.getBluetoothInformation (NamingRule.BLUETOOTHTYPE);
		if(json!=null&&!json.equals(""))
		{
			Gson gson = new Gson();
			bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>(){}.getType());
			if(ismatch()){
				showPlayAnimation(1,"正在搜索设备");
				flag = true;
				if(thread==null){
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			}else{
				showPlayAnimation(2,"所要监测的设备与绑定设备不匹配,请绑定或同步数据");
			}

		}else{
			showPlayAnimation(2,"未在平台找到你所绑定的设备");

		}

	}
	/**
	 * Rebuilds filtereList with the first stored device whose dvtype equals each requested type,
	 * in the order of deviceTypes. For example, requesting ["1","4"] with stored types "4","2","1"
	 * gives [the "1" device, the "4" device] and returns true. If "3" were also requested and
	 * absent, the result would be false.
	 */
	private boolean ismatch(){
		filtereList = new ArrayList<BluetoothInformationHttp>();
		List<String>  lists = new ArrayList<String>();
		for (int i=0; i<deviceTypes.length;i++)
			lists.add(deviceTypes[i]);

		String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		Gson mgson = new Gson();
		List<BluetoothInformationHttp> mlists = mgson.fromJson(json, new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
		if(mlists!= null && mlists.size()>0) {

			for (int i=0; i<deviceTypes.length; i++){
				for(int j=0;j<mlists.size();j++)
				{
					if(deviceTypes[i].equals(mlists.get(j).getDvtype()))
					{
						lists.remove(deviceTypes[i]);
						filtereList.add(mlists.get(j));
						break;
					}
				}
			}
		}
		// True only when every requested type found a device. An empty deviceTypes also gives
		// true, with an empty filtereList.
		return lists.size()>0?false:true;
	}


	@Override
	public void onClick(View view) {
		// Cancel button: reports empty data with type 0 so the caller can tell a user abort from a
		// reading.
		mcallback.onBluetoothLoopFiltersBack("",0);
		this.dismiss();
	}

	/**
	 * Each device callback parses the JSON into BluetoothData with its own model type but judges
	 * it with bluetoothType, the type of the device bluetoothCallType() last started.
	 */
	@Override
	public void onBlueToothBGBack(String str)
	{
		Gson gson = new Gson();
		bluetoothData = gson.fromJson(str, new TypeToken<BluetoothData<BG>>(){}.getType());
		judgmentStandards(bluetoothData,bluetoothType,str);
	}
	@Override
	public void onBlueToothBPBack(String str)
	{
		Gson gson = new Gson();
		bluetoothData = gson.fromJson(str, new TypeToken<BluetoothData<BP>>(){}.getType());
		judgmentStandards(bluetoothData,bluetoothType,str);
	}
	@Override
	public void onBlueToothMeiLenWeightBack(String str)
	{
		Gson gson = new Gson();
		bluetoothData = gson.fromJson(str, new TypeToken<BluetoothData<MeiLenWeight>>(){}.getType());
		judgmentStandards(bluetoothData,bluetoothType,str);
	}
	@Override
	public void onBlueToothAnimalHeatHandlerBack(String str)
	{
		Gson gson = new Gson();
		bluetoothData = gson.fromJson(str, new TypeToken<BluetoothData<AnimalHeat>>(){}.getType());
		judgmentStandards(bluetoothData,bluetoothType,str);
	}
	@Override
	public void onBlueToothSpo2Back(String str)
	{
		Gson gson = new Gson();
		bluetoothData = gson.fromJson(str, new TypeToken<BluetoothData<Spo2>>(){}.getType());
		judgmentStandards(bluetoothData,bluetoothType,str);
	}

	/**
	 * Code 0 is a finished reading. Negative codes are either status messages shown while the
	 * session stays open, or connection failures that get one reconnect. Any other code changes
	 * nothing here and leaves `flag` as it was.
	 */
	private void judgmentStandards(BluetoothData<?> bluetoothData,int type,String json){
		if(bluetoothData!=null)
		{
			System.out.println(type+":"+bluetoothData.getCode());
			if(bluetoothData.getCode()==0)
			{
				// Closes the session and removes this type from deviceTypes before the caller is
				// told. A later ismatch() then no longer asks for it, and the next tick can move
				// on.
				closeConnect(type);
				deleteString(type);
				mcallback.onBluetoothLoopFiltersBack(json,type);
				flag=true;
			}else
			{
				switch(type)
				{
				case 1:
				case 2:
				case 3:
				case 10:
					if(bluetoothData.getCode()==-1)
					{
						showPlayAnimation(1,bluetoothData.getMessage());
					}else if(bluetoothData.getCode()==-3||bluetoothData.getCode()==-5||bluetoothData.getCode()==-6||bluetoothData.getCode()==-7)
					{
						// The first failure keeps `flag` false and reopens the same device. The
						// next failure closes it and sets `flag` true, so the tick handler goes on
						// to the next filtereList entry.
						if(no !=recodeNo){
							no++;
							flag = false;
							closeConnect(type);
							openConnect(type);
						}else {
							showPlayAnimation(1,"正在搜索下一个设备");
							closeConnect(type);
							flag = true;
						}
					}
					break;
				// Weight devices use a different code set: -1 to -3 only update the message, and
				// only -7 triggers the reconnect logic.
				case 4:
					if(bluetoothData.getCode()==-1||bluetoothData.getCode()==-2||bluetoothData.getCode()==-3)
					{
						showPlayAnimation(1,bluetoothData.getMessage());

					}else if(bluetoothData.getCode()==-7)
					{
						if(no !=recodeNo){
							no++;
							flag = false;
							closeConnect(type);
							openConnect(type);
						}else {
							showPlayAnimation(1,"正在搜索下一个设备");
							closeConnect(type);
							flag = true;
						}
					}
					break;
				}
			}
		}else
		{
			// Unparseable data releases the gate so the loop is not held on this device, but the
			// session is left as it is.
			flag=true;
			showPlayAnimation(2,"连接异常,正在连接下一个设备");

		}
	}
	/**
	 * Returns nothing; it replaces deviceTypes with a trimmed copy that leaves out every entry
	 * equal to the type number. For example, ["1"," 4","10"] with type 4 becomes ["1","10"].
	 */
	private void deleteString(int type) {
		String[] info = deviceTypes;
		List<String> list = new ArrayList<String>();
		for(int i =0 ; i<info.length; i++){
			if(!info[i].trim().equals(String.valueOf(type))){
				list.add(info[i].trim());
			}
		}
		deviceTypes = new String[list.size()];
		if(list.size()>0){
		for(int i =0 ; i< list.size(); i++){
			deviceTypes[i] = list.get(i);
			}
		}
	}
	/**
	 * Ends the session for the type but keeps the object, so openConnect() can restart it with its
	 * create method instead of building a new one.
	 */
	private void closeConnect(int tpye){
		switch(tpye)
		{
		case 1:
			if(bluetoothBlood!=null){
				bluetoothBlood.onBpDestroy();
			}
			break;
		case 2:
			if(bluetoothBG!=null){
				bluetoothBG.onBGDestroy();
			}
			break;
		case 3:
			if(bluetoothSpo2!=null){
				bluetoothSpo2.onSpo2Destroy();
			}
			break;
		case 4:
			if(bluetoothMeiLenWeight!=null){
				bluetoothMeiLenWeight.onMLWeightDestroy();
			}
			break;
		case 10:
			if(bluetoothAnimalHeat!=null){
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			break;
		}
	}
	/**
	 * Reconnects to the device last chosen by bluetoothCallType(), reusing an existing session
	 * object when there is one.
	 */
	private void openConnect(int tpye){
		showPlayAnimation(1,"连接失败,正在重新连接...");
		switch(tpye)
		{
		case 1:
			if(bluetoothBlood!=null){
				bluetoothBlood.onBPCreate();
			}else{
				bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilters.this,connectedDeviceName, connectedDeviceAddress);
				bluetoothBlood.onBPCreate();
			}
			break;
		case 2:
			if(bluetoothBG!=null){
				bluetoothBG.onBGCreate();
			}else{
				bluetoothBG = new BluetoothBG(context,BluetoothLoopFilters.this,connectedDeviceName,connectedDeviceAddress);
				bluetoothBG.onBGCreate();
			}
			break;
		case 3:
			if(bluetoothSpo2!=null){
				bluetoothSpo2.onSpo2Create();
			}else{
				bluetoothSpo2 = new BluetoothSpo2(context,BluetoothLoopFilters.this,connectedDeviceName, connectedDeviceAddress);
				bluetoothSpo2.onSpo2Create();
			}
			break;
		case 4:
			// For a weight type whose bind is not "0", nothing is opened here and `flag` stays
			// false.
			if(bind.equals("0")){
				/* 判断设备是否支持4.0 */
				if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
					flag=true;
				}else{
					if(bluetoothMeiLenWeight!=null){
						bluetoothMeiLenWeight.onMLWeightCreate();
					}else{
						bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context,BluetoothLoopFilters.this,connectedDeviceName, connectedDeviceAddress);
						bluetoothMeiLenWeight.onMLWeightCreate();
					}
				}
			}
			break;
		case 10:
			if(bluetoothAnimalHeat!=null){
				bluetoothAnimalHeat.onAnimalHeatCreate();
			}else{
				bluetoothAnimalHeat = new BluetoothAnimalHeat(context,BluetoothLoopFilters.this,connectedDeviceName, connectedDeviceAddress);
				bluetoothAnimalHeat.onAnimalHeatCreate();
			}
			break;
		default:
			flag = true;
			showPlayAnimation(1,"连接错误,正在为你连接下一个设备");
			break;
		}
	}
	/**
	 * Mode 1 shows the progress spinner, mode 2 fades in the warning frame, and mode 3 fades in
	 * the success frame and plays the tick. Every mode sets the title text.
	 */
	private void showPlayAnimation(int number,String message)
	{
		switch (number) {
		case 1:
			if(custom_image!=null){
				custom_image.setVisibility(View.VISIBLE);
			}
			if(warning_frame!=null){
				warning_frame.setVisibility(View.GONE);
			}
			if(success_frame!=null)
			{
				success_frame.setVisibility(View.GONE);
			}
			if(title_text!=null)
				title_text.setText(message);
			restore();
			break;
		case 2:
			if(custom_image!=null){
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if(success_frame!=null)
			{
				success_frame.setVisibility(View.GONE);
			}
			if(warning_frame!=null){
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}
			if(title_text!=null)
				title_text.setText(message);
			restore();
			break;
		case 3:
			if(custom_image!=null){
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if(success_frame!=null)
			{
				success_frame.startAnimation(anim2);

				success_frame.setVisibility(View.VISIBLE);
			}
			if(warning_frame!=null){
				warning_frame.setVisibility(View.GONE);
			}
			if(title_text!=null)
				title_text.setText(message);
			playAnimation();
			break;
		}
	}
	/**
	 * Starts the success tick and the right mask's bow animation. restore() clears these again
	 * when the dialog returns to progress or warning.
	 */
	private void playAnimation() {
		if (msuccessView != null)
		{
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null)
		{
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}

	}

	private void restore() {
		if (mSuccessLeftMask != null)
		{
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null)
		{
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * Maps the type code to the label shown in "trying to connect" messages; unknown codes get the
	 * generic label.
	 */
	private String setName(String btcode){
		String mName="设备";
		if("1".equals(btcode)){
			mName = "血压";
		}else
			if("2".equals(btcode))
			{
				mName = "血糖";
			}else
				if("3".equals(btcode))
				{
					mName = "血氧 ";
				}else
					if("4".equals(btcode))
					{
						mName = "体重";
					}else if("10".equals(btcode))
					{
						mName = "体温计";
					}

		return mName;

	}
	
	/**
	 * Loads the device's name, address, numeric type and bind flag into the fields that
	 * openConnect() and judgmentStandards() read later. It then replaces any existing session of
	 * that type with a new one.
	 */
	private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
		DeviceName = setName(bluetoothInformationHttp.getDvtype());
		connectedDeviceName = bluetoothInformationHttp.getBtcode();//设备
		connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();//mac
		// Integer.parseInt throws NumberFormatException if the stored dvtype is not a number.
		bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
		bind = String.valueOf(bluetoothInformationHttp.getType());
		showPlayAnimation(1,"尝试连接"+DeviceName);
		// Each newly chosen device starts with a fresh retry count.
		no=0;
		switch (bluetoothType) {
		case 1:
			//血压
			if(bluetoothBlood!=null){
				bluetoothBlood.onBpDestroy();
			}
			bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
			bluetoothBlood.onBPCreate();
			break;
		case 2:
			//血糖
			if(bluetoothBG!=null){
				bluetoothBG.onBGDestroy();
			}
			bluetoothBG = new BluetoothBG(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
			bluetoothBG.onBGCreate();
			break;
		case 3:
			//血氧
			if(bluetoothSpo2!=null){
				bluetoothSpo2.onSpo2Destroy();
			}
			bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
			bluetoothSpo2.onSpo2Create();
			break;
		// The weight scale is opened only when bind is "0" and the phone reports the Bluetooth LE
		// feature. Otherwise `flag` is set true, so the next tick skips this device.
		case 4:
			//体重
			if(bind.equals("0")){
				/* 判断设备是否支持4.0 */
				if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
					flag=true;
				}else{
					if(bluetoothMeiLenWeight!=null){
						bluetoothMeiLenWeight.onMLWeightDestroy();
					}
					bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
					bluetoothMeiLenWeight.onMLWeightCreate();
				}
			}else{
				flag = true;
			}
			break;
		case 10:
			//体温
			if(bluetoothAnimalHeat!=null){
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
			bluetoothAnimalHeat.onAnimalHeatCreate();
			break;
		default:
			flag = true;
			showPlayAnimation(1,"连接错误,正在为你搜索下一个设备");
			break;
		}

	}
	
	/**
	 * Runs the pass on the thread whose Looper this Handler bound to when the dialog was built.
	 * One tick starts at most one device, because it clears `flag` before calling
	 * bluetoothCallType().
	 */
	Handler handlertime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1&&flag){
				flag = false;

				// Once i reaches filtereList.size(), the pass is over and the code decides between
				// finishing and starting a new pass.
				if(filtereList.size()!=i){
					BluetoothInformationHttp info = filtereList.get(i);
					bluetoothCallType(info);
					i++;
				}else{
					// An empty deviceTypes means every requested type returned data. The success
					// view is shown and the dialog closes itself 1500 ms later from a Timer
					// thread.
					if(deviceTypes.length == 0){
						showPlayAnimation(3,"已经监测完毕");
						timer2 = new Timer();
						task2 = new TimerTask() {
							@Override
							public void run() {
								dismiss();
							}
						};
						timer2.schedule(task2, 1500);
					}else{
						// Types that still lack data are matched again against the stored list. If
						// they still match, i and no are reset and a new pass over the remaining
						// types starts on a later tick, so the loop keeps going until each type
						// succeeds or the dialog is dismissed.
						if(ismatch()){
							no=0;
							i=0;
							flag=true;
						}else{
							showPlayAnimation(3,"已经监测完毕");
							timer2 = new Timer();
							task2 = new TimerTask() {
								@Override
								public void run() {
									dismiss();
								}
							};
							timer2.schedule(task2, 1500);
						}
					}
				}
			}

		}
	};
	
	/**
	 * Sends a tick message after every `time` ms of sleep, forever. Only an interrupt ends it; any
	 * other exception is printed and the loop goes on.
	 */
	class ThreadShow implements Runnable{

		@Override
		public void run() {
			while(true)
			{
				try {
					Thread.sleep(time);
					Message msg = new Message();
					msg.what =1;
					handlertime.sendMessage(msg);
				}
				catch(InterruptedException e)
				{
					// dismiss() interrupts the thread, and leaving here ends it for good.
					return;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Tick period in milliseconds; with 5000, a device gets at least about five seconds before the
	 * next tick can act, and longer while `flag` stays false.
	 */
	int time = 5000; 
	//定义接口
	public interface OnBluetoothLoopFilters  {        
		/**
		 * The first argument is the raw JSON from the device, or "" when the user cancelled. The
		 * second is the device type number, or 0 for cancel.
		 */
		public void onBluetoothLoopFiltersBack(String bluetoothData,int type);        
	}
}
