package cn.belvatix.android.thermometer.user;

/**
 * Event types for user state changes, including sign-in, sign-out, reminder reset and data sync.
 */
public enum UserEvent {
    UNKNOWN,
    // sign
    SIGN_IN,
    SIGN_OUT,
    // patient reset special day alarm
    MyReminder_ResetSpecialDayAlarm,
    // sync data
    SYNC_DATA
}
