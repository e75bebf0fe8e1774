/*
 * Maps device kinds to int codes, and fromValue falls back to INVALID_DEVICE for unknown codes.
 */
package cn.belvatix.be.model;

public enum DeviceType {
    INVALID_DEVICE(-1),
    BASAL_THERMOMETER(1),
    SMARTTHERMO(2);

    private final int type;

    DeviceType(final int type) {
        this.type = type;
    }

    public int getValue() {
        return type;
    }

    /**
     * Scans values() in order; the Integer is unboxed for ==, so null throws. For example, 2 gives
     * SMARTTHERMO and 7 gives INVALID_DEVICE.
     */
    public static DeviceType fromValue(final Integer type) {
        for (final DeviceType it : DeviceType.values()) {
            if (it.getValue() == type) {
                return it;
            }
        }
        return INVALID_DEVICE;
    }
}
