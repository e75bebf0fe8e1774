/*
 * Empty package-private implementation of ZHUMUMeetingSettingsHelper, with no members.
 */
package com.fenratia.zhumu;

class ZHUMUMeetingSettingsHelperImpl implements ZHUMUMeetingSettingsHelper {
}
