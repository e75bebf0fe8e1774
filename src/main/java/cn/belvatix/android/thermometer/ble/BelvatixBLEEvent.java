/*
 * Immutable pair of a BLE status and its payload, built by the facade's callback and posted on the
 * event bus.
 */
package cn.belvatix.android.thermometer.ble;

public class BelvatixBLEEvent {

    private BleCallback.BleStatus bleStatus;
    private Object object;

    public BelvatixBLEEvent(BleCallback.BleStatus bleStatus, Object object) {
        this.bleStatus = bleStatus;
        this.object = object;
    }

    public BleCallback.BleStatus getBleStatus() {
        return bleStatus;
    }

    public Object getObject() {
        return object;
    }
}
