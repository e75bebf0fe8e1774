package com.dalroro.healthy.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Thin wrapper over TelephonyManager, PackageManager and Build. Most getters pass the platform
 * value through unchanged, so null or empty results reach the caller as they are.
 */
public class MobileInfo {

    protected Context context;

    /** Telephony管理对象 */
    private TelephonyManager teleManager;

    /**
     * Construct MobileInfo, get mobile information
     */
    public MobileInfo(Context context) {
        this.context = context;
        // The manager is fetched once and reused by every telephony getter. If the context returns
        // no telephony service, those getters fail with a NullPointerException.
        teleManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

    }

    /**
     * Returns a constant indicating the state of the device data
     * connection.
     */
    public int getDataState() {
        return teleManager.getDataState();
    }

    /**
     * Returns a constant indicating the type of activity on a data
     * connection (cellular).
     */
    public int getDataActivity() {
        return teleManager.getDataActivity();
    }

    /**
     * * Returns a constant indicating the radio technology (network type)
     * currently in use on the device for data transmission. <BR>
     *
     *  类型未知 <BR>
     *   GPRS <BR>
     *   EDGE<BR>
     *   UMTS<BR>
     *   CDMA<BR>
     *   EVDO 版本0<BR>
     *   EVDO 版本A<BR>
     *   1xRTT<BR>
     *   HSDPA<BR>
     *   HSUPA<BR>
     *   HSPA<BR>
     *   iDen<BR>
     *   EVDO 版本B<BR>
     *   LTE<BR>
     *   eHRPD<BR>
     *   HSPA+
     *
     */
    public int getNetworkType() {
        return teleManager.getNetworkType();
    }

    /**
     * Returns the name of the phone type: 未知, GSM, CDMA, SIP or 其他.
     */
    public String getPhoneType() {
        // Any phone type not listed falls through to "其他" rather than throwing.
        switch (teleManager.getPhoneType()) {
        case TelephonyManager.PHONE_TYPE_NONE:
            return "未知";
        case TelephonyManager.PHONE_TYPE_GSM:
            return "GSM";
        case TelephonyManager.PHONE_TYPE_CDMA:
            return "CDMA";
        case TelephonyManager.PHONE_TYPE_SIP:
        	return "SIP";
        }
        return "其他";
    }

    public int getSimState() {
        return teleManager.getSimState();
    }

    public String getSimCountryIso() {
        return teleManager.getSimCountryIso();
    }

