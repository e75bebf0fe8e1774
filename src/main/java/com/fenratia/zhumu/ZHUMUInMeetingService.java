package com.fenratia.zhumu;

/**
 * 当前会议提供的服务
 */
public interface ZHUMUInMeetingService {
}
