/*
 * Answers two connectivity questions from the active network reported by Android's
 * ConnectivityManager: whether any network is available, and whether that network is Wi-Fi. Both
 * return false when the service or the active network info is missing. Only isNetworkAvailable
 * also guards against a null context.
 */
package com.selverio.midefen.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtils {
	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) return false;
		return info.isAvailable();
	}

	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifiNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm) {
			return false;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (null != info && info.isAvailable()) {
				// An available active network of any other type, such as mobile data, yields false
				// here.
				return info.getType() == ConnectivityManager.TYPE_WIFI;
			} else {
				return false;
			}
		}

	}

}
