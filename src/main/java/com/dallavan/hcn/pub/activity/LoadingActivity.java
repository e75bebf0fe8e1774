/*
 * Runs the splash screen: it makes sure a device id is stored, plays a fade-in, then opens the
 * guide, the ad banner or the main tab screen. onCreate reads the cached banner list and calls
 * setDeviceId. With no stored id, that first asks for phone-state permission, then saves an id
 * from getUniqueID and starts the fade, or finishes this screen if the permission is refused. The
 * end of the fade calls redirectTo, which picks the next screen and finishes this one. Push and
 * analytics hooks follow onResume and onPause.
 */
package com.dallavan.hcn.pub.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import rx.functions.Action1;

public class LoadingActivity extends Activity {
	/**
	 * Banners for the "0101" slot, read once in onCreate; hasLoadingBanner looks only at the first
	 * entry.
	 */
	private List<BannerVo> list;

	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);
		// Created before setDeviceId, which uses it to ask for the permission.
		rxPermissions = new RxPermissions(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.setScenarioType(AppApplication.getAppContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
		list= LocalDataUtil.getInstance().getBannerList("0101");//初始化页面
		rl_loading= (RelativeLayout) findViewById(R.id.rl_loading);
		setDeviceId();
	}

	private RxPermissions rxPermissions;
	private void setDeviceId() {
		// A missing or empty stored id triggers the permission request; otherwise the fade starts
		// at once.
		if(StringUtil.isEmpty(TPreferences.getInstance().getStringData("deviceId"))){
			rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if (aBoolean) {
								startAnimation();
								TPreferences.getInstance().setStringData("deviceId",getUniqueID(LoadingActivity.this.getApplicationContext()));
								startAnimation();
							} else {
								ToastUtil.showShort("获取手机状态权限失败");
								LoadingActivity.this.finish();
							}
						}
					});
		}else {
			startAnimation();
		}
	}

	void startAnimation() {
		// Fades from 30% to full opacity over 1.8 seconds; navigation hangs on the end callback,
		// so redirectTo runs only after the fade completes.
		AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);
		aa.setDuration(1800);//设置动画时间
		findViewById(R.id.loadingLay).startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}

	/**
	 * Picks an id in order. First comes a name-based UUID from ANDROID_ID when that is non-empty
	 * and not one fixed excluded value. Next comes the build-based UUID from getUUID, and last a
	 * random UUID. The same ANDROID_ID always gives the same id.
	 */
	public static String getUniqueID(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String id = null;
		if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
			try
			{
				id = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(id))
			id = getUUID();
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
		}
		return id;
	}

	@SuppressLint("MissingPermission")
	private static String getUUID() {
		// Builds a digit string from "35" followed by each of 13 build fields' length modulo 10,
		// 15 characters in all. For example, a BOARD of length 12 adds "2" and a BRAND of length 7
		// adds "7".
		String id = "35" +
				Build.BOARD.length() % 10+
				Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 +
				Build.DEVICE.length() % 10 +
				Build.DISPLAY.length() % 10 +
				Build.HOST.length() % 10 +
				Build.ID.length() % 10 +
				Build.MANUFACTURER.length() % 10 +
				Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10 +
				Build.TAGS.length() % 10 +
				Build.TYPE.length() % 10 +
				Build.USER.length() % 10;
		String serial = null;
		try {
			// From Android O the serial comes from Build.getSerial, which needs phone-state
			// permission; older versions read the Build.SERIAL field.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				serial = Build.getSerial();
			}else {
				serial = Build.SERIAL;
			}
			// The high 64 bits are the digit string's hash and the low 64 bits the serial's hash.
			return new UUID(id.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// Any exception, such as a null serial or a refused permission, falls back to hashing
			// the literal "serial", so the id then depends only on the build fields.
			return new UUID(id.hashCode(), "serial".hashCode()).toString();
		}
	}

	/**
	 * Tries identifiers in turn: device id (also passed over when all zeros), SIM serial,
	 * subscriber id, ANDROID_ID, and finally the current time in milliseconds. Each null or blank
	 * result moves on to the next.
	 */
	public String getSysDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if ((deviceId == null) || (deviceId.trim().length() == 0) || (deviceId.matches("0+"))) {
			deviceId = tm.getSimSerialNumber();
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				deviceId = tm.getSubscriberId();
				if ((deviceId == null) || (deviceId.trim().length() == 0)) {
					deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
					if ((deviceId == null) || (deviceId.trim().length() == 0)) {
						deviceId = String.valueOf(System.currentTimeMillis());
					}
				}
			}
		}
		return deviceId;
	}

	/**
	 * 首次启动进入引导页，否则有启动广告时进入广告页，没有时进入主页
	 */
	private void redirectTo(){
		// Only a stored "first" value of exactly "1" counts as a returning user; a missing or
		// other value leads to the guide.
		if(!StringUtil.isEmpty(TPreferences.getInstance().getStringData("first"))
				&& "1".equals(TPreferences.getInstance().getStringData("first"))){
			if(hasLoadingBanner()){
				startActivity(new Intent(this, com.dallavan.hcn.pub.activity.app.ad.LoadingBannerActivity.class));
			}else {
				startActivity(new Intent(this, com.dallavan.hcn.pub.activity.MainTabActivity.class));
			}
		}else{
			startActivity(new Intent(this, com.dallavan.hcn.pub.activity.guide.GuideActivity.class));
		}
		finish();
	}

	public boolean hasLoadingBanner(){
		if(list!=null && list.size()>0){
			// The ad screen is chosen only when the first banner's image file, found by its
			// fileId, already exists on disk.
			String path = BitmapUtil.getBannerImagePath(list.get(0).fileId+"");
			File file=new File(path);
			if(file.exists()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Push and analytics sessions follow the activity lifecycle; each resume here is paired
		// with the pause call in onPause.
		JPushInterface.onResume(LoadingActivity.this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(LoadingActivity.this);
		MobclickAgent.onPause(this);
	}
	
}
