/*
 * Empty package-private implementation of ZHUMUInMeetingService, with no members.
 */
package com.fenratia.zhumu;

class ZHUMUInMeetingServiceImpl implements ZHUMUInMeetingService {
}
