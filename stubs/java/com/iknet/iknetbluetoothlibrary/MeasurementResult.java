/*
 * Stand-in for com.iknet.iknetbluetoothlibrary.MeasurementResult (iKnet / Maibobo blood-pressure
 * SDK, not served): one reading. Only the members the project calls.
 */
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {
    private final int checkShrink;
    private final int checkDiastole;
    private final int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    public int getCheckShrink() {
        return checkShrink;
    }

    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getCheckHeartRate() {
        return checkHeartRate;
    }
}