    public String getNetworkCountryIso() {
    	// Starts as "" so an exception from the platform call yields an empty string instead of
    	// propagating.
    	String s = "";
    	 try {
    		 s = teleManager.getNetworkCountryIso();
         } catch (Exception e) {
        	 e.printStackTrace();
         }
    	 return s;
    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the
     * provider of the SIM. 5 or 6 decimal digits.
     */
    public String getSimOperator() {
        return teleManager.getSimOperator();
    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the
     * current registered operator.
     */
    public String getNetworkOperator() {
        return teleManager.getNetworkOperator();
    }

    /**
     * Returns the Service Provider Name (SPN).
     */
    public String getSimOperatorName() {
        return teleManager.getSimOperatorName();
    }

    /**
     * Returns the alphabetic name of the current registered operator.
     */
    public String getNetworkOperatorName() {
        return teleManager.getNetworkOperatorName();
    }

    /**
     * Retrieves the unique subscriber ID, for example, the IMSI for a GSM phone.
     */
    public String getSubscriberId() {
        return teleManager.getSubscriberId();
    }


    /**
     * Returns the unique device ID, for example, the IMEI for GSM and the MEID
     * or ESN for CDMA phones.
     */
    public String getDeviceId() {
        return teleManager.getDeviceId();
    }

    /**
     * Retrieves the serial number of the ICC, if applicable.
     */
    public String getSimSerialNumber() {
        return teleManager.getSimSerialNumber();
    }

    /**
     * Returns the phone number string for line 1, for example, the MSISDN for a GSM phone.
     */
    public String getLine1Number() {
        return teleManager.getLine1Number();
    }

    /**
     * Returns true if the device is considered roaming on the current network, for GSM purposes.
     */
    public boolean isNetworkRoaming() {
    	return teleManager.isNetworkRoaming();
    }

    /**
     * 应用版本名，获取失败时返回"1.0"
     */
    public String getVersionName() {
    	// Any failure, including a missing package, gives "1.0". Callers cannot tell this fallback
    	// from a real version name of "1.0".
    	PackageInfo packInfo = null;
		try {
	        // 获取packagemanager的实例
	        PackageManager packageManager = context.getPackageManager();
	        // getPackageName()是当前应用的包名，0表示不带额外标志
	        packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	        return packInfo.versionName;
		} catch (Exception e) {
			return "1.0";
		}
    }

    /**
     * Any failure gives version code 1, which looks the same as a real code of 1.
     */
    public int getVersionCode() {
    	PackageInfo packInfo = null;
		try {
	        // 获取packagemanager的实例
	        PackageManager packageManager = context.getPackageManager();
	        // getPackageName()是当前应用的包名，0表示不带额外标志
	        packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	        return packInfo.versionCode;
		} catch (Exception e) {
			return 1;
		}
    }

    /**
     * 手机分辨率
     */
    public String getMobileResolution() {
    	DisplayMetrics dm = new DisplayMetrics();
    	// The cast requires the context passed to the constructor to be an Activity. An
    	// application or service context throws ClassCastException here.
    	Activity videoActivity = (Activity) context;
    	videoActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int iHeight = dm.heightPixels; // 屏幕高(像素，如：800p)
    	int iWidth = dm.widthPixels; // 屏幕宽(像素，如：480p)
    	// Width comes first, for example 480 by 800 pixels gives "480*800".
    	return iWidth + "*" + iHeight;
    }

    /**
     * On failure this falls back to the context's own package name, which is the same name the
     * lookup used.
     */
    public String getPackageName() {
    	PackageInfo packInfo = null;
		try {
	        // 获取packagemanager的实例
	        PackageManager packageManager = context.getPackageManager();
	        // getPackageName()是当前应用的包名，0表示不带额外标志
	        packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	        return packInfo.packageName;
		} catch (Exception e) {
			// The lookup used this same name, so the fallback normally equals the success result.
			return context.getPackageName();
		}
    }

    public String getMobileBrand() {
    	return android.os.Build.BRAND;
    }

    /**
     * Static and identical to getMobileModel, so it can be called without a Context.
     */
    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public String getMobileModel() {
    	return android.os.Build.MODEL;
    }

    public String getAndroidVersion() {
    	return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 汇总移动设备的属性
     *
     */
    public String print() {
    	// Builds one line per property joined by "\r\n". The first line has no leading separator,
    	// so the output never starts with a blank line.
    	StringBuilder systemInfo = new StringBuilder();
    	int dataState = this.getDataState();
    	switch (dataState) {
    	case TelephonyManager.DATA_CONNECTING:
    		systemInfo.append("DataState=数据连接状态：正在连接");
    		break;
    	case TelephonyManager.DATA_CONNECTED:
    		systemInfo.append("DataState=数据连接状态：已连接");
    		break;
    	case TelephonyManager.DATA_DISCONNECTED:
    		systemInfo.append("DataState=数据连接状态：断开");
    		break;
    	case TelephonyManager.DATA_SUSPENDED:
    		systemInfo.append("DataState=数据连接状态：暂停");
    		break;
    	default:
    			systemInfo.append("DataState=数据连接状态：未知");
    	}
    	int dataState1 = this.getDataActivity();
    	switch (dataState1) {
    	case TelephonyManager.DATA_ACTIVITY_NONE:
    		systemInfo.append("\r\nDataActivity=数据连接状态：活动，但无数据发送和接受");
    		break;
    	case TelephonyManager.DATA_ACTIVITY_IN:
    		systemInfo.append("\r\nDataActivity=数据连接状态：活动，正在接受数据");
    		break;
    	case TelephonyManager.DATA_ACTIVITY_OUT:
    		systemInfo.append("\r\nDataActivity=数据连接状态：活动，正在发送数据");
    		break;
    	case TelephonyManager.DATA_ACTIVITY_INOUT:
    		systemInfo.append("\r\nDataActivity=数据连接状态：活动，正在接受和发送数据");
    		break;
    	default:
    		systemInfo.append("\r\nDataActivity=数据连接状态：未知");
    	}
    	int networktype = getNetworkType();
    	switch (networktype) {
    	case TelephonyManager.NETWORK_TYPE_GPRS:
    		systemInfo.append("\r\nNetworkType=网络类型为GPRS");
    		break;
    	case TelephonyManager.NETWORK_TYPE_EDGE:
    		systemInfo.append("\r\nNetworkType=网络类型为EDGE");
    		break;
    	case TelephonyManager.NETWORK_TYPE_UMTS:
    		systemInfo.append("\r\nNetworkType=网络类型为UMTS");
    		break;
    	case TelephonyManager.NETWORK_TYPE_CDMA:
    		systemInfo.append("\r\nNetworkType=网络类型为CDMA");
    		break;
    	case TelephonyManager.NETWORK_TYPE_EVDO_0:
    		systemInfo.append("\r\nNetworkType=网络类型为EVDO0");
    		break;
    	case TelephonyManager.NETWORK_TYPE_EVDO_A:
    		systemInfo.append("\r\nNetworkType=网络类型为EVDOA");
    		break;
    	case TelephonyManager.NETWORK_TYPE_HSDPA:
    		systemInfo.append("\r\nNetworkType=网络类型为HSDPA");
    		break;
    	case TelephonyManager.NETWORK_TYPE_HSUPA:
    		systemInfo.append("\r\nNetworkType=网络类型为HSUPA");
    		break;
    	case TelephonyManager.NETWORK_TYPE_HSPA:
    		systemInfo.append("\r\nNetworkType=网络类型为HSPA");
    		break;
    	default:
    		systemInfo.append("\r\nNetworkType=未知");
    		break;
    	}
    	// Reuses getPhoneType, so unknown types appear as "其他".
    	systemInfo.append("\r\nPhoneType=" + this.getPhoneType());
    	int simstate = getSimState();
    	switch (simstate) {
    	case TelephonyManager.SIM_STATE_ABSENT:
    		systemInfo.append("\r\nSimState=SIM卡未找到");
    		break;
    	case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
    		systemInfo.append("\r\nSimState=SIM卡网络被锁定，需要Network PIN解锁");
    		break;
    	case TelephonyManager.SIM_STATE_PIN_REQUIRED:
    		systemInfo.append("\r\nSimState=SIM卡PIN被锁定，需要User PIN解锁");
    		break;
    	case TelephonyManager.SIM_STATE_PUK_REQUIRED:
    		systemInfo.append("\r\nSimState=SIM卡PUK被锁定，需要User PUK解锁");
    		break;
    	case TelephonyManager.SIM_STATE_READY:
    		systemInfo.append("\r\nSimState=SIM卡可用");
    		break;
    	case TelephonyManager.SIM_STATE_UNKNOWN:
    		systemInfo.append("\r\nSimState=SIM卡未知");
    		break;
    	default:
    		systemInfo.append("\r\nSimState=SIM卡状态未知");
    		break;

    	}
    	systemInfo.append("\r\nSimCountryIso=" + this.getSimCountryIso());
    	// This is the only telephony value whose exception is caught, and it appears as an empty
    	// string.
    	systemInfo.append("\r\nNetworkCountryIso=" + this.getNetworkCountryIso());
    	systemInfo.append("\r\nSimOperator=" + this.getSimOperator() + ",SimOperatorName=" + this.getSimOperatorName());
    	systemInfo.append("\r\nNetworkOperator=" + this.getNetworkOperator() + ",NetworkOperatorName=" + this.getNetworkOperatorName());
    	systemInfo.append("\r\nSubscriberId=" + this.getSubscriberId());
    	systemInfo.append("\r\nDeviceId=" + this.getDeviceId());
    	systemInfo.append("\r\nSimSerialNumber=" + this.getSimSerialNumber());
    	systemInfo.append("\r\nLine1Number=" + this.getLine1Number());
    	// The subscriber, device, SIM serial and line numbers above come straight from
    	// TelephonyManager. They may be null and then print as "null".
    	systemInfo.append("\r\nIsNetworkRoaming=" + (this.isNetworkRoaming() ? "true" : "false"));

    	return systemInfo.toString();
    }
}
