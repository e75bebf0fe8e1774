package com.fenratia.zhumu;

/**
 * 会议设置相关接口
 */
public interface ZHUMUMeetingSettingsHelper {
}
