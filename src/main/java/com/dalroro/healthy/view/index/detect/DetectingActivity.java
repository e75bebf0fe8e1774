/*
 * On create it reads the type, shows the Bluetooth code of the stored device for that type or an
 * unbound note, and wires four buttons. Measuring reads the stored device list again, releases any
 * running driver, then starts the driver that matches the device type. All drivers report JSON
 * strings to one shared handler. The handler moves to the UI thread, updates the state line and,
 * on code 0 with a data object, shows the reading and posts it to the server. Drivers are kept in
 * fields so stop() can release them before a new measure and on destroy.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.BluetoothWeight;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.ralvomex.healthylib.R;

import java.util.Date;
import java.util.List;

/**
 * Measuring screen of one monitoring type ("key1", numbered as in DetectingGridActivity; "key2"
 * the user's mobile). It binds or unbinds the type's device through DetectingWork, measures with
 * the bound device through its driver (chosen by type as the connect dialog does: cuff, oximeter,
 * thermometer, scale, glucose meter), shows the link state and the result, and saves the result as
 * a reading. Manual entry opens DataEnterActivity.
 */
public class DetectingActivity extends BaseActivity implements View.OnClickListener, BluetoothBlood.OnBPBack,
		BluetoothBG.OnBGBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothSpo2.OnSpo2Back,
		BluetoothWeight.OnWeightBack {

	/**
	 * Indexed by mType and parallel to DEVICE_TYPES; the entry plus a fixed suffix forms the
	 * screen title.
	 */
	private static final String[] TYPE_NAMES = { "血压", "血氧", "体温", "心电图", "体重", "血糖" };
	/** Device type on the platform for each screen type (see Utils.getBluetoothName). */
	private static final int[] DEVICE_TYPES = { 1, 3, 10, 8, 4, 2 };

	/**
	 * Runs bind and unbind for this screen's device type.
	 */
	private IWork mIWork;
	/**
	 * Index 0 to 5 into both arrays; an out-of-range extra becomes 0.
	 */
	private int mType;
	/**
	 * Taken from DEVICE_TYPES; it picks the driver in measure() and is matched against the stored
	 * dvtype strings.
	 */
	private int mDeviceType;
	private TextView mState;
	private TextView mResult;
	/**
	 * After measure() at most one of these four is non-null, because stop() clears all of them
	 * before one is made; the scale's driver is not kept in a field.
	 */
	private BluetoothBlood mBlood;
	private BluetoothBG mBG;
	private BluetoothAnimalHeat mHeat;
	private BluetoothSpo2 mSpo2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_detecting);
		mType = getIntent().getIntExtra("key1", 0);
		// Clamps a bad extra so the array lookups below stay in range; for example key1 7 or -1
		// gives type 0 and device type 1.
		if (mType < 0 || mType >= TYPE_NAMES.length) {
			mType = 0;
		}
		mDeviceType = DEVICE_TYPES[mType];
		onCreateBack();
		setTitle(TYPE_NAMES[mType] + "测量");
		mState = (TextView) findViewById(R.id.detecting_state);
		mResult = (TextView) findViewById(R.id.detecting_result);
		// The stored device's Bluetooth code stands as the state text until a driver reports.
		BluetoothInformationHttp device = boundDevice();
		mState.setText(device == null ? getString(R.string.ajk_detecting_unbound) : device.getBtcode());
		findViewById(R.id.detecting_measure).setOnClickListener(this);
		findViewById(R.id.detecting_bind).setOnClickListener(this);
		findViewById(R.id.detecting_unbind).setOnClickListener(this);
		findViewById(R.id.detecting_enter).setOnClickListener(this);
		mIWork = new DetectingWork(this);
	}

	/** The first stored bound device of this screen's device type, or null. */
	private BluetoothInformationHttp boundDevice() {
		// Read fresh on each call, so a device bound after creation is found by the next measure.
		String json = new Preference(this).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<BluetoothInformationHttp> devices = new Gson().fromJson(json,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		if (devices != null) {
			for (BluetoothInformationHttp d : devices) {
				// dvtype is compared as a string, so device type 10 matches "10"; when several
				// devices share the type, the first one wins.
				if (String.valueOf(mDeviceType).equals(d.getDvtype())) {
					return d;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.detecting_measure) {
			measure();
		} else if (v.getId() == R.id.detecting_bind) {
			// The device type goes as the third argument and the second is null.
			mIWork.Execute(DetectingWork.BIND, null, mDeviceType);
		} else if (v.getId() == R.id.detecting_unbind) {
			mIWork.Execute(DetectingWork.UN_BIND, null, mDeviceType);
		} else if (v.getId() == R.id.detecting_enter) {
			// Copies the launching extras so DataEnterActivity gets them plus the two tags, and
			// this activity's own intent stays unchanged.
			Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
			bundle.putInt("uiTag", DataEnterActivity.TYPE_EDIT);
			bundle.putInt("typeTag", mType);
			IntentHelper.openClass(context, DataEnterActivity.class, bundle);
		}
	}

	private void measure() {
		BluetoothInformationHttp device = boundDevice();
		if (device == null) {
			showToast(R.string.ajk_detecting_unbound);
			return;
		}
		// Releases whatever driver an earlier measure started before a new one is made.
		stop();
		String name = device.getBtcode();
		String address = device.getDeviceaddress();
		// Device type 8, which comes from screen type 3, has no case and falls through to the
		// unsupported toast.
		switch (mDeviceType) {
		case 1:
			mBlood = new BluetoothBlood(this, this, name, address);
			mBlood.onBPCreate();
			break;
		case 2:
			mBG = new BluetoothBG(this, this, name, address);
			mBG.onBGCreate();
			break;
		case 3:
			mSpo2 = new BluetoothSpo2(this, this, name, address);
			mSpo2.onSpo2Create();
			break;
		case 4:
			new BluetoothWeight(this, this, name, address).bluetoothWeight();
			break;
		case 10:
			mHeat = new BluetoothAnimalHeat(this, this, name, address);
			mHeat.onAnimalHeatCreate();
			break;
		default:
			showToast(R.string.ajk_detecting_unsupported);
			break;
		}
	}

	/** The running driver lets the device go. */
	private void stop() {
		if (mBlood != null) {
			mBlood.onBpDestroy();
		}
		if (mBG != null) {
			mBG.onBGDestroy();
		}
		if (mSpo2 != null) {
			mSpo2.onSpo2Destroy();
		}
		if (mHeat != null) {
			mHeat.onAnimalHeatDestroy();
		}
		mBlood = null;
		mBG = null;
		mSpo2 = null;
		mHeat = null;
	}

	@Override
	public void onBlueToothBPBack(String response) {
		onDeviceBack(response);
	}

	@Override
	public void onBlueToothBGBack(String response) {
		onDeviceBack(response);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String response) {
		onDeviceBack(response);
	}

	@Override
	public void onBlueToothSpo2Back(String response) {
		onDeviceBack(response);
	}

	@Override
	public void onBlueToothWeightBack(String response) {
		onDeviceBack(response);
	}

	/** Reports of the device's driver: link states (negative codes), then the result (code 0). */
	private void onDeviceBack(String response) {
		// Parsed on the calling thread; only the view updates are posted to the UI thread.
		final JsonObject data = new Gson().fromJson(response, JsonObject.class);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JsonObject reading = data.has("data") && data.get("data").isJsonObject() ? data.getAsJsonObject("data") : null;
				// Code 0 with a data object is a finished reading. Any other report that has a
				// message updates the state line, as {"code":-1,"message":"..."} would. A report
				// with neither changes nothing.
				if (data.has("code") && data.get("code").getAsInt() == 0 && reading != null) {
					mState.setText(R.string.ajk_detecting_done);
					show(reading);
				} else if (data.has("message")) {
					mState.setText(data.get("message").getAsString());
				}
			}
		});
	}

	private static String field(JsonObject o, String name) {
		// A missing or JSON-null field becomes empty text, so the display and the save never see
		// null.
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	/** Shows and saves the reading in this screen's type. */
	private void show(JsonObject r) {
		switch (mType) {
		case 0:
			// Only blood pressure fills all three save slots; the other types pass their one value
			// as the third argument and leave the first two empty.
			mResult.setText("收缩压 " + field(r, "sbp") + " mmHg  舒张压 " + field(r, "dbp") + " mmHg  脉搏 " + field(r, "pulse"));
			save(field(r, "sbp"), field(r, "dbp"), field(r, "pulse"));
			break;
		case 1:
			// The pulse rate is shown but not saved.
			mResult.setText("血氧 " + field(r, "spo2") + " %  脉率 " + field(r, "pulse"));
			save("", "", field(r, "spo2"));
			break;
		case 2:
			mResult.setText("体温 " + field(r, "thermometer") + " ℃");
			save("", "", field(r, "thermometer"));
			break;
		case 4:
			mResult.setText("体重 " + field(r, "weight") + " kg");
			save("", "", field(r, "weight"));
			break;
		case 5:
			mResult.setText("血糖 " + field(r, "bg") + " mmol/L");
			save("", "", field(r, "bg"));
			break;
		// Type 3 has no case, so it shows and saves nothing.
		default:
			break;
		}
	}

	private void save(String systolic, String diastolic, String value) {
		// The local time in this pattern is sent as the reading's time.
		String date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result, String error) {
				// Only code "1" counts as saved; the broadcast with this action then tells its
				// receivers about the new reading.
				if ("1".equals(code)) {
					showToast("保存成功");
					sendBroadcast(new Intent(BloodPressureActivity.BREADRECEIVER_BLOOD));
				} else {
					// The server's error text is shown when present, otherwise a fixed failure
					// text.
					showToast(TextUtils.isEmpty(error) ? "保存失败..." : error);
				}
			}
		}, IndexHttpClient.HttpPostHealthyMonitorData, IndexHttpClient.class).HttpAddHealthyMonitor(mType, date, "", diastolic,
				DetectingGridActivity.idcard, DetectingGridActivity.title, 2, systolic, DetectingGridActivity.title,
				value, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
	}

	@Override
	protected void onDestroy() {
		// Releases the drivers before the base teardown runs.
		stop();
		super.onDestroy();
	}

	/** A device was bound: linking starts again. */
	public void linkRestart() {
		mState.setText(R.string.ajk_detecting_linking);
		// Measures again only when the stored list now holds a device of this type; otherwise the
		// linking text stays.
		if (boundDevice() != null) {
			measure();
		}
	}

	/** The device could not be reached. */
	public void linkFail() {
		mState.setText(R.string.ajk_detecting_link_failed);
	}
}
