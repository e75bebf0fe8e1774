/*
 * Reads the app's versionName from the package manager and returns "" when the package lookup
 * fails or the name is null.
 */
package com.app.tanklib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @see 应用信息
 */
public class AppInfoUtil {

	/**
	 * 版本名称，如"1.0"；读取失败返回""
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package without a version name yields "" rather than null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
