/*
 * Stand-in for the Bluetooth LE basal thermometer itself (a device, not software that can be had):
 * a GATT peer that answers in the thermometer's own protocol, so the SDK's requests and parsing run
 * on real bytes. It offers the Health Thermometer, Battery, Device Information, Current Time and
 * Reference Time Update services and the maker's custom service (one-byte commands on 0xFFF2, the
 * prepared value read from 0xFFF1, sample data on 0xFFF3). A measurement is indicated as an
 * IEEE-11073 FLOAT (24-bit mantissa, exponent -2, in the device's unit) with the device clock's time
 * stamp; a reading taken while the clock was never set carries the device's own clock. GATT callbacks
 * are delivered on the main looper, as a remote peer answers later. The tests' BluetoothGatt shadow
 * routes a connected BluetoothGatt's calls to the peer in range (ThermometerPeer.inRange).
 */
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public final class ThermometerPeer {
    public static volatile ThermometerPeer inRange;

    static final String BASE = "-0000-1000-8000-00805f9b34fb";
    static final UUID CCC = uuid("2902");
    static final UUID MEASUREMENT = uuid("2a1c");
    static final UUID INTERVAL = uuid("2a21");
    static final UUID BATTERY = uuid("2a19");
    static final UUID SOFTWARE = uuid("2a28");
    static final UUID HARDWARE = uuid("2a27");
    static final UUID SERIAL = uuid("2a25");
    static final UUID CURRENT_TIME = uuid("2a2b");
    static final UUID TIME_CONTROL = uuid("2a16");
    static final UUID CUSTOM_READ = uuid("fff1");
    static final UUID CUSTOM_COMMAND = uuid("fff2");
    static final UUID SAMPLE = uuid("fff3");
    // Dialog SUOTA (software update over the air) service of the thermometer's chip
    static final UUID OTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    static final UUID OTA_GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    static final UUID OTA_MEM_INFO = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    static final UUID OTA_PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    static final UUID OTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    static final UUID OTA_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    public final String address;
    public final String name;
    public String firmware = "3.1.3";
    public String hardware = "H2.0";
    public String serial = "BM2026120001";
    public int battery = 87;
    public boolean fahrenheit;
    public boolean debugMode;
    public boolean asleep;
    public int beeps;
    public int interval;
    public byte[] alarm = {0, 0, 0};
    public final List<byte[]> commands = new ArrayList<>();
    /** The firmware image the device rebooted into after an update, or null. */
    public byte[] installedImage;

    private java.io.ByteArrayOutputStream otaImage;
    private int otaPatchLength;
    private int otaBlockReceived;
    private byte otaStatus;

    private long clockOffsetSeconds = -20L * 365 * 86400; // never set: far behind
    private byte[] prepared = new byte[0];
    private boolean measurementIndicated;
    private boolean samplesIndicated;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;

    public ThermometerPeer(String address, String name) {
        this.address = address;
        this.name = name;
        service("1809", MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_INDICATE, INTERVAL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        service("180f", BATTERY, BluetoothGattCharacteristic.PROPERTY_READ);
        service("180a", SOFTWARE, BluetoothGattCharacteristic.PROPERTY_READ, HARDWARE, BluetoothGattCharacteristic.PROPERTY_READ,
                SERIAL, BluetoothGattCharacteristic.PROPERTY_READ);
        service("1805", CURRENT_TIME, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        service("1806", TIME_CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        service("fff0", CUSTOM_READ, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                CUSTOM_COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE, SAMPLE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        int w = BluetoothGattCharacteristic.PROPERTY_WRITE;
        service("fef5", OTA_MEM_DEV, w, OTA_GPIO_MAP, w, OTA_MEM_INFO, w, OTA_PATCH_LEN, w,
                OTA_PATCH_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                OTA_STATUS, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + BASE);
    }

    private void service(String id, Object... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i += 2) {
            int props = (Integer) characteristics[i + 1];
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) characteristics[i], props,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((props & (BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY)) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            s.addCharacteristic(c);
        }
        services.add(s);
    }

    /** A central opened a GATT connection to this device: it accepts it. */
    public synchronized void accept(BluetoothGatt gatt, BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.callback = callback;
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        main.post(() -> cb.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The device goes out of range (or its battery dies). */
    public synchronized void goAway() {
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        gatt = null;
        measurementIndicated = false;
        if (cb != null) main.post(() -> cb.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    public synchronized void disconnected() {
        gatt = null;
        measurementIndicated = false;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public List<BluetoothGattService> services() {
        return services;
    }

    public void discoverServices() {
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        main.post(() -> cb.onServicesDiscovered(g, BluetoothGatt.GATT_SUCCESS));
    }

    public synchronized boolean read(final BluetoothGattCharacteristic c) {
        if (gatt == null) return false;
        UUID u = c.getUuid();
        byte[] value;
        if (u.equals(BATTERY)) value = new byte[]{(byte) battery};
        else if (u.equals(SOFTWARE)) value = firmware.getBytes(StandardCharsets.US_ASCII);
        else if (u.equals(HARDWARE)) value = hardware.getBytes(StandardCharsets.US_ASCII);
        else if (u.equals(SERIAL)) value = serial.getBytes(StandardCharsets.US_ASCII);
        else if (u.equals(CURRENT_TIME)) value = clockBytes(deviceNow());
        else if (u.equals(CUSTOM_READ)) value = prepared;
        else if (u.equals(INTERVAL)) value = new byte[]{(byte) interval, (byte) (interval >> 8)};
        else if (u.equals(OTA_STATUS)) value = new byte[]{otaStatus};
        else return false;
        c.setValue(value);
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        main.post(() -> cb.onCharacteristicRead(g, c, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    public synchronized boolean write(final BluetoothGattCharacteristic c) {
        if (gatt == null) return false;
        UUID u = c.getUuid();
        byte[] v = c.getValue();
        if (u.equals(CUSTOM_COMMAND)) command(v[0]);
        else if (u.equals(CUSTOM_READ)) alarm = v.clone();
        else if (u.equals(CURRENT_TIME)) setClock(v);
        else if (u.equals(INTERVAL)) interval = (v[0] & 0xff) | ((v[1] & 0xff) << 8);
        else if (u.equals(OTA_MEM_DEV)) otaMemory(v);
        else if (u.equals(OTA_PATCH_LEN)) {
            otaPatchLength = (v[0] & 0xff) | ((v[1] & 0xff) << 8);
            otaBlockReceived = 0;
            otaStatus = 0x02;
        } else if (u.equals(OTA_PATCH_DATA)) otaData(v);
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        main.post(() -> cb.onCharacteristicWrite(g, c, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    public synchronized boolean writeDescriptor(final BluetoothGattDescriptor d) {
        if (gatt == null) return false;
        boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
                || Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // A CCC write on the SUOTA status characteristic is acknowledged but changes nothing here,
        // and the status is never notified. In SUOTA the device reports each status change by
        // notification, and the central waits for it. Here a central can only read the status.
        if (d.getCharacteristic().getUuid().equals(MEASUREMENT)) measurementIndicated = on;
        if (d.getCharacteristic().getUuid().equals(SAMPLE)) samplesIndicated = on;
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        main.post(() -> cb.onDescriptorWrite(g, d, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    private void command(byte b) {
        commands.add(new byte[]{b});
        switch (b & 0xff) {
            case 0x01: prepared = alarm.clone(); break;
            case 0x02: prepared = debugInfo(); break;
            case 0x03: prepared = new byte[]{(byte) 0x86, 0x0b}; break; // 2950 mV
            case 0x05: prepared = new byte[]{(byte) 0xd2, 0x00}; break; // 21.0 degrees, tenths
            case 0x0a: fahrenheit = false; break;
            case 0x0b: fahrenheit = true; break;
            case 0x0c: prepared = new byte[]{(byte) (fahrenheit ? 1 : 0)}; break;
            case 0x88: asleep = true; break;
            case 0xfd: beeps++; break;
            case 0xfe: debugMode = true; break;
            case 0xff: debugMode = false; break;
            default: break;
        }
    }

    /** SUOTA memory command: 0x13 starts an image, 0xFE ends it, 0xFD reboots into it. */
    private void otaMemory(byte[] v) {
        switch (v[3] & 0xff) {
            case 0x13:
                otaImage = new java.io.ByteArrayOutputStream();
                otaStatus = 0x10;               // image transfer started
                break;
            case 0xfe:
                // Only the byte count is compared here. In SUOTA, the end-of-transfer command also
                // checks the image's CRC and reports a CRC error status when that check fails.
                // This stub never reports a CRC error.
                otaStatus = otaImage != null && otaBlockReceived == otaPatchLength ? (byte) 0x02 : (byte) 0x05;
                break;
            case 0xfd:
                if (otaImage != null) installedImage = otaImage.toByteArray();
                otaImage = null;
                break;
            default:
                otaStatus = 0x05;               // unknown command
        }
    }

    private void otaData(byte[] v) {
        if (otaImage == null) {
            otaStatus = 0x05;
            return;
        }
        otaImage.write(v, 0, v.length);
        otaBlockReceived += v.length;
        otaStatus = otaBlockReceived <= otaPatchLength ? (byte) 0x02 : (byte) 0x05; // 0x05: more bytes than announced
    }

    private byte[] debugInfo() {
        byte[] d = new byte[20];
        d[0] = 3;                          // restarts
        d[1] = 0x10; d[2] = 0x0e;          // running 3600 s, little-endian
        d[5] = 42;                         // measurements
        d[7] = (byte) beeps;
        return d;
    }

    private long deviceNow() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    private void setClock(byte[] v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((v[0] & 0xff) | ((v[1] & 0xff) << 8), v[2] - 1, v[3], v[4], v[5], v[6]);
        clockOffsetSeconds = c.getTimeInMillis() / 1000 - System.currentTimeMillis() / 1000;
    }

    /**
     * Gives eight bytes: year (little-endian), month, day, hours, minutes, seconds and day of
     * week. The Bluetooth Current Time characteristic is ten bytes long, with Fractions256 and
     * Adjust Reason after these. This stub leaves both out, and setClock reads only the first
     * seven bytes.
     */
    private static byte[] clockBytes(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        int y = c.get(Calendar.YEAR);
        return new byte[]{(byte) y, (byte) (y >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                (byte) c.get(Calendar.DAY_OF_WEEK)};
    }

    /**
     * The user takes a measurement of the given body temperature (degrees Celsius); the device
     * indicates it when the central asked for it, in its unit, stamped with its clock.
     * Returns the bytes sent, or null when nothing was indicated.
     */
    public synchronized byte[] measure(double celsius, boolean predicted) {
        if (gatt == null || !measurementIndicated) return null;
        double value = fahrenheit ? celsius * 9 / 5 + 32 : celsius;
        int mantissa = (int) Math.round(value * 100);
        byte[] clock = clockBytes(deviceNow());
        byte flags = (byte) (0x02 | (fahrenheit ? 0x01 : 0x00));
        final byte[] packet = {flags, (byte) mantissa, (byte) (mantissa >> 8), (byte) (mantissa >> 16), (byte) -2,
                clock[0], clock[1], clock[2], clock[3], clock[4], clock[5], clock[6], (byte) (predicted ? 0x81 : 0x00)};
        final BluetoothGattCharacteristic c = characteristic(MEASUREMENT);
        c.setValue(packet);
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        main.post(() -> cb.onCharacteristicChanged(g, c));
        if (samplesIndicated) sendSamples(mantissa);
        return packet;
    }

    /** The raw curve of the measurement: 1 s samples (hundredths) rising to the final value. */
    public short[] lastSamples;

    /**
     * Sample data of a measurement: a header package {0, number of packages, interval s}, then
     * packages {sequence, byte count, samples as little-endian shorts}, at most 18 bytes each.
     */
    private void sendSamples(int finalValue) {
        short[] samples = new short[12];
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (finalValue - (samples.length - 1 - i) * 15);
        lastSamples = samples;
        byte[] raw = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            raw[2 * i] = (byte) samples[i];
            raw[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        int packages = (raw.length + 17) / 18;
        List<byte[]> out = new ArrayList<>();
        out.add(new byte[]{0, (byte) (packages + 1), 1});
        for (int p = 0; p < packages; p++) {
            int n = Math.min(18, raw.length - p * 18);
            byte[] pkg = new byte[n + 2];
            pkg[0] = (byte) (p + 1);
            pkg[1] = (byte) n;
            System.arraycopy(raw, p * 18, pkg, 2, n);
            out.add(pkg);
        }
        final BluetoothGattCharacteristic c = characteristic(SAMPLE);
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = callback;
        for (final byte[] pkg : out) {
            main.post(() -> {
                c.setValue(pkg);
                cb.onCharacteristicChanged(g, c);
            });
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID u) {
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic c = s.getCharacteristic(u);
            if (c != null) return c;
        }
        return null;
    }

    public boolean isMeasurementIndicated() {
        return measurementIndicated;
    }

    public boolean isSamplesIndicated() {
        return samplesIndicated;
    }
}
