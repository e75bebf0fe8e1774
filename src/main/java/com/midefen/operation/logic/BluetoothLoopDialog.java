/*
 * Tries the Bluetooth devices stored in preferences one at a time until one returns a reading, and
 * shows loading, warning and success states in a dialog. show() filters the stored list and starts
 * a ThreadShow worker, which posts message 1 to handlertime every `time` milliseconds. While flag
 * is true, each message hands the next entry to bluetoothCallType, which builds the matching
 * device connector with this dialog as its listener. The connector callbacks parse their JSON into
 * BluetoothData and pass it to judgmentStandards. That method either reports the reading and
 * dismisses, pauses the rotation by clearing flag, or closes the connector so the next tick moves
 * on.
 */
package com.midefen.operation.logic;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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

import com.ralvomex.healthylib.R;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功 能 : 蓝牙循环连接弹框
 */
public class BluetoothLoopDialog extends Dialog implements
		BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack,
		BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back,
		View.OnClickListener {
	/**
	 * Bound in findView; any click on it reaches onClick, which dismisses the dialog and so stops
	 * the worker and all connectors.
	 */
	TextView btn_sub;

	// 循环返回的监听
	public interface OnBluetoothLoopBack {
		/**
		 * 循环数据
		 * 
		 * @param data
		 * @param type
		 */
		public void onBluetoothLoopDataBack(String data, int type);
	}

	private AnimationSet mSuccessLayoutAnimSet;
	/**
	 * Played on mSuccessRightMask by playAnimation when the success state is shown.
	 */
	private Animation mSuccessBowAnim;
	// 自定义圆形加载
	private ProgressBar custom_image;
	private FrameLayout error_frame;
	/**
	 * showPlayAnimation switches which of custom_image, warning_frame and success_frame is
	 * visible.
	 */
	private FrameLayout success_frame;
	private SuccessTickView msuccessView;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private FrameLayout warning_frame;

	private TextView title_text;

	/**
	 * Called only when a device result has code 0, with the raw JSON and the device type number.
	 */
	private OnBluetoothLoopBack mcallback;
	private Context context;
	/**
	 * anim1 plays on the spinner as it is hidden, and anim2 plays on the warning or success frame
	 * as it is shown.
	 */
	private Animation anim1, anim2;

	private Preference preference;
	private String json;
	/**
	 * Filtered devices, walked in order by index i; rebuilt on each show when the stored JSON is
	 * non-empty.
	 */
	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
	/**
	 * Bind value of the device last passed to bluetoothCallType; closeBlueTooth(4) and dismiss
	 * check it before destroying the scale connector.
	 */
	private String bind;
	private BluetoothData bluetoothData;

	// 血压
	private BluetoothBlood bluetoothBlood;
	// 血糖
	private BluetoothBG bluetoothBG;
	// 美伦秤
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	// 血氧
	private BluetoothSpo2 bluetoothSpo2;

	// 连接线程
	private Thread thread;
	/**
	 * Ticks advance to the next device only while this is true; judgmentStandards clears it on
	 * success or on a pausing error code, and sets it again on other failures.
	 */
	public boolean flag = true;
	private int bluetoothType;// 蓝牙类型(1-血压 2-血糖 3-血氧 4-美轮)
	private String connectedDeviceName;
	private String connectedDeviceAddress;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the dialog. Device attempts and view updates therefore run there, not on the
	 * ThreadShow worker.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (flag) {
					// With three devices, the ticks at 5 s, 10 s and 15 s try entries 0, 1 and 2,
					// and i ends at 3. A device that gives no result keeps its turn for only one
					// interval.
					if (bluetoothInformationHttplist.size() != i) {
						bluetoothCallType(bluetoothInformationHttplist.get(i));
						i++;
					} else {
						if (bluetoothInformationHttplist.size() == i) {
							// Once every entry has been tried, each later tick repeats this
							// warning until dismiss stops the worker or flag is cleared.
							showPlayAnimation(2, "已经监测完毕");
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index of the next device to try; show resets it to 0 when it rebuilds the list.
	 */
	int i = 0;
	/**
	 * Delay in milliseconds between ticks of the worker.
	 */
	int time = 5000;

	public BluetoothLoopDialog(Context context, OnBluetoothLoopBack callback) {
		super(context, R.style.alertDialogTheme2);
		this.mcallback = callback;
		// Must run before show, because show reads the device list through preference.
		setContext(context);
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.connectivity_bluetooth_dialog);
		// Views are bound only here, and Dialog runs onCreate on the first show. Before that the
		// view fields are null, which is why showPlayAnimation and the animation helpers check
		// each one.
		findView();
	}

	@Override
	public void show() {
		super.show();
		// Re-enables ticking, so a rotation that was paused or finished in an earlier showing can
		// advance again.
		flag = true;
		// 判断蓝牙是否开启
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			showPlayAnimation(2, "请开启蓝牙设备");
		} else {
			// 获取本地存储的蓝牙列表
			json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
			// A missing or empty stored value shows the "not bound" warning, and no worker is
			// started.
			if (json != null && !json.equals("")) {// 如果不为空

				Type type = new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType();
				List<BluetoothInformationHttp> orderMenuList2 = new Gson()
						.fromJson(json, type);
				// Rebuilding the list and resetting i makes every showing start again from the
				// first stored device.
				bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
				i = 0;
				// Types 1 to 3 are kept as they are, type 4 only with bind "0", and any other
				// dvtype is dropped. For example, stored types 1, 4 (bind "1") and 3 leave a
				// two-entry list.
				for (BluetoothInformationHttp bluetoothInformationHttp : orderMenuList2) {
					// (1-血压 2-血糖 3-血氧 4-美轮)
					// 血压 血糖 血氧 不做绑定判断
					if (bluetoothInformationHttp.getDvtype().equals("1")
							|| bluetoothInformationHttp.getDvtype().equals("2")
							|| bluetoothInformationHttp.getDvtype().equals("3")) {

						bluetoothInformationHttplist
								.add(bluetoothInformationHttp);
					} else if (bluetoothInformationHttp.getDvtype()
							.equals("4")) {
						if (bluetoothInformationHttp.getBind().equals("0")) {
							// 4.0美轮秤
							bluetoothInformationHttplist
									.add(bluetoothInformationHttp);
						}
					}
				}
				// 进入循环方式 轮询连接设备血压 血糖 血氧 美轮
				blueCirculateConnection();

			} else {
				showPlayAnimation(2, "您未绑定蓝牙设备");

			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The interrupt makes ThreadShow's sleep throw InterruptedException, which ends its loop.
		// Clearing the field lets the next showing build a new thread.
		if (thread != null && thread.isAlive()) {// 判断线程是否存在
			thread.interrupt();
			thread = null;
		}

		// 血压
		if (bluetoothBlood != null) {
			bluetoothBlood.onBpDestroy();
			bluetoothBlood = null;
		}
		// 血糖
		if (bluetoothBG != null) {
			bluetoothBG.onBGDestroy();
			bluetoothBG = null;
		}

		// 血氧
		if (bluetoothSpo2 != null) {
			bluetoothSpo2.onSpo2Destroy();
			bluetoothSpo2 = null;
		}
		// 4.0美轮秤
		if (bind != null && !bind.equals("")) {
			if (bind.equals("0")) {
				if (bluetoothMeiLenWeight != null) {
					bluetoothMeiLenWeight.onMLWeightDestroy();
					bluetoothMeiLenWeight = null;
				}
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
		preference = new Preference(context);
	}

	/**
	 * 轮询连接已绑定的蓝牙设备
	 */
	private void blueCirculateConnection() {
		if (bluetoothInformationHttplist != null
				&& bluetoothInformationHttplist.size() > 0) {
			showPlayAnimation(1, " 正在检测你的蓝牙设备");
			// A thread is built only when the field is empty; after dismiss has cleared it, the
			// next showing gets a new one.
			if (thread == null) {
				thread = new Thread(new ThreadShow());
			}
			thread.start();
		} else {
			showPlayAnimation(2, "您未绑定蓝牙设备");
		}
	}

	/**
	 * 初始化界面
	 */
	private void findView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView) success_frame
				.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

		btn_sub = (TextView) findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);

	}

	/**
	 * Stops any animation left running on the success masks, so it does not continue under the
	 * loading or warning state.
	 */
	private void restore() {
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * Starts the tick drawing and the bow animation on the right mask; only the success state
	 * calls this.
	 */
	private void playAnimation() {
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}

		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * 根据类型控制动画(1-加载 2-警告 3-成功)
	 * 
	 * @param type
	 *            动画类型
	 * @param content
	 *            标题文字
	 */
	private void showPlayAnimation(int type, String content) {
		// Case 1 plays no transition. Cases 2 and 3 play anim1 on the hidden spinner and anim2 on
		// the frame that appears. Only case 3 runs playAnimation, while cases 1 and 2 clear the
		// masks through restore.
		switch (type) {
		case 1:
			if (custom_image != null) {
				custom_image.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(content);
			}
			restore();

			break;
		case 2:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}

			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}

			if (warning_frame != null) {
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}

			if (title_text != null) {
				title_text.setText(content);
			}
			restore();
			break;
		case 3:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}

			if (success_frame != null) {
				success_frame.startAnimation(anim2);
				success_frame.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}

			if (title_text != null) {
				title_text.setText(content);
			}
			playAnimation();
			break;

		default:
			break;
		}
	}

	/**
	 * 蓝牙连接
	 */
	private void bluetoothCallType(BluetoothInformationHttp blue) {
		// These fields record the current device, so the callbacks, closeBlueTooth and dismiss can
		// act on it later.
		connectedDeviceName = blue.getBtcode();
		connectedDeviceAddress = blue.getDeviceaddress();
		bluetoothType = Integer.parseInt(blue.getDvtype());
		bind = blue.getBind();

		// 弹框展示
		showPlayAnimation(1, "尝试连接" + connectedDeviceName);

		// Before a new connector of the same type is made, the previous one is destroyed, so a new
		// attempt does not leave the old connection running.
		switch (bluetoothType) {
		case 1:
			// 血压
			if (bluetoothBlood != null) {
				bluetoothBlood.onBpDestroy();
			}
			bluetoothBlood = new BluetoothBlood(context, this,
					connectedDeviceName, connectedDeviceAddress);
			bluetoothBlood.onBPCreate();
			break;

		case 2:
			// 血糖
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
			}
			bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
			bluetoothBG.onBGCreate();
			break;
		case 3:
			// 血氧
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
			}
			bluetoothSpo2 = new BluetoothSpo2(context, this,
					connectedDeviceName, connectedDeviceAddress);
			bluetoothSpo2.onSpo2Create();
			break;
		case 4:
			// 4.0美轮秤
			if (bind.equals("0")) {
				PackageManager packageManager = context.getPackageManager();
				if (!packageManager
						.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
				} else {
					if (bluetoothMeiLenWeight != null) {
						bluetoothMeiLenWeight.onMLWeightCreate();
					} else {
						bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
								context, this, connectedDeviceName,connectedDeviceAddress);
						bluetoothMeiLenWeight.onMLWeightCreate();
					}
				}
			}
			break;
		default:

			showPlayAnimation(2, "请检查蓝牙字典是否完善");

			break;
		}
	}

	/**
	 * 判断连接结果
	 * 
	 * @param bluetoothData2
	 * @param bluetoothType
	 * @param resoult
	 */
	private void judgmentStandards(BluetoothData bluetoothData2,
			int bluetoothType, String resoult) {
		// Writes the raw callback JSON to standard output before it is judged.
		System.out.println(resoult);
		if (bluetoothData2 != null) {
			// On success, flag is cleared first so that a pending tick cannot start another
			// attempt. The reading is then reported, the connector closed, and dismiss stops the
			// worker.
			if (bluetoothData2.getCode() == 0) {
				// 成功

				flag = false;
				showPlayAnimation(3, "连接" + connectedDeviceName + "成功");
				mcallback.onBluetoothLoopDataBack(resoult, bluetoothType);
				closeBlueTooth(bluetoothType);
				dismiss();

			} else {
				// Cases 1 to 3 act the same way. Codes -1, -2 and -4 pause the rotation and show
				// the device's message under the spinner. Any other non-zero code, for example -3
				// from blood pressure, shows a warning and runs closeBlueTooth(1), so the next
				// tick tries the next device.
				switch (bluetoothType) {
				case 1:
					if (bluetoothData2.getCode() == -1) {
						flag = false;
						showPlayAnimation(1, bluetoothData2.getMessage());
					} else if (bluetoothData2.getCode() == -2
							|| bluetoothData2.getCode() == -4) {
						flag = false;
						showPlayAnimation(1, bluetoothData2.getMessage());
					} else {
						flag = true;
						showPlayAnimation(2, "连接" + connectedDeviceName
								+ "失败,正在尝试为你连接下一个蓝牙设备");
						closeBlueTooth(1);
					}

					break;
				case 2:
					if (bluetoothData2.getCode() == -1) {
						flag = false;
						showPlayAnimation(1, bluetoothData2.getMessage());
					} else if (bluetoothData2.getCode() == -2
							|| bluetoothData2.getCode() == -4) {
						flag = false;
						showPlayAnimation(1, bluetoothData2.getMessage());
					} else {
						flag = true;
						showPlayAnimation(2, "连接" + connectedDeviceName
								+ "失败,正在尝试为你连接下一个蓝牙设备");
						closeBlueTooth(2);
					}
					break;
				case 3:
					if (bluetoothData2.getCode() == -1) {
						flag = false;
						showPlayAnimation(1, bluetoothData2.getMessage());
					} else if (bluetoothData2.getCode() == -2
							|| bluetoothData2.getCode() == -4) {
						flag = false;
						showPlayAnimation(1, bluetoothData2.getMessage());
					} else {
						flag = true;
						showPlayAnimation(2, "连接" + connectedDeviceName
								+ "失败,正在尝试为你连接下一个蓝牙设备");
						closeBlueTooth(3);
					}
					break;
				case 4:
					// The scale pauses on -1, -2, -3 and -9 instead. A non-"0" bind falls through
					// with flag and the connector left as they were.
					if (bind.equals("0")) {
						if (bluetoothData2.getCode() == -1
								|| bluetoothData2.getCode() == -2
								|| bluetoothData2.getCode() == -3
								|| bluetoothData2.getCode() == -9) {
							flag = false;
							showPlayAnimation(1, bluetoothData2.getMessage());
						} else {
							flag = true;
							showPlayAnimation(2, "连接" + connectedDeviceName
									+ "失败,正在尝试为你连接下一个蓝牙设备");
							closeBlueTooth(4);
						}
					}
					break;
				default:

					break;
				}
			}
		} else {
			// A null parse result shows a warning but leaves flag and the open connector
			// unchanged.
			showPlayAnimation(2, "连接异常");
		}

	}

	/**
	 * 血糖返回
	 */
	@Override
	public void onBlueToothBGBack(String resoult) {
		// Each callback parses the JSON with its own payload type, here BG. It then passes the
		// same type number that bluetoothCallType uses.
		bluetoothData = new Gson().fromJson(resoult,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData, 2, resoult);
	}

	/**
	 * 血压返回
	 */
	@Override
	public void onBlueToothBPBack(String resoult) {
		bluetoothData = new Gson().fromJson(resoult,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, 1, resoult);
	}

	/**
	 * 美轮返回
	 */
	@Override
	public void onBlueToothMeiLenWeightBack(String resoult) {
		bluetoothData = new Gson().fromJson(resoult,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, 4, resoult);
	}

	/**
	 * 关闭对应类型的蓝牙连接
	 * 
	 * @param bluetoothType
	 *            蓝牙类型
	 */
	private void closeBlueTooth(int bluetoothType) {
		// Each connector is destroyed and its field cleared, so a later bluetoothCallType or
		// dismiss does not destroy it a second time.
		switch (bluetoothType) {
		case 1:
			if (bluetoothBlood != null) {
				bluetoothBlood.onBpDestroy();
				bluetoothBlood = null;
			}
			break;
		case 2:
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
				bluetoothBG = null;
			}
			break;
		case 3:
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
				bluetoothSpo2 = null;
			}
			break;
		case 4:
			if (bind.equals("0")) {
				if (bluetoothMeiLenWeight != null) {
					bluetoothMeiLenWeight.onMLWeightDestroy();
					bluetoothMeiLenWeight = null;
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Worker that only produces ticks; all device work happens in handlertime on the dialog's
	 * looper.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					// The sleep comes first, so the first device is tried one interval after show,
					// not at once.
					Thread.sleep(time);
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);
				} catch (InterruptedException e) {
					// 弹框关闭时中断,结束轮询
					return;
				} catch (Exception e) {
					// Any other exception is printed and the loop keeps ticking.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 血氧返回
	 */
	@Override
	public void onBlueToothSpo2Back(String resoult) {
		// Oxygen results are judged as type 3, the same number bluetoothCallType uses for
		// BluetoothSpo2.
		bluetoothData = new Gson().fromJson(resoult,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData, 3, resoult);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
