/*
 * Static helpers for talking to Bluetooth measuring devices. They pick a device identifier,
 * convert between bytes and hex text, and build command frames. getComm either hands back a fixed
 * hex command or builds a time-sync payload, which getEncodeComm wraps with a head, the payload's
 * CRC16 split into four bytes, and a tail. getSNorVersion pulls ASCII text out of a 30-byte reply,
 * and getBluetoothName maps numeric type codes to labels.
 */
package com.selverio.midefen.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.preference.Preference;

import java.util.Date;

public class Utils {
    /**
     * Tries the telephony device id, then the SIM serial, then the subscriber id, then ANDROID_ID.
     * It returns the first that is non-blank, and a device id made only of zeros also counts as
     * absent. If all are blank, the current millisecond time is returned, so the value can change
     * between calls.
     */
    public static String getSysDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
            deviceId = tm.getSimSerialNumber();
        } else {
            return deviceId;
        }
        if (deviceId == null || deviceId.trim().length() == 0) {
            deviceId = tm.getSubscriberId();
        } else {
            return deviceId;
        }
        if (deviceId == null || deviceId.trim().length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            return deviceId;
        }
        if (deviceId == null || deviceId.trim().length() == 0) {
            deviceId = String.valueOf(System.currentTimeMillis());
        }
        return deviceId;

    }

    /**
     * Returns whatever Preference has stored under the NamingRule.BLUETOOTHDEVICE key.
     */
    public static String getDivInfo(Context context) {
        Preference pre = new Preference(context);
        String result = pre.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBleDevice(BluetoothDevice device)
    {
        // The version test runs first, so getType() is never called below API 18.
        return Build.VERSION.SDK_INT >= 18 && device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
    }

    /**
     * hex字符转byte
     */
    public static byte[] hex2byte(byte[] b) {
        // Odd lengths cannot form whole pairs, so the method returns null and prints an error.
        if ((b.length % 2) != 0) {
            System.out.println("ERROR: 转化失败  le= " + b.length + " b:" + b.toString());
            return null;
        }

        byte[] b2 = new byte[b.length / 2];

        for (int n = 0; n < b.length; n += 2) {
            // Each pair of ASCII characters is read as one hex number, so the bytes of "0A3F" give
            // {0x0A, 0x3F}. A non-hex character makes parseInt throw.
            String item = new String(b, n, 2);
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个进制字节
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    /**
     * byte转hex字符
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";

        for (int n = 0; n < b.length; n++) {
            // byteToInt makes the value unsigned, so byte -1 becomes "ff", and byte 5 becomes "5"
            // before it is padded to "05".
            stmp = (Integer.toHexString(byteToInt(b[n])));

            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toUpperCase();
    }

    public static void main(String[] args) {
        // Builds the time-sync frame, which getEncodeComm prints to standard output.
        getComm(1);
    }

    public static byte[] getComm(int commType) {
        byte[] comms = {};
        String timeSyncCmd = "";
        switch (commType) {
            case 1:
                // Case 1 returns early with a framed payload, while the other cases return a fixed
                // string that already holds its own head, tail and check bytes.
                return getEncodeComm(getTimeComm());
            case 2:
                timeSyncCmd = "7B 01 10 01 20 77 55 00 00 01 0B 0B 04 7D";
                LogCat.e("read sn-" + timeSyncCmd);
                break;
            case 3:
                timeSyncCmd = "7B 01 10 01 20 AA 55 00 00 02 01 0D 08 7D";
                LogCat.e("read unit-" + timeSyncCmd);
                break;
            case 4:
                timeSyncCmd = "7B 01 10 01 20 44 55 00 00 01 04 0F 00 7D";
                LogCat.e("read unit-" + timeSyncCmd);
                break;
            case 5:
                timeSyncCmd = "7B 01 10 01 20 66 55 00 00 01 0E 08 08 7D";
                LogCat.e("read version-" + timeSyncCmd);
                break;
            case 6:
                timeSyncCmd = "7B 01 20 01 10 13 55 00 01 01 04 03 07 07 7D";
                LogCat.e("read one history data-" + timeSyncCmd);
                break;

            default:
                break;
        }
        // If conversion throws, the empty array from above is returned.
        try {
            comms = Convert.toByteArray(timeSyncCmd);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return comms;
    }

    /**
     * 同步时间指令集合  年 月 日 时 分 秒
     */
    private static byte[] getTimeComm() {
        byte[] comms = {};
        // Each date field is two decimal digits (at most 99), so intToHex always gives two hex
        // digits. For example, hour "13" becomes "0d".
        StringBuilder timeSyncCmd = new StringBuilder("01 10 01 20 44 66 00 06 ");
        String currentTime = DateFormatUtils.formatDate(new Date(), "yy:MM:dd:HH:mm:ss");
        String[] time = currentTime.split(":");
        for (String aTime : time)
            timeSyncCmd.append(intToHex(Integer.parseInt(aTime))).append(" ");
        try {
            comms = Convert.toByteArray(timeSyncCmd.toString());
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return comms;
    }

    /*
         十进制转换十六进制
     */
    private static String intToHex(int intValue) {
        return String.format("%02x", intValue);
    }

    /**
     * 编码指令：加 7B 头、CRC 校验和 7D 尾
     */
    private static byte[] getEncodeComm(byte[] timeSyncCmd) {
        // An empty payload is passed back unframed.
        if (timeSyncCmd.length == 0) return timeSyncCmd;
        StringBuilder commBuilder = new StringBuilder("7B ");
        for (byte tmp : timeSyncCmd) {
            // %02X on a byte prints its unsigned value, so -1 becomes "FF".
            commBuilder.append(String.format("%02X ", tmp));
        }
        // The CRC is padded to four lowercase hex digits, and crc[0] is the most significant.
        String crcCode = String.format("%04x", CRC16Util.calcCrc16(timeSyncCmd));
        char[] crc = crcCode.toCharArray();
        LogCat.e("CRC16 result-" + crcCode);

        // Each CRC nibble becomes its own byte, low byte first. CRC 0x1A2B ("1a2b") is written as
        // "02 0b 01 0a" and uppercased below.
        commBuilder.append("0").append(crc[2] + " ");
        commBuilder.append("0").append(crc[3] + " ");
        commBuilder.append("0").append(crc[0] + " ");
        commBuilder.append("0").append(crc[1] + " ");
        commBuilder.append("7D");

        String timeSync = commBuilder.toString().toUpperCase();
        LogCat.e("time sync-" + timeSync);
        System.out.println(timeSync);
        try {
            return Convert.toByteArray(timeSync);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        // Reached only if parsing the framed text fails, in which case the raw payload is returned
        // without head, CRC or tail.
        return timeSyncCmd;
    }

    /**
     * 获取SN号  01
     * 获取版本号  00
     */
    public static String getSNorVersion(String show, int cType) {
        byte[] showByte = {};
        try {
            showByte = Convert.toByteArray(show);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        // Replies of 10 bytes or fewer give an empty string.
        if (StringUtils.isEmpty(new Object[]{showByte}) || showByte.length <= 10) return "";
        StringBuilder result = new StringBuilder();
        // Only a 30-byte reply yields text. Any other length logs and returns "".
        if (showByte.length == 30) {
            // With cType 0, bytes 9 to 24 are read (16 characters). With cType 1, bytes 10 to 24
            // are read (15 characters).
            for (int i = cType + 9; i < 25; i++) {
                result.append(byteAsciiToChar(showByte[i]));
            }
        }

        LogCat.e((cType == 0 ? "Version:" : "SN:") + result.toString());
        return result.toString();
    }

    public static String byteArrayToString(byte[] data) {

        if (data == null || data.length == 0) {
            return "";
        }
        // Each byte is written as two uppercase hex digits plus a space, so the result keeps a
        // trailing space. The capacity is only an initial size, and the builder grows as needed.
        StringBuilder buf = new StringBuilder(data.length);
        for (byte aData : data)
            buf.append(String.format("%02X ", aData));
        return buf.toString();
    }

    //把一个字节数字转成对应的ASCII字符
    public static char byteAsciiToChar(int b) {
        // The int is cast as-is, so a negative byte passed in is sign-extended before the cast.
        return (char) b;
    }

    /**
     * Description:把一个字节的无符号int取出
     */
    public static int byteToInt(byte b) {
        // Masking keeps the low 8 bits unsigned, so byte -1 becomes 255.
        return b & 0xFF;
    }

    /**
     * 血压  1
     * 血糖  2
     * 血氧  3
     * 体重  4
     * 体脂  5
     * 腰围  6
     * 身高  7
     * 心电  8
     * 计步器  9
     * 体温计  10
     * 身份证  99
     */
    public static String getBluetoothName(int type) {
        String bluetoothName = "";
        // Codes not listed return the empty string.
        switch (type) {
            case 1:
                bluetoothName = "血压";
                break;
            case 2:
                bluetoothName = "血糖";
                break;
            case 3:
                bluetoothName = "血氧";
                break;
            case 4:
                bluetoothName = "体重";
                break;
            case 5:
                bluetoothName = "体脂";
                break;
            case 6:
                bluetoothName = "腰围";
                break;
            case 7:
                bluetoothName = "身高";
                break;
            case 8:
                bluetoothName = "心电";
                break;
            case 9:
                bluetoothName = "计步器";
                break;
            case 10:
                bluetoothName = "体温计";
                break;
            case 99:
                bluetoothName = "身份证";
                break;
        }
        return bluetoothName;
    }
}
