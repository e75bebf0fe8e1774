package cn.belvatix.android.thermometer.ble;

/**
 * The thermometer's GATT services and characteristics. The standard ones are Bluetooth SIG
 * assigned numbers on the base UUID; the custom service carries the settings, debug reads and
 * sample data.
 */
public class GattAttributes {

    /**
     * All values are lowercase UUID strings, the form UUID.toString() returns. Compare them as
     * strings or parse them with UUID.fromString.
     */
    public static final String HEALTH_THERMOMETER_SERVICE = "00001809-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_INFORMATION_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String CURRENT_TIME_SERVICE = "00001805-0000-1000-8000-00805f9b34fb";
    public static final String REFERENCE_TIME_UPDATE_SERVICE = "00001806-0000-1000-8000-00805f9b34fb";
    /**
     * CUSTOM_READ, CUSTOM_REFRESH_SETTING and SAMPLE_DATA_UUID below belong to this service, not
     * to the standard ones.
     */
    public static final String CUSTOM_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

    /** Health Thermometer: Temperature Measurement (indicate) and Measurement Interval. */
    public static final String TEMPERATURE_MEASUREMENT = "00002a1c-0000-1000-8000-00805f9b34fb";
    public static final String MEASUREMENT_INTERVAL = "00002a21-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    /** Device Information: firmware (software) revision, hardware revision, serial number. */
    public static final String SOFTWARE_REVISION = "00002a28-0000-1000-8000-00805f9b34fb";
    public static final String HARDWARE_REVISION = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String SN = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String CURRENT_TIME = "00002a2b-0000-1000-8000-00805f9b34fb";
    /**
     * CURRENT_TIME belongs to CURRENT_TIME_SERVICE, and TIME_UPDATE_CONTROL_POINT to
     * REFERENCE_TIME_UPDATE_SERVICE.
     */
    public static final String TIME_UPDATE_CONTROL_POINT = "00002a16-0000-1000-8000-00805f9b34fb";

    /** Custom service: the value a refresh command prepared (alarm, debug info, voltage, ...). */
    public static final String CUSTOM_READ = "0000fff1-0000-1000-8000-00805f9b34fb";
    /** Custom service: one-byte commands (CustomServiceUtil). */
    public static final String CUSTOM_REFRESH_SETTING = "0000fff2-0000-1000-8000-00805f9b34fb";
    /** Custom service: raw sample packets of a measurement (indicate). */
    public static final String SAMPLE_DATA_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";

    /**
     * Client Characteristic Configuration descriptor. Writing it turns on the indications of
     * TEMPERATURE_MEASUREMENT and SAMPLE_DATA_UUID.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
