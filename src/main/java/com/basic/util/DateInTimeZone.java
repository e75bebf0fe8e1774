package com.basic.util;

/**
 * A moment (milliseconds) together with the time zone id it is to be read in.
 */
public class DateInTimeZone {

    private final long time;
    /**
     * The zone id is stored as given and is not checked here.
     */
    private final String targetTimeZone;

    public DateInTimeZone(long time, String targetTimeZone) {
        this.time = time;
        this.targetTimeZone = targetTimeZone;
    }

    public long getTime() {
        return time;
    }

    public String getTargetTimeZone() {
        return targetTimeZone;
    }
}
