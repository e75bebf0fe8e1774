/*
 * Empty package-private implementation of ZHUMUPreMeetingService, with no members.
 */
package com.fenratia.zhumu;

class ZHUMUPreMeetingServiceImpl implements ZHUMUPreMeetingService {
}
