package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import java.util.UUID;

import cn.belvatix.android.thermometer.ble.BleCallback;

/**
 * One GATT operation of the action queue: which characteristic, what to do with it and the value
 * to write. analyzeData checks the device's answer; false makes the queue send the request again.
 * A subclass may set currentBleStatus and object, which are then reported to the listeners.
 */
public class BleRequest {

    protected UUID characteristicUUID;
    protected BleRequestActionType actionType;
    protected BleRequestValueType valueType;
    /**
     * The read requests here set NO_VALUE and leave value, valueBoolean, valueInt and offset at
     * their defaults: null, false and 0.
     */
    protected byte[] value;
    protected boolean valueBoolean;
    protected int valueInt;
    protected int offset;
    /**
     * currentBleStatus and object stay null unless a subclass sets them in analyzeData, as
     * BatteryRequest does.
     */
    protected BleCallback.BleStatus currentBleStatus;
    protected Object object;

    /**
     * By default any answer is accepted.
     */
    public boolean analyzeData(final Context context, final byte[] data) {
        return true;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public BleRequestActionType getActionType() {
        return actionType;
    }

    public BleRequestValueType getValueType() {
        return valueType;
    }

    public byte[] getValue() {
        return value;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public int getValueInt() {
        return valueInt;
    }

    public int getOffset() {
        return offset;
    }

    public BleCallback.BleStatus getCurrentBleStatus() {
        return currentBleStatus;
    }

    public Object getObject() {
        return object;
    }
}
