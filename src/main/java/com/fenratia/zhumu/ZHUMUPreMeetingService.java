package com.fenratia.zhumu;

/**
 * 预约会议相关的服务接口
 */
public interface ZHUMUPreMeetingService {
}
