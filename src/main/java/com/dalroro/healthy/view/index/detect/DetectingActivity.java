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
import com.google.gson.reflect.TypeToken;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.ralvomex.healthylib.R;

import java.util.Date;
import java.util.List;

/**
 * Measuring screen of one monitoring type ("key1", numbered as in DetectingGridActivity; "key2"
 * the user's mobile). It binds or unbinds the type's device through DetectingWork, measures with
 * the bound blood pressure meter (BluetoothBlood), shows the link state and the result, and saves
 * the result as a reading. Manual entry opens DataEnterActivity.
 */
public class DetectingActivity extends BaseActivity implements View.OnClickListener, BluetoothBlood.OnBPBack {

	private static final String[] TYPE_NAMES = { "血压", "血氧", "体温", "心电图", "体重", "血糖" };
	/** Device type on the platform for each screen type (see Utils.getBluetoothName). */
	private static final int[] DEVICE_TYPES = { 1, 3, 10, 8, 4, 2 };

	private IWork mIWork;
	private int mType;
	private int mDeviceType;
	private TextView mState;
	private TextView mResult;
	private BluetoothBlood mBlood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_detecting);
		mType = getIntent().getIntExtra("key1", 0);
		if (mType < 0 || mType >= TYPE_NAMES.length) {
			mType = 0;
		}
		mDeviceType = DEVICE_TYPES[mType];
		onCreateBack();
		setTitle(TYPE_NAMES[mType] + "测量");
		mState = (TextView) findViewById(R.id.detecting_state);
		mResult = (TextView) findViewById(R.id.detecting_result);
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
		String json = new Preference(this).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<BluetoothInformationHttp> devices = new Gson().fromJson(json,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		if (devices != null) {
			for (BluetoothInformationHttp d : devices) {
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
			mIWork.Execute(DetectingWork.BIND, null, mDeviceType);
		} else if (v.getId() == R.id.detecting_unbind) {
			mIWork.Execute(DetectingWork.UN_BIND, null, mDeviceType);
		} else if (v.getId() == R.id.detecting_enter) {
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
		if (mDeviceType != 1) {
			showToast(R.string.ajk_detecting_unsupported);
			return;
		}
		if (mBlood != null) {
			mBlood.onBpDestroy();
		}
		mBlood = new BluetoothBlood(this, this, device.getBtcode(), device.getDeviceaddress());
		mBlood.onBPCreate();
	}

	/** Reports of the blood pressure meter: link states, then the result. */
	@Override
	public void onBlueToothBPBack(String response) {
		final BluetoothData<BP> data = new Gson().fromJson(response, new TypeToken<BluetoothData<BP>>() {
		}.getType());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data.getCode() == 0 && data.getData() != null) {
					BP bp = data.getData();
					mState.setText(R.string.ajk_detecting_done);
					mResult.setText("收缩压 " + bp.getSbp() + " mmHg  舒张压 " + bp.getDbp() + " mmHg  脉搏 " + bp.getPulse());
					save(bp);
				} else {
					mState.setText(data.getMessage());
				}
			}
		});
	}

	private void save(BP bp) {
		String date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result, String error) {
				if ("1".equals(code)) {
					showToast("保存成功");
					sendBroadcast(new Intent(BloodPressureActivity.BREADRECEIVER_BLOOD));
				} else {
					showToast(TextUtils.isEmpty(error) ? "保存失败..." : error);
				}
			}
		}, IndexHttpClient.HttpPostHealthyMonitorData, IndexHttpClient.class).HttpAddHealthyMonitor(0, date, "", bp.getDbp(),
				DetectingGridActivity.idcard, DetectingGridActivity.title, 2, bp.getSbp(), DetectingGridActivity.title,
				bp.getPulse(), DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
	}

	@Override
	protected void onDestroy() {
		if (mBlood != null) {
			mBlood.onBpDestroy();
		}
		super.onDestroy();
	}

	/** A device was bound: linking starts again. */
	public void linkRestart() {
		mState.setText(R.string.ajk_detecting_linking);
		BluetoothInformationHttp device = boundDevice();
		if (device != null && mDeviceType == 1) {
			measure();
		}
	}

	/** The device could not be reached. */
	public void linkFail() {
		mState.setText(R.string.ajk_detecting_link_failed);
	}
}
