/*
 * Stand-in for the health monitor's Bluetooth measuring devices (part 05), which can't be had here.
 * It plays the device end of a connection: each builder gives a frame in that device's own byte
 * protocol, and classic(...) hands the frames to the app's open SPP connection (the PicAppData
 * connector) exactly as the connector's read thread does when the device sends them: first the
 * "connected" state, then each frame as received data. So the drivers' own parsing (DataUtil and
 * the equipment classes) runs on real device bytes.
 */
package standin;

import android.content.Context;

import com.selverio.midefen.DeviceConnector;
import com.selverio.midefen.PicAppData;

import java.nio.charset.StandardCharsets;

public final class BluetoothPeer {
    private BluetoothPeer() {
    }

    /** The app's open classic connection answers with these frames; false when none is open. */
    public static boolean classic(Context context, byte[]... frames) {
        DeviceConnector connector = new PicAppData(context).getConnector();
        if (connector == null) {
            return false;
        }
        connector.send(DeviceConnector.MESSAGE_STATE_CHANGE, DeviceConnector.STATE_CONNECTED, null);
        for (byte[] frame : frames) {
            connector.send(DeviceConnector.MESSAGE_READ, frame.length, frame);
        }
        return true;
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
}
