package com.selsalor.excalibur.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class LSeaPreferences {
	SharedPreferences lseaPreferences	= null;

	public LSeaPreferences(Context context) {
		// Every instance opens the same private "Archer" file, so keys are shared across the whole
		// app.
		lseaPreferences	= context.getSharedPreferences("Archer",
			Context.MODE_PRIVATE);
	}

	/*************************************************
	 *
	 * 功能描述: 存储数据
	 *
	 * 参数说明: key 键, value 值
	 * 返回值: void
	 *
	 **************************************************/
	public void setStringData(final String key, final String value) {
		// commit() writes synchronously and blocks the calling thread until the file is saved.
		lseaPreferences.edit().putString(key,
			value).commit();
	}

	/*************************************************
	 *
	 * 功能描述: 获取存储的数据
	 *
	 * 参数说明: key 键
	 * 返回值: String 字符串
	 *
	 **************************************************/
	public String getStringData(final String key) {
		// Returns null when the key was never stored.
		return lseaPreferences.getString(key,
			null);

	}
}
