/*
 * Reads the active network from ConnectivityManager to tell whether any connection, or Wi-Fi in
 * particular, is usable; a missing service or network gives false.
 */
package com.midefen.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtils {

	
	/**
	 * 是否联网
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null)
			return false;
		return info.isAvailable();
	}
	
	public static boolean isWifiNetWork(Context context) {
		// Unlike isNetworkAvailable, context is not null-checked here, so callers must pass a
		// non-null one.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
			return false;
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null && info.isAvailable()) {
			if(info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false ;
	}
}
