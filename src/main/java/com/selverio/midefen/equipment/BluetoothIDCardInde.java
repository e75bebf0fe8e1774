/*
 * Reads one ID card over a Bluetooth serial socket. It connects to the stored address, then sends
 * the find, select and read commands in that order, collecting one reply frame after each. Only
 * the third frame is decoded. Any I/O or runtime failure returns "", and the socket is closed in
 * every case.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.google.gson.Gson;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.utils.DataUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 身份证读卡器(CVR-100B，经典蓝牙 SPP)的一次读卡：找卡、选卡、读基本信息，
 * 按 DataUtil 的 ReadID 格式解析。阻塞执行，须在工作线程中调用。
 */
public class BluetoothIDCardInde {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int READ_TIMEOUT_MS = 3000;

    private final String connectedDeviceAddress;

    public BluetoothIDCardInde(Context context, String connectedDeviceName, String connectedDeviceAddress) {
        this.connectedDeviceAddress = connectedDeviceAddress;
    }

    /**
     * The card as BluetoothData JSON (code 0 with the person's data), or "" when nothing was read.
     */
    public String bluetoothCard() {
        BluetoothSocket socket = null;
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDeviceAddress)
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            out.write(DataUtil._command_sfz_find);
            // The find and select replies are read only to consume them; their contents are not
            // checked before the next command is sent.
            readFrame(in);
            out.write(DataUtil._command_sfz_selt);
            readFrame(in);
            out.write(DataUtil._command_sfz_read);
            byte[] frame = readFrame(in);
            return decode(frame);
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Parses one ReadID answer into the JSON the connect dialogs expect; "" for a frame that is
     * not a card record.
     */
    public static String decode(byte[] frame) {
        // The fields are then taken from DataUtil.decodeInfo in this order: name, sex, nation,
        // birthday, address, ID number.
        String text = DataUtil.getResults("ReadID", frame, frame.length);
        if (text == null || text.length() == 0) {
            return "";
        }
        PersonalInformation p = new PersonalInformation();
        // Name, address and ID number are trimmed; the other fields are kept as given.
        p.setName(DataUtil.decodeInfo[0].trim());
        p.setSex(DataUtil.decodeInfo[1]);
        p.setNation(DataUtil.decodeInfo[2]);
        p.setBirthday(DataUtil.decodeInfo[3]);
        p.setAddress(DataUtil.decodeInfo[4].trim());
        p.setIdNumber(DataUtil.decodeInfo[5].trim());
        BluetoothData<PersonalInformation> data = new BluetoothData<>();
        data.setCode(0);
        data.setMessage("success");
        data.setData(p);
        return new Gson().toJson(data);
    }

    /**
     * Collects bytes for up to 3 s. It returns early once the buffer holds a whole frame, taking
     * bytes 5 and 6 as a big-endian length and needing 7 plus that length; with 0x00 and 0x04
     * there, 11 bytes finish the frame. With no data it sleeps 50 ms. A timeout, the end of the
     * stream or an interrupt returns whatever was collected, possibly nothing.
     */
    private static byte[] readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + READ_TIMEOUT_MS;
        byte[] chunk = new byte[512];
        while (System.currentTimeMillis() < end) {
            byte[] got = buf.toByteArray();
            if (in.available() > 0) {
                int n = in.read(chunk);
                if (n < 0) {
                    break;
                }
                buf.write(chunk, 0, n);
            } else if (got.length > 6 && got.length >= 7 + ((got[5] & 0xff) << 8 | got[6] & 0xff)) {
                break;
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return buf.toByteArray();
    }
}
