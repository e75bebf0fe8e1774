package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * @see 获取、设置共享参数
 */
public class TPreferences {

	private SharedPreferences mPrefs;

	public TPreferences(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static TPreferences getInstance() {
		// Looks the shared instance up as a named system service, first on the current context,
		// then on the application context.
		Context ctx = AppContext.getContext();
		TPreferences temp = (TPreferences) ctx.getSystemService(TConfig.SERVICES_PREFERENCES);
		if (null == temp) {
			ctx = ctx.getApplicationContext();
			temp = (TPreferences) ctx.getSystemService(TConfig.SERVICES_PREFERENCES);
		}
		// Fails loudly instead of returning null when neither context provides the service.
		if (null == temp) {
			throw new IllegalStateException("TPreferences not available");
		}
		return temp;
	}

	/**
	 * @see 设置String型参数
	 * @param key
	 * @param value
	 */
	public void setStringData(String key, String value) {
		// commit() writes synchronously and blocks the caller until the value is stored.
		mPrefs.edit().putString(key, value).commit();
	}

	/**
	 * @see 获取String型参数
	 * @param key
	 * @return
	 */
	public String getStringData(String key) {
		// Returns null when the key is absent.
		return mPrefs.getString(key, null);
	}

	/**
	 * @see 设置long型参数
	 * @param key
	 * @param value
	 */
	public void setLongData(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	/**
	 * @see 获取long型参数
	 * @param key
	 * @return
	 */
	public long getLongData(String key) {
		// Returns 0 for a missing key, so a stored 0 and no value look the same.
		return mPrefs.getLong(key, 0);
	}

	/**
	 * @see 设置boolean型参数
	 * @param key
	 * @param flag
	 */
	public void setBooleanData(String key, boolean flag) {
		mPrefs.edit().putBoolean(key, flag).commit();
	}

	/**
	 * @see 获取boolean型参数
	 * @param key
	 * @return
	 */
	public boolean getBooleanData(String key) {
		return mPrefs.getBoolean(key, false);
	}

	/**
	 * @see 设置int型参数
	 * @param key
	 * @param flag
	 */
	public void setIntData(String key, int flag) {
		mPrefs.edit().putInt(key, flag).commit();
	}

	/**
	 * @see 获取int型参数
	 * @param key
	 * @return
	 */
	public int getIntData(String key) {
		return mPrefs.getInt(key, 0);
	}
}
