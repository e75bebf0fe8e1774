/*
 * Gathers phone, SIM, network, package and build details for the given Context. Telephony getters
 * forward to one TelephonyManager fetched in the constructor. Package getters query PackageManager
 * with the app's own package name, and build getters read android.os.Build. print joins the
 * telephony values into one CRLF-separated text, turning the state constants into Chinese labels.
 */
package com.selverio.healthy.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class MobileInfo{

    /**
     * Kept for PackageManager lookups and for getMobileResolution, which casts it to Activity; an
     * instance built from any other Context type throws ClassCastException there.
     */
    protected Context context;
    private TelephonyManager teleManager;

    /** 构造函数，取得Android的系統服務 */
    public MobileInfo(Context context) {
        this.context = context;
        // Fetched once, so every telephony getter and print share this service instance.
        this.teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取手机数据连接状态
     */
    public int getDataState() {
        // Returns a TelephonyManager DATA_* constant; print maps the four known ones to labels and
        // anything else to unknown.
        return teleManager.getDataState();
    }

    /**
     * 获取数据传输活动状态
     */
    public int getDataActivity() {
        // Returns a DATA_ACTIVITY_* constant, which print decodes the same way.
        return teleManager.getDataActivity();
    }

    /**
     * 获取网络类型
     */
    public int   getNetworkType() {
        // Returns a NETWORK_TYPE_* constant; print names only nine of them, so a type such as LTE
        // prints as unknown.
        return teleManager.getNetworkType();
    }

    /**
     * 获取手机类型
     * 返回值：未知、GSM、CDMA、SIP或其他
     */
    public String getPhoneType() {
        // PHONE_TYPE_NONE gets the same "未知" label that print uses for unknown states, while
        // unlisted constants get "其他".
        switch (teleManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return "未知";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            default:
                return  "其他";
        }
    }
    /**
     * 获取SIM卡状态
     */
    public int getSimState() {
        // Returns a SIM_STATE_* constant; print labels six of them and treats any other as
        // unknown.
        return teleManager.getSimState();
    }

    /**
     * SIM卡的国别
     */
    public String getSimCountryIso() {
        return teleManager.getSimCountryIso();
    }

    /**
     *获取ISO国家代码
     */
    public String getNetworkCountryIso() {
        // This is the only telephony getter that catches exceptions: any failure prints the stack
        // trace and yields an empty string, so print still completes this line.
        try {
            return teleManager.getNetworkCountryIso();
        }catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 返回SIM卡运营商MCC+MNC(mobile country code + mobile network code)
     */
    public String getSimOperator() {
        return teleManager.getSimOperator();
    }

    /**
     * 返回网络运营商MCC+MNC
     */
    public String getNetworkOperator() {
        return teleManager.getNetworkOperator();
    }
    /**
     * 获取SIM卡运营商名称
     */
    public String getSimOperatorName() {
        return teleManager.getSimOperatorName();
    }

    /**
     * 获取移动网络运营商名称
     */
    public String getNetworkOperatorName() {
        return teleManager.getNetworkOperatorName();
    }
    /**
     * 获取IMSI（国际移动用户识别码）
     */
    public String getSubscriberId() {
        // Android requires the phone-state permission for this call and throws SecurityException
        // without it; the exception is caught neither here nor in print.
        return teleManager.getSubscriberId();
    }

    /**
     * 获取手机IMEI（国际移动设备标识）
     */
    public String getDeviceId() {
        // The same permission rule as in getSubscriberId applies to this call.
        return teleManager.getDeviceId();
    }

    /**
     * 获取手机SIM卡的序列号
     */
    public String getSimSerialNumber() {
        // Needs the same phone-state permission; a denial propagates out of this method.
        return teleManager.getSimSerialNumber();
    }

    /**
     * 获取手机号码
     */
    public String getLine1Number() {
        // Also gated by the phone-state permission, and a denial propagates to the caller.
        return teleManager.getLine1Number();
    }

    /**
     *是否处于漫游
     */
    public boolean isNetworkRoaming() {
        return teleManager.isNetworkRoaming();
    }

    /**
     * Looks up this app's own PackageInfo with flag 0, which requests only the basic fields; on
     * any exception, such as the package not being found, it returns "1.0".
     */
    public String getVersionName() {
        try {	// 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            return "1.0";
        }
    }

    /**
     * Uses the same lookup as getVersionName and falls back to version code 1 on any exception.
     */
    public int getVersionCode() {
        try {	// 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 获取手机分辨率
     */
    public String getMobileResolution() {
        // Reads the default display's metrics through the Activity window and formats them width
        // first; for example, widthPixels 1080 and heightPixels 1920 give "1080*1920".
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        return screenWidth + "*" + screenHeight;
    }

    /**
     * 获取包名
     */
    public String getPackageName() {
        try {	// 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.packageName;
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /**
     * 获取手机品牌
     */
    public String getMobileBrand() {
        return android.os.Build.BRAND;
    }
    /**
     * Static twin of getMobileModel: both return Build.MODEL, but this one needs no instance.
     */
    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;//设备的系统版本
    }

    /**
     * 打印输出相关属性
     */
    public String print() {
        StringBuilder sb = new StringBuilder();
        int dataState = getDataState();
        switch(dataState) {
            case TelephonyManager.DATA_DISCONNECTED:
                sb.append("DataState=数据连接状态：断开");
                break;
            case TelephonyManager.DATA_CONNECTING:
                sb.append("DataState=数据连接状态：正在连接");
                break;
            case TelephonyManager.DATA_CONNECTED:
                sb.append("DataState=数据连接状态：已连接");
                break;
            case TelephonyManager.DATA_SUSPENDED:
                sb.append("DataState=数据连接状态：暂停");
                break;
            default:
                sb.append("DataState=数据连接状态：未知");
        }

        int dataActivityState = getDataActivity();
        switch(dataActivityState) {
            case TelephonyManager.DATA_ACTIVITY_NONE:
                sb.append("\r\nDataActivity=数据连接状态：活动，但无数据发送和接受");
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                sb.append("\r\nDataActivity=数据连接状态：活动，正在接受数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                sb.append("\r\nDataActivity=数据连接状态：活动，正在发送数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                sb.append("\r\nDataActivity=数据连接状态：活动，正在接受和发送数据");
                break;
            default:
                sb.append("\r\nDataActivity=数据连接状态：未知");
        }

        int networkType = getNetworkType();
        switch(networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                sb.append("\r\nNetworkType=网络类型为GPRS");
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                sb.append("\r\nNetworkType=网络类型为EDGE");
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                sb.append("\r\nNetworkType=网络类型为UMTS");
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                sb.append("\r\nNetworkType=网络类型为HSDPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                sb.append("\r\nNetworkType=网络类型为HSUPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                sb.append("\r\nNetworkType=网络类型为HSPA");
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                sb.append("\r\nNetworkType=网络类型为CDMA");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                sb.append("\r\nNetworkType=网络类型为EVDO0");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                sb.append("\r\nNetworkType=网络类型为EVDOA");
                break;
            default:
                sb.append("\r\nNetworkType=未知");
        }

        sb.append("\r\nPhoneType=" + getPhoneType());

        int simState = getSimState();
        switch(simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                sb.append("\r\nSimState=SIM卡未知");
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                sb.append("\r\nSimState=SIM卡未找到");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                sb.append("\r\nSimState=SIM卡PIN被锁定，需要User PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                sb.append("\r\nSimState=SIM卡PUK被锁定，需要User PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                sb.append("\r\nSimState=SIM卡网络被锁定，需要Network PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                sb.append("\r\nSimState=SIM卡可用");
                break;
            default:
                sb.append("\r\nSimState=SIM卡状态未知");
        }

        sb.append("\r\nSimCountryIso=" + getSimCountryIso());
        sb.append("\r\nNetworkCountryIso=" + getNetworkCountryIso());
        // The operator code and name share one line, separated by a comma.
        sb.append("\r\nSimOperator=" + getSimOperator() + ",SimOperatorName=" + getSimOperatorName());
        sb.append("\r\nNetworkOperator=" + getNetworkOperator() + ",NetworkOperatorName=" + getNetworkOperatorName());
        // These four getters need the phone-state permission, so without it print throws before
        // returning any text.
        sb.append("\r\nSubscriberId=" + getSubscriberId());
        sb.append("\r\nDeviceId=" + getDeviceId());
        sb.append("\r\nSimSerialNumber=" + getSimSerialNumber());
        sb.append("\r\nLine1Number=" + getLine1Number());

        sb.append("\r\nIsNetworkRoaming=" + (isNetworkRoaming() ? "true" : "false"));

        return sb.toString();
    }
}
