/*
 * Builds and starts the Bluetooth driver that matches a numeric device type, then filters every
 * reading those drivers report before passing it on to the caller. show() creates the driver. BLE
 * drivers start at once, while most classic ones are started on the Handler's thread by a one-shot
 * timer thread after threadTime milliseconds. Each driver callback decodes its JSON into
 * BluetoothData and hands it to judgmentStandards, which plays a sound and forwards, drops or ends
 * the session according to the code. dismiss() stops the timer and tears down the driver picked by
 * bluetoothType. bluetoothType, bind, index, thread and mConnected are shared across these paths.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.MusicPlayer;
import com.selverio.midefen.utils.Utils;

/**
 * 注意！对于此对话框在接收数据的返回，数据返回不是每次都是成功的，所以当数据返回时一定要判断数据的正确性，正确的获取方式是通过BluetoothData的getCode来获取code值
 */
public class BluetoothConnectProcessor implements BluetoothIDCard.OnIDCardBack,
		BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack,
		BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack,
		BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2,
		BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothHC.OnHCBack,
		BluetoothBloodLoop.OnBPLoopBack,
		BluetoothBloodLoopBle.OnBleBPDataBackListener,
		BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener,
		BluetoothAnimalHeatBle.OnHeatDataBackListener {
	/**
	 * Selects the branch in show(), dismiss(), stopDetect(), handlertime and judgmentStandards;
	 * the values handled are 1, 2, 3, 4, 5, 10, 97, 98 and 99, and any other value does nothing
	 * anywhere.
	 */
	private int bluetoothType = 0;
	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothWeight bluetoothWeight;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;// ble蓝牙耳温
	private BluetoothBG bluetoothBG;
	private BluetoothMLWeight meilenWeight;
	private BluetoothMLWeight2 meilenWeight2;
	private BluetoothIDCard bluetoothIDCard;
	private String connectedDeviceName;
	private String connectedDeviceAddress;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	private OnBluetoothConnectBack mcallback;
	private Context context;
	private BluetoothData bluetoothData;
	private BluetoothBloodLoop mBluetoothBloodLoop;// 血压蓝牙连接
	private BluetoothBloodLoopBle bloodLoopBle;// 血压ble蓝牙连接
	private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;// 麦搏BLE血压
	private BluetoothHC mBluetoothHC;
	/**
	 * "0" picks the BLE driver for types 1, 4 and 10 and any other value picks the classic one; it
	 * stays null when the constructor gets no device information.
	 */
	private String bind;
	/**
	 * Receives the raw JSON of each reading or status that passes the filter, so the receiver must
	 * read the code itself to tell success from a status.
	 */
	public interface OnBluetoothConnectBack {
		void onBluetoothConnectDataBack(String object);
	}
	public BluetoothConnectProcessor(Context context,
                                     OnBluetoothConnectBack mcallback, int bluetoothType,
                                     BluetoothInformationHttp bluetoothInformationHttp) {
		this.bluetoothType = bluetoothType;
		this.context = context;
		// Without device information the name, address and bind fields are all left null.
		if (bluetoothInformationHttp != null) {
			connectedDeviceName = bluetoothInformationHttp.getBtcode();
			connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
			bind = bluetoothInformationHttp.getBind();
			// A device that Utils.checkBleDevice accepts is forced onto the BLE path whatever bind
			// the server sent; getRemoteDevice throws IllegalArgumentException for a malformed
			// address.
			if (Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(connectedDeviceAddress))) {
				bind = "0";
			}
		}
		this.mcallback = mcallback;
	}

	private void setView() {
	}

	/**
	 * 开始对话框
	 */
	public void show() {
		index = 9;
		switch (bluetoothType) {
		case 3:
			bluetoothSpo2 = new BluetoothSpo2(context, this,
					connectedDeviceName, connectedDeviceAddress);
			// At most one timer runs per show; the field is cleared only in dismiss(), so a
			// finished thread still blocks a new one until then.
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 4:
			// The BLE scale is started directly with no timer; without FEATURE_BLUETOOTH_LE the
			// branch exits and no driver is built, which is why dismiss() checks each field for
			// null.
			if (bind.equals("0")) {
				if (!context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					break;
				}
				bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothMeiLenWeight.onMLWeightCreate();
			} else {
				bluetoothWeight = new BluetoothWeight(context, this,
						connectedDeviceName, connectedDeviceAddress);
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 99:
			bluetoothIDCard = new BluetoothIDCard(context, this,
					connectedDeviceName, connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;

		case 2:
			bluetoothBG = new BluetoothBG(context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 1:
			if (bind.equals("0")) {
				if (!context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					break;
				}
				bloodLoopBle = new BluetoothBloodLoopBle(context, this,
						connectedDeviceName, connectedDeviceAddress);
			} else {
				// A name containing this serial picks the MaiBoBo driver, built without an
				// address; the timer is still started, but handlertime only starts
				// mBluetoothBloodLoop for type 1.
				if (connectedDeviceName.contains("RBP1702010169")) {
					bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(
							context, this,
							connectedDeviceName);
				} else {
					mBluetoothBloodLoop = new BluetoothBloodLoop(context, this,
							connectedDeviceName, connectedDeviceAddress);
				}
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 10:
			if (bind.equals("0")) {
				if (!context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					break;
				}
				bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context,
						this, connectedDeviceName, connectedDeviceAddress);
			} else {
				bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
						connectedDeviceName, connectedDeviceAddress);
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 5:
			mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 98:
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				break;
			}
			meilenWeight = new BluetoothMLWeight(context, this);
			this.bluetoothType = 98;
			meilenWeight.onMLWeightCreate();
			break;
		case 97:
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				break;
			}
			meilenWeight2 = new BluetoothMLWeight2(context, this);
			this.bluetoothType = 97;
			meilenWeight2.onMLWeightCreate();
			break;

		}
	}

	// show() 时为 9，dismiss() 后为 0
	int index = 1;

	
	/**
	 * Sends a BluetoothData carrying only code -3 to the callback for types 1, 2, 3, 4 and 10, and
	 * sends nothing for 99 or any other type.
	 */
	private void stopDetect() {
		switch (bluetoothType) {
		case 3:
			BluetoothData bluetoothData = new BluetoothData<>();
			bluetoothData.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson().toJson(
					bluetoothData));
			break;
		case 4:
			BluetoothData bluetoothData_weight = new BluetoothData<>();
			bluetoothData_weight.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson().toJson(
					bluetoothData_weight));
			break;
		case 99:
			break;

		case 2:
			BluetoothData bluetoothData_bg = new BluetoothData<>();
			bluetoothData_bg.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson().toJson(
					bluetoothData_bg));
			break;
		case 1:
			BluetoothData bluetoothData_bp = new BluetoothData<>();
			bluetoothData_bp.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson().toJson(
					bluetoothData_bp));
			break;
		case 10:
			BluetoothData bluetoothData_at = new BluetoothData<>();
			bluetoothData_at.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson().toJson(
					bluetoothData_at));
			break;

		}
	}
	public void dismiss() {
		// Setting index to 0 lets judgmentStandards see, for the classic scale, that the session
		// is already closed.
		index=0;
		if (thread != null) {
			// The worker thread is interrupted if it is still alive and dropped either way, so
			// show() on this instance starts another timer.
			if (thread.isAlive()) {
				thread.interrupt();
				System.out.println("关闭线程");
			}
		}
		thread = null;
		switch (bluetoothType) {
		case 3:
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
				bluetoothSpo2 = null;
			}
			break;
		case 4:
			// If bind is "0" but the BLE scale was never built, control falls through to the
			// classic scale check instead.
			if (bind.equals("0") && bluetoothMeiLenWeight != null) {
				bluetoothMeiLenWeight.onMLWeightDestroy();
				bluetoothMeiLenWeight = null;
			} else if (bluetoothWeight != null) {
				bluetoothWeight.onWeightDestroy();
				bluetoothWeight = null;
			}
			break;
		case 99:
			break;

		case 2:
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
				bluetoothBG = null;
			}
			break;
		case 1:
			if (bind.equals("0")) {
				if (bloodLoopBle != null) {
					bloodLoopBle.destory();
					bloodLoopBle = null;
				}
			} else {
				if (mBluetoothBloodLoop != null) {
					mBluetoothBloodLoop.onBpDestroy();
					mBluetoothBloodLoop = null;
				}
				if (bloodLoopMaiBoBo != null) {
					bloodLoopMaiBoBo.onDestory();
					bloodLoopMaiBoBo = null;
				}
			}

			break;
		case 10:
			if (bind.equals("0")) {
				if (bluetoothAnimalHeatBle != null) {
					bluetoothAnimalHeatBle.destory();
					bluetoothAnimalHeatBle = null;
				}
			} else {
				if (bluetoothAnimalHeat != null) {
					bluetoothAnimalHeat.onAnimalHeatDestroy();
					bluetoothAnimalHeat = null;
				}
			}
			break;
		 case 98:
		 // show() skips creation for lack of BLE.
		 if (meilenWeight != null) {
			 // Unlike the other branches, types 98, 97 and 5 destroy their driver but leave the
			 // field set.
			 meilenWeight.onMLWeightDestroy();
		 }
		 break;
		case 97:
			if (meilenWeight2 != null) {
				meilenWeight2.onMLWeightDestroy();
			}
			break;
		case 5:
			if (mBluetoothHC != null) {
				mBluetoothHC.onHCDestroy();
			}
			break;

		}
	}

	public boolean flag = true;
	/**
	 * Runs once: it sleeps threadTime ms and then posts what=1. An interrupt from dismiss() during
	 * the sleep throws InterruptedException, which is caught, so no message is posted and no
	 * driver is started.
	 */
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(threadTime);
				Message message = new Message();
				message.what = 1;
				handlertime.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the driver create calls run there; building it on a thread without a Looper throws
	 * RuntimeException.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (bluetoothType == 1) {
					flag = false;
					if (mBluetoothBloodLoop != null) {
						mBluetoothBloodLoop.onBPCreate();
					}
				} else if (bluetoothType == 2) {
					flag = false;
					bluetoothBG.onBGCreate();
				} else if (bluetoothType == 3) {
					flag = false;
					bluetoothSpo2.onSpo2Create();;
				} else if (bluetoothType == 4) {
					// Raising the delay to 9000 ms affects only a later timer, since this one has
					// already fired and show() starts another only after dismiss().
					threadTime=9000;
					if (connectedDeviceName.contains("VScale")) {
						meilenWeight.onMLWeightCreate();
					} else {
						if (bluetoothWeight!=null) {
							bluetoothWeight.bluetoothWeight();

						}
					}
				} else if (bluetoothType == 5) {
					flag = false;
					mBluetoothHC.onHCCreate();
				} else if (bluetoothType == 98) {
					meilenWeight.onMLWeightCreate();
				} else if (bluetoothType == 99) {
					if (bluetoothIDCard != null) {
						// For the ID card the next delay becomes 13000 ms, applied the same way as
						// the scale's 9000.
						threadTime=13000;
						bluetoothIDCard.bluetoothCard();
					}
				} else if (bluetoothType == 10) {
					flag = false;
					if (bluetoothAnimalHeat != null) {
						bluetoothAnimalHeat.onAnimalHeatCreate();
					}
				}
			}
		}
	};
	private Thread thread;
	/**
	 * The first delay is 3333 ms for every timed driver.
	 */
	private int threadTime=3333;

	/**
	 * The index parameter receives bluetoothType and hides the show/dismiss field, which
	 * this.index reads. A null BluetoothData is ignored, code 0 plays sound 2 and is forwarded,
	 * and other codes are filtered per type. For example, with type 2, code -1 plays sound 1 and
	 * is forwarded, -2 is dropped, and -9 is forwarded.
	 */
	private void judgmentStandards(BluetoothData<?> bluetoothData, int index,
			String jsonString) {
		LogCat.e(jsonString.toString());
		if (bluetoothData != null) {
			if (bluetoothData.getCode() == 0) {
				MusicPlayer.getInstance(context).play(2);
				mcallback.onBluetoothConnectDataBack(jsonString);
			} else {
			// Types 97, 98 and 99 have no case here, so only their code 0 results reach the
			// callback.
			switch (index) {
			case 3:  //打开了血氧
				
				// -1 is the only code that sets mConnected true, and -5, -6 and -8 are the codes
				// that clear it.
				if (bluetoothData.getCode()==-1) {
					mConnected = true;
					MusicPlayer.getInstance(context).play(1);
					mcallback.onBluetoothConnectDataBack(jsonString);
				} else if (bluetoothData.getCode() == -2
						|| bluetoothData.getCode() == -4) {
				} else {
					if (bluetoothData.getCode() == -5
							|| bluetoothData.getCode() == -6) {
						mConnected = false;
						mcallback.onBluetoothConnectDataBack(jsonString);
					} else {
						if (bluetoothData.getCode() == -8) {
							mConnected = false;
							mcallback.onBluetoothConnectDataBack(jsonString);
							// After forwarding -8, dismiss() interrupts the timer and destroys the
							// pulse-oximeter driver.
							dismiss();
						} else {
							mcallback.onBluetoothConnectDataBack(jsonString);
						}
					}
				}
				break;
			case 4:
				// The classic scale forwards every non-zero code and also calls dismiss() when
				// this.index is already 0; a bind other than "0" or "1" drops them.
				if (bind.equals("1")) {// 体重秤
					if (this.index == 0) {
						mcallback.onBluetoothConnectDataBack(jsonString);
						dismiss();
					} else {
						mcallback.onBluetoothConnectDataBack(jsonString);
					}
				} else if (bind.equals("0")) {// 体重秤ble
					// Codes -1, -2 and -3 are swallowed on purpose, -7 is forwarded and ends the
					// session, and any other non-zero code is dropped.
					if (bluetoothData.getCode() == -1) {

					} else if (bluetoothData.getCode() == -2) {

					} else if (bluetoothData.getCode() == -3) {

					} else if (bluetoothData.getCode() == -7) {
						mcallback.onBluetoothConnectDataBack(jsonString);
						dismiss();
					}
				}
				break;

			case 2:
				if (bluetoothData.getCode() == -1) {
					MusicPlayer.getInstance(context).play(1);
					mcallback.onBluetoothConnectDataBack(jsonString);
				} else if (bluetoothData.getCode() == -2
						|| bluetoothData.getCode() == -4) {
				} else {
					mcallback.onBluetoothConnectDataBack(jsonString);
				}

				break;
			case 1:
				if (bluetoothData.getCode() == -1) {
					MusicPlayer.getInstance(context).play(1);
					mcallback.onBluetoothConnectDataBack(jsonString);
				} else if (bluetoothData.getCode() == -2
						|| bluetoothData.getCode() == -4) {
				} else {
					mcallback.onBluetoothConnectDataBack(jsonString);
				}
				break;
			case 10:
				// For types 10 and 5, -1 is forwarded before the sound plays, -2 and -4 are
				// dropped, and any other code is forwarded and followed by dismiss().
				if (bluetoothData.getCode() == -1) {
					mcallback.onBluetoothConnectDataBack(jsonString);
					MusicPlayer.getInstance(context).play(1);
				} else if (bluetoothData.getCode() == -2
						|| bluetoothData.getCode() == -4) {
				} else {
					mcallback.onBluetoothConnectDataBack(jsonString);
					dismiss();
				}
				break;

			case 5:
				if (bluetoothData.getCode() == -1) {
					mcallback.onBluetoothConnectDataBack(jsonString);
					MusicPlayer.getInstance(context).play(1);
				} else if (bluetoothData.getCode() == -2
						|| bluetoothData.getCode() == -4) {
				} else {
					mcallback.onBluetoothConnectDataBack(jsonString);
					dismiss();
				}
				break;

			}
			}

		}
	}

	@Override
	public void onBlueToothIDCardSet(String object) {
		// Every callback decodes into the shared bluetoothData field, so it holds the last reading
		// from any driver; Gson returns null for null input, which the null check in
		// judgmentStandards absorbs.
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<PersonalInformation>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}
	/**
	 * Read by isConnected(); written only by the pulse-oximeter branch of judgmentStandards.
	 */
	boolean mConnected;
	@Override
	public void onBlueToothSpo2Back(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothWeightBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<Weight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothBGBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothMLWeightBackBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothMLWeightBackBack2(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothHCBack(String jsonData) {
		// The payload type only changes what Gson builds, because judgmentStandards reads just the
		// code and forwards the raw string.
		bluetoothData = new Gson().fromJson(jsonData,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());

		judgmentStandards(bluetoothData, bluetoothType, jsonData);
	}

	@Override
	public void onBlueToothMeiLenWeightBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onBlueToothBPLoopBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	/**
	 * Each call restarts the pulse-oximeter create when that driver exists, then returns the flag
	 * last set by its -1, -5, -6 or -8 codes.
	 */
	public boolean isConnected() {
		if(bluetoothSpo2!=null){
			bluetoothSpo2.onSpo2Create();;
		}
		return mConnected;
	}

	@Override
	public void onBleBPDataBack(String jsonString) {
		// BLE and MaiBoBo blood pressure share the BP payload and the type 1 filter with the
		// classic cuff.
		bluetoothData = new Gson().fromJson(jsonString,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, jsonString);
	}

	@Override
	public void onMaiBoBoBPDataBack(String object) {
		bluetoothData = new Gson().fromJson(object,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, object);
	}

	@Override
	public void onHeatDataBack(String jsonString) {
		// Both ear thermometer paths decode to AnimalHeat and go through the type 10 filter.
		bluetoothData = new Gson().fromJson(jsonString,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, jsonString);
	}
}
