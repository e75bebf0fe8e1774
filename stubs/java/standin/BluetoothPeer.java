/*
 * Stand-in for the health monitors' Bluetooth measuring devices (com.selverio, com.midefen), which can't be
 * had here. A peer plays the device end of the phone's RFCOMM (serial) socket: what it sends
 * reaches the app's connection through the socket's input stream, where the connector's own read
 * loop picks it up; what the phone writes is kept. The builders give each device's frames in its
 * own protocol as the drivers' DataUtil reads them (cuff, oximeter, glucose meter, thermometer,
 * serial scale); an ID card reader answers the phone's find, select and read commands with the
 * card's record. The BLE scale is a GATT service holding its weight measurement.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * A daemon thread copies each chunk the phone writes into the received buffer and passes it to
 * answer. The reader replies only while a card is set, and only to a chunk of at least 9 bytes
 * with 96 69 at offsets 3 and 4, so a command split across two reads gets no reply. Byte 7 equal
 * to 0x30 sends the record, in two halves 200 ms apart after cardOnReaderInParts. Any other
 * command gets a short status frame, ending 9F when byte 8 is 01 and 90 otherwise. The byte-array
 * builders set only the offsets they name and leave the rest zero.
 */
public final class BluetoothPeer {

    private final OutputStream toPhone;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile byte[] card;
    private volatile boolean inParts;

    /** fromPhone: what the phone writes to the socket; toPhone: what the phone reads. */
    public BluetoothPeer(final InputStream fromPhone, OutputStream toPhone) {
        this.toPhone = toPhone;
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[256];
            try {
                for (int n; (n = fromPhone.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                    answer(Arrays.copyOf(buf, n));
                }
            } catch (IOException e) {
                // the phone closed the link
            }
        }, "BluetoothPeer");
        reader.setDaemon(true);
        reader.start();
    }

    /** The device sends these frames, each as one write. */
    public void send(byte[]... frames) throws IOException {
        for (byte[] frame : frames) {
            toPhone.write(frame);
            toPhone.flush();
        }
    }

    /** Everything the phone has written so far. */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** An ID card reader with this card (idCardRecord) on it. */
    public void cardOnReader(byte[] record) {
        card = record;
    }

    /** The same, the record's answer coming in two parts 200 ms apart, as a long answer does over the air. */
    public void cardOnReaderInParts(byte[] record) {
        card = record;
        inParts = true;
    }

    /** The ID card reader answers each command: 20 01 find, 20 02 select, 30 01 read. */
    private void answer(byte[] command) throws IOException {
        byte[] c = card;
        if (c == null || command.length < 9 || (command[3] & 0xff) != 0x96 || command[4] != 0x69) {
            return;
        }
        if (command[7] == 0x30 && inParts) {
            send(Arrays.copyOf(c, c.length / 2));
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            send(Arrays.copyOfRange(c, c.length / 2, c.length));
        } else if (command[7] == 0x30) {
            send(c);
        } else {
            send(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00,
                    command[8] == 0x01 ? (byte) 0x9F : (byte) 0x90, 0x00});
        }
    }

    /** 握康 BP:HC-503B: ASCII hex text, marker "A000", systolic (4 digits), diastolic, pulse. */
    public static byte[] bloodPressureHC503B(int systolic, int diastolic, int pulse) {
        String text = String.format("02A000%04X%02X%02X03", systolic, diastolic, pulse);
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** SPO2:HC-801B: 11-byte record 00, pulse, SpO2, 0x80, then padding. */
    public static byte[] oximeterHC801B(int spo2, int pulse) {
        return new byte[]{0, (byte) pulse, (byte) spo2, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0};
    }

    /** BG:HC-601B (Omron protocol): 11 bytes, glucose in mg/dL at bytes 6-7, high byte first. */
    public static byte[] glucoseHC601B(double mmolPerL) {
        int mg = (int) Math.round(mmolPerL * 18.0);
        return new byte[]{0x02, 0x0B, 0, 0, 0, 0, (byte) (mg >> 8), (byte) mg, 0, 0, 0x03};
    }

    /** MEDXING-IRT thermometer: marker FF FE, status 'e' five bytes on, then body and ambient in 0.1 degree, low byte first. */
    public static byte[] thermometerIRT(double body, double ambient) {
        int b = (int) Math.round(body * 10);
        int a = (int) Math.round(ambient * 10);
        return new byte[]{(byte) 0xFF, (byte) 0xFE, 0x08, 0x01, 0x00, 'e', (byte) b, (byte) (b >> 8), (byte) a, (byte) (a >> 8), 0};
    }

    /**
     * The serial body scale's 33-byte record: FF, serial number at 3-5, user 6, sex bit and height
     * at 14-15, then weight, fat, muscle, BMI ... as high byte first pairs; weight in 0.1 kg.
     */
    public static byte[] scaleRecord(double kg, int heightCm) {
        byte[] r = new byte[33];
        r[0] = (byte) 0xFF;
        r[3] = 'W';
        r[4] = 'S';
        r[5] = '1';
        r[6] = 1;
        r[15] = (byte) heightCm;
        int w = (int) Math.round(kg * 10);
        r[17] = (byte) (w >> 8);
        r[18] = (byte) w;
        return r;
    }

    /** The BLE scale's service (as the weight driver looks for it) holding a Weight Measurement. */
    public static BluetoothGattService scale(double kg) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("f433bd80-75b8-11e2-97d9-0002a5d5c51b"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic weight = new BluetoothGattCharacteristic(
                UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        int raw = (int) Math.round(kg / 0.005);
        weight.setValue(new byte[]{0x00, (byte) raw, (byte) (raw >> 8)});
        service.addCharacteristic(weight);
        return service;
    }

    /**
     * The ID card reader's answer to the read command: AA AA AA 96 69, length, status 00 00 90,
     * text and photo lengths, then the card's 256-byte text in UTF-16LE: name (15), sex code (1),
     * nation code (2), birth date (8), address (35), number (18), issuer (15), valid from and to
     * (8 each), 18 reserved.
     */
    public static byte[] idCardRecord(String name, int sex, int nation, String birth, String address, String number,
                                      String issuer, String validFrom, String validTo) {
        String text = pad(name, 15) + sex + String.format("%02d", nation) + birth + pad(address, 35) + pad(number, 18)
                + pad(issuer, 15) + validFrom + validTo + pad("", 18);
        byte[] t = text.getBytes(StandardCharsets.UTF_16LE);
        byte[] frame = new byte[14 + t.length + 1];
        byte[] head = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, (byte) ((t.length + 8) >> 8),
                (byte) (t.length + 8), 0x00, 0x00, (byte) 0x90, (byte) (t.length >> 8), (byte) t.length, 0x00, 0x00};
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(t, 0, frame, 14, t.length);
        byte sum = 0;
        for (int i = 5; i < frame.length - 1; i++) {
            sum ^= frame[i];
        }
        frame[frame.length - 1] = sum;
        return frame;
    }

    private static String pad(String s, int width) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < width) {
            b.append(' ');
        }
        return b.toString();
    }
}
