/*
 * Fills a DeviceVo with platform "Android", the device id stored in preferences under deviceId,
 * and the model, OS release and maker from Build.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.os.Build;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.model.DeviceVo;

/**
 * 终端信息：uuid 为启动时保存在偏好 deviceId 中的终端唯一编号，另有系统、型号、版本、厂商。
 */
public class DeviceUtil {

    public static DeviceVo getDeviceInfo(Context context) {
        DeviceVo vo = new DeviceVo();
        vo.platform = "Android";
        vo.uuid = TPreferences.getInstance().getStringData("deviceId");
        vo.model = Build.MODEL;
        vo.version = Build.VERSION.RELEASE;
        vo.manufacturer = Build.MANUFACTURER;
        return vo;
    }
}
