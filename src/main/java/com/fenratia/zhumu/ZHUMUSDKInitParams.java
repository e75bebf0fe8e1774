package com.fenratia.zhumu;

import us.zoom.sdk.ZoomSDKInitParams;

/**
 * 智睦SDK初始化参数（appKey、appSecret、domain、日志开关与大小）
 */
public class ZHUMUSDKInitParams extends ZoomSDKInitParams {
}
