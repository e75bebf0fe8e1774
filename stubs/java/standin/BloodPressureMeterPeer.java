/*
 * Stand-in for an HC-503B Bluetooth blood pressure meter (a serial-port device): the far end of
 * the phone's RFCOMM socket. It answers in the meter's own frames (FD FD FB cuff pressure, then
 * FD FD FC sys dia pulse) so the project's driver and parser run; what the phone sends is kept.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BloodPressureMeterPeer {

    private final OutputStream toPhone;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** fromPhone: what the phone writes to the socket; toPhone: what the phone reads. */
    public BloodPressureMeterPeer(final InputStream fromPhone, OutputStream toPhone) {
        this.toPhone = toPhone;
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[256];
            try {
                for (int n; (n = fromPhone.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // the phone closed the link
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The user measures: the cuff inflates, then the meter sends its result. */
    public void measure(int systolic, int diastolic, int pulse) throws IOException {
        toPhone.write(new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFB, 0x00, (byte) 0xA0, 0x0D, 0x0A});
        toPhone.flush();
        toPhone.write(new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, (byte) systolic, (byte) diastolic, (byte) pulse, 0x0D, 0x0A});
        toPhone.flush();
    }

    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }
}
