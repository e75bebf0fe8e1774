/*
 * Builds fixed byte frames to send to devices and turns the bytes they send back into display
 * text. getCount maps a label to an integer code, and getCommands and getResults both switch on
 * that code, so a label must be listed in getCount before either method can handle it. getResults
 * checks each packet's length and header bytes, reads fields at fixed offsets and returns an empty
 * string when nothing matches. The ReadID branch also fills the shared static decodeInfo array.
 */
package com.selverio.midefen.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

public class DataUtil {

    /**
     * Display labels; entries that getCount does not list, such as "-", "血压配对" and "开启血压收",
     * resolve to code 0, and for code 0 getCommands returns a zero-filled 1024-byte buffer.
     */
    public static String[] commands = {"查询版本", "使能发参数", "使能发波形", "定时心跳", "倍泰血压", "倍泰血压史",
            "WL-1测试", "WL-1取历史", "-", "-", "血压配对", "开启血压收", "体重接收", "-", "-", "-", "-", "-","-","ReadID"};

    /**
     * Returned by getCommands for "定时心跳" (code 5); its AA 55 0F lead matches the header that
     * getResults checks at value[0..2] for codes 1, 2, 3 and 5.
     */
    public static byte[] _command_3_head_on = new byte[]{
            (byte) 0xAA,
            (byte) 0x55, (byte) 0x0F, 0x03,
            (byte) 0x80, 0x02,
            (byte) 0x85

    };


    /**
     * Returned by getCommands for "使能发参数" (code 2).
     */
    public static byte[] _command_1_slave_on = new byte[]{
            (byte) 0xAA,
            (byte) 0x55, (byte) 0x0F,
            (byte) 0x03, (byte) 0x84,
            0x01, (byte) 0x68

    };

    /**
     * Returned by getCommands for "查询版本" (code 1).
     */
    public static byte[] _command_0_version = new byte[]{
            (byte) 0xAA,
            (byte) 0x55, (byte) 0x0F, (byte) 0x02, (byte) 0x83,
            (byte) 0x77
    };


    /**
     * Returned by getCommands for "使能发波形" (code 3).
     */
    public static byte[] _command_2_wave_on = new byte[]{
            (byte) 0xAA,
            (byte) 0x55, (byte) 0x0F,
            (byte) 0x03, (byte) 0x85,
            (byte) 0x01, (byte) 0x24


    };


    /**
     * Returned by getCommands for "倍泰血压" (code 6).
     */
    public static byte[] _command_4 = new byte[]{
            (byte) 0xAA,
            0x05, 0x11, 0x05, (byte) 0xBB

    };


    public static byte[] _command_4r = new byte[]{
            (byte) 0xAA,
            0x05, 0x55, 0x05, (byte) 0xFF

    };


    /**
     * Returned by getCommands for "WL-1测试" (code 7).
     */
    public static byte[] _command_5 = new byte[]{
            0x53,
            0x4e, 0x08, 0x00, 0x04, 0x01, 0x53, 0x49, 0x4e, 0x4f, 0x46

    };

    /**
     * Returned by getCommands for "WL-1取历史" (code 8).
     */
    public static byte[] _command_5a = new byte[]{
            0x53,
            0x4e, 0x06, 0x00, 0x04, 0x05, 0x00, 0x00, 0x0d


    };

    public static byte[] _command_tok = new byte[]{
            0x54,
            0x4f, 0x4B, (byte) 0xff, (byte) 0xff


    };

    //查询设备
    public static byte[] _command_gmd = new byte[]{
            0x47,
            0x4d, 0x44, 0x00, 0x00,
            0x00, 0x00


    };

    public static byte[] _command_tz = new byte[]{
            (byte) 0xAA,
            0x0A, 0x29, 0x06, 0x00, (byte) 0x8F

    };

    //读取身份证
    public static byte[] _command_sfz_SAM = new byte[]{
            (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x12, (byte) 0xFF, (byte) 0xEE

    };

    //寻卡
    public static byte[] _command_sfz_find = new byte[]{
            (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22

    };
    //选卡
    public static byte[] _command_sfz_selt = new byte[]{
            (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21

    };
    //读卡
    public static byte[] _command_sfz_read = new byte[]{
            (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32

    };

    //睡眠
    public static byte[] _command_sfz_sleep = new byte[]{
            (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x00, 0x02
    };

    /**
     * Like _command_sfz_sleep, it starts with the same seven lead bytes and differs only in its
     * last two.
     */
    public static byte[]  _command_sfz_weak = new byte[]{

            (byte)0xAA,
            (byte)0xAA,(byte)0xAA,(byte)0x96,0x69,0x00,0x02,0x01,0x03
    };

    /**
     * Shared by every ReadID call to getResults: each successful parse overwrites all ten slots,
     * so the values persist until the next read and concurrent callers see each other's fields.
     */
    public static String[] decodeInfo = new String[10];

    /**
     * This is an instance field, so it can only be reached through a DataUtil object; the value is
     * the standard Bluetooth Serial Port Profile UUID.
     */
    UUID SFZ_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Callers get the shared static frame itself rather than a copy, so writing into the returned
     * array changes what later calls return.
     */
    public static byte[] getCommands(String command) {
        // Stays the result for codes 0, 4 and 9 to 15, because no case below replaces it.
        byte[] reBytes = new byte[1024];

        switch (getCount(command)) {
            case 0:
                break;
            case 1:
                reBytes = _command_0_version;
                break;
            case 2:


                reBytes = _command_1_slave_on;
                break;
            case 3:

                reBytes = _command_2_wave_on;
                break;
            case 5:

                reBytes = _command_3_head_on;
                break;
            case 6:
                reBytes = _command_4;

                break;
            case 7:
                reBytes = _command_5;

                break;
            case 8:
                reBytes = _command_5a;

                break;

            default:
                break;
        }
        return reBytes;
    }


    /**
     * Compares exact strings in order and returns 0 for anything not listed; a null command throws
     * NullPointerException. Two labels share code 4, and codes 11 to 15 only matter to getResults.
     */
    private static int getCount(String command) {

        int count = 0;

        if (command.equals("查询版本"))
            count = 1;
        else if (command.equals("使能发参数"))
            count = 2;
        else if (command.equals("使能发波形"))
            count = 3;
        else if (command.equals("倍泰历史血压") || command.equals("倍泰血压史"))
            count = 4;
        else if (command.equals("定时心跳"))
            count = 5;
        else if (command.equals("倍泰血压"))
            count = 6;
        else if (command.equals("WL-1测试"))
            count = 7;
        else if (command.equals("WL-1取历史"))
            count = 8;
        else if (command.equals("体重接收"))
            count = 9;
        else if (command.equals("ReadID"))
            count = 10;
        else if (command.equals("SPO2"))
            count = 11;
        else if (command.equals("MEDXING-IRT"))
            count = 12;
        else if (command.equals("BP:HC-503B"))
            count = 13;
        else if (command.equals("BG:HC-601B"))
            count = 14;
        else if (command.equals("FAT:HC-301B"))
            count = 15;

        return count;
    }


    /**
     * length counts the valid bytes for the branches that build text from the raw buffer (codes 7,
     * 8 and 13) and is tested directly by code 14; it must not exceed value.length, or the String
     * constructor throws. Each branch checks value.length before indexing.
     */
    public static String getResults(String command, byte[] value, int length) {
        String text = "";
        switch (getCount(command)) {
            case 0:
                break;
            case 1://查询版本

                if (value.length < 8) {
                    break;
                }

                if (value[0] == (byte) 0xAA && value[1] == (byte) 0x55 && value[2] == (byte) 15 && value[4] == (byte) 3) {
                    // The model text runs from index 7 up to the byte before the last, so 12 bytes
                    // give model bytes 7 to 10 and 8 bytes give an empty model; it is decoded with
                    // the platform default charset.
                    text = "软件版本 " + (value[5] >> 4) + "." + (value[5] << 4 >> 4) + " 硬件版本 " + (value[6] >> 4) + "." + (value[6] << 4 >> 4) + " 型号 " + (new String(value, 7, value.length - 8));
                }
                break;
            case 2://使能发参数
            case 5://定时心跳

                if (value.length < 6) {
                    break;
                }

                // value[4] selects the packet kind, so at most one of the three checks below can
                // match.
                if (value[0] == (byte) 0xAA && value[1] == (byte) 0x55 && value[2] == 0x0f && value[4] == 0x04) {//使能发参数

                    text = "参数包发送频率 " + value[5];

                }

                if (value[0] == (byte) 0xAA && value[1] == (byte) 0x55 && value[2] == 0x0f && value[4] == 0x00) {

                    text = "心跳包时间间隔(2s~60s) " + value[5];
                }

                // Needs the extra length test because this packet reads up to value[9].
                if (value.length > 9 && value[0] == (byte) 0xAA && value[1] == (byte) 0x55 && value[2] == 0x0f && value[4] == 0x01) {

                    text = "血氧:" + value[5] + "," + "脉率:" + value[6] + "," + "PI " + value[7] + "状态1" + value[8] + "状态2" + value[9];
                }

                break;

            case 3://使能波形发送
                if (value.length < 6) {
                    break;
                }
                if (value[0] == (byte) 0xAA && value[1] == (byte) 0x55 && value[2] == (byte) 15 && value[4] == (byte) 5) {

                    text = "波形包发送频率 " + value[5];
                }
                if (value[0] == (byte) 0xAA && value[1] == (byte) 0x55 && value[2] == (byte) 15 && value[4] == (byte) 2) {

                    text = "不支持波形显示";
                }
                break;
            case 4://倍泰-取血压-解析

                if (value.length < 13) {
                    break;
                }

                if (value[0] == 0x05 && value[1] == 0x11) {

                    // Systolic joins the low seven bits of value[9] with value[10]: 0x01 and 0x10
                    // give 128 + 16 = 144. The top bit of value[9] picks the diagnosis and the top
                    // bit of value[5] picks the unit, since a byte shifted right by 7 is 0 only
                    // when that bit is clear.
                    text = "高压 " + ((value[9] & 0x7F) * 128 + (value[10] & 0xFF)) + "低压 " + value[11] + "脉搏 " + value[12] + "诊断 "
                            + ((value[9] >> 7) == 0 ? "正常" : "心律不齐") + "单位 " + ((value[5] >> 7) == 0 ? "mmHg" : "kpa");

                }

                break;

            case 6://倍泰-测血压-解析

                if (value.length < 13) {
                    break;
                }

                // Both accepted headers, 05 22 and 39 22, are decoded with the same field layout
                // as code 4.
                if (value[0] == 0x05 && value[1] == 0x22) {

                    text = "高压 " + ((value[9] & 0x7F) * 128 + (value[10] & 0xFF)) + "低压 " + value[11] + "脉搏 " + value[12] + "诊断 "
                            + ((value[9] >> 7) == 0 ? "正常" : "心律不齐") + "单位 " + ((value[5] >> 7) == 0 ? "mmHg" : "kpa");

                }

                if (value[0] == 0x39 && value[1] == 0x22) {

                    text = "高压 " + ((value[9] & 0x7F) * 128 + (value[10] & 0xFF)) + "低压 " + value[11] + "脉搏 " + value[12] + "诊断 "
                            + ((value[9] >> 7) == 0 ? "正常" : "心律不齐") + "单位 " + ((value[5] >> 7) == 0 ? "mmHg" : "kpa");

                }

                break;

            case 7://WL-1测试

            case 8://WL-1取历史

                if (value.length < 6) {
                    break;
                }

                // value[5] selects the packet kind; a kind not listed leaves text empty.
                switch (value[5]) {

                    case 0x01: {
                        text = "返回正常：" + new String(value, 0, length);
                    }
                    break;
                    case 0X05: {
                        text = "历史数据：";
                    }
                    break;
                    case 0X0A: {
                        text = "开始测试";
                    }
                    break;
                    case 0X0B: {
                        text = "仪器关机";
                    }
                    break;
                    case 0X03: {
                        text = "滴血符闪烁：" + new String(value, 0, length);
                    }
                    break;
                    case 0x04: {

                        // This break leaves only the inner switch, so text stays empty and the
                        // outer case still ends at its own break.
                        if (value.length < 13) {
                            break;
                        }

                        int y = value[6];
                        int m = value[7];
                        int d = value[8];
                        int h = value[9];
                        int n = value[10];
                        int y1 = value[11], y2 = value[12] & 0xFF;

                        // The reading is a 16-bit value in tenths: value[11] = 0x00 and value[12]
                        // = 0x5A give 90 / 10 = 9.0.
                        double xl = y1 * 256 + y2;
                        xl = xl / 10;
                        text = "测试时间为：" + y + "年" + m + "月" + d + "日" + h + "点" + n + "分" + "测试值为：" + xl + "mmol/L";
                    }
                    break;

                    case 0x02: {
                        text = "返回错误：" + new String(value, 0, length);
                    }
                    break;

                }


                break;

            case 9://体重接收

                // Needs 33 bytes because the last field reads value[32].
                if (value.length < 33) {
                    break;
                }

                // Weight reads both bytes as unsigned, so 0x02 0x58 gives 600; the other pairs
                // keep a signed high byte. 性别 is value[14] shifted right by 7, so it prints 0 or
                // -1.
                if (value[0] == (byte) 0xff) {
                    text = "产口序列号： " + new String(new byte[]{value[3], value[4], value[5]}) +

                            " 用户编号：" + value[6]
                            + " 性别：" + (value[14] >> 7)
                            + " 身高：" + value[15] + "CM"
                            + " 体重：" + ((value[17] & 0xff) * 256 + (value[18] & 0xff))
                            + " 脂肪：" + (value[19] * 256 + (value[20] & 0xff))
                            + " 骨量：" + (value[21])
                            + " 肌肉：" + (value[22] * 256 + (value[23] & 0xff))
                            + " 内脏脂肪：" + (value[24])
                            + " 人体阻抗：" + (value[25] * 256 + (value[26] & 0xff))
                            + " BMI：" + (value[27] * 256 + (value[28] & 0xff))
                            + " 水份：" + (value[29] * 256 + (value[30] & 0xff))
                            + " KCAL：" + (value[31] * 256 + (value[32] & 0xff));
                }

                break;


            case 10://ReadID
                String str = "";

                // When value[8] is 0x90 the 256-byte text block starts at offset 13, otherwise at
                // 14, so the buffer must reach that offset plus 256.
                if (value.length < 9 || value.length < (value[8] == (byte) 0x90 ? 13 : 14) + 256) {
                    break;
                }

                Cvr100b cvr100b = new Cvr100b();

                byte[] temp = new byte[256];

                for (int i = 0; i < 256; i++) {
                    if (value[8] == (byte) 0x90) {
                        temp[i] = value[i + 13];
                    } else {
                        temp[i] = value[i + 14];
                    }
                }

                try {
                    // The 256 UTF-16LE bytes become 128 chars, which the fixed ranges below split
                    // exactly: 15, 1, 2, 8, 35, 18, 15, 8, 8 and 18 chars, in the order the text
                    // labels them.
                    str = new String(temp, "UTF-16LE");

                    // Round-trips the text through UTF-8 bytes and the platform default charset,
                    // which leaves it unchanged when that default is UTF-8.
                    str = new String(str.getBytes("UTF-8"));

                    decodeInfo[0] = str.substring(0, 15);
                    decodeInfo[1] = str.substring(15, 16);
                    decodeInfo[2] = str.substring(16, 18);
                    decodeInfo[3] = str.substring(18, 26);
                    decodeInfo[4] = str.substring(26, 61);
                    decodeInfo[5] = str.substring(61, 79);
                    decodeInfo[6] = str.substring(79, 94);
                    decodeInfo[7] = str.substring(94, 102);
                    decodeInfo[8] = str.substring(102, 110);
                    decodeInfo[9] = str.substring(110, 128);

                    // Any code other than "1" becomes 女.
                    if (decodeInfo[1].equals("1")) {
                        decodeInfo[1] = "男";
                    } else {
                        decodeInfo[1] = "女";
                    }

                    try {
                        // A non-numeric code, or any failure inside decodeNation, clears the
                        // nation field instead of aborting the parse.
                        int nation = Integer.parseInt(decodeInfo[2].toString());//将字符串转为整数
                        decodeInfo[2] = cvr100b.decodeNation(nation);//通过解析出来的民族代码转民族字符串
                    } catch (Exception e) {
                        decodeInfo[2] = "";
                    }

                    // Joins the two validity dates with "-" and puts the last 18-char slot on its
                    // own line.
                    text = "姓名：" + decodeInfo[0] + "\n性别：" + decodeInfo[1] + "\n民族：" + decodeInfo[2] + "\n出生日期：" + decodeInfo[3] +
                            "\n地址：" + decodeInfo[4] + "\n身份号码：" + decodeInfo[5] + "\n签发机关：" + decodeInfo[6] + "\n有效期限：" + decodeInfo[7]
                            + "-" + decodeInfo[8] + "\n" + decodeInfo[9] + "\n";

                } catch (
                        UnsupportedEncodingException e) {
                    // If this exception is caught, text stays empty.
                    e.printStackTrace();
                }


                break;
            case 11://血氧

                if (value.length <= 10) {
                    break;
                }
                // Tries start offsets 0 to 3 for a 0 byte with 0x80 three bytes later, then reads
                // pulse and SpO2 from the two bytes in between; a later match overwrites an
                // earlier one. Example: 00 48 62 80 gives 血氧 98 and 脉率 72.
                if ((value[0] == 0) && (value[3] == (byte) 0x80)) {
                    text = "血氧:" + (value[2] & 0xff) + "," + "脉率:" + (value[1] & 0xff);
                }

                if ((value[1] == 0) && (value[4] == (byte) 0x80)) {
                    text = "血氧:" + (value[3] & 0xff) + "," + "脉率:" + (value[2] & 0xff);
                }
                if ((value[2] == 0) && (value[5] == (byte) 0x80)) {
                    text = "血氧:" + (value[4] & 0xff) + "," + "脉率:" + (value[3] & 0xff);
                }

                if ((value[3] == 0) && (value[6] == (byte) 0x80)) {
                    text = "血氧:" + (value[5] & 0xff) + "," + "脉率:" + (value[4] & 0xff);
                }
                break;

            case 12://怡创体温仪

                if (value.length < 6) {
                    break;
                }

                int staPos = 0;

                // Looks for an FF FE marker starting within the first nine positions; the status
                // byte sits five bytes after the marker's start. With no marker, staPos stays 0
                // and value[0] is read as the status.
                for (int i = 0; i < 9 && i + 1 < value.length; i++) {
                    if (value[i] == (byte) 0xff && value[i + 1] == (byte) 0xfe) {
                        staPos = i + 5;
                        break;
                    }
                }

                if (staPos >= value.length) {
                    break;
                }


                int status = value[staPos];

                if (status == 'a') {
                    text = "READY";
                }

                if (status == 'b') {
                    text = "请测温";
                }

                if (status == 'f') {
                    text = "错误";
                }

                // Both temperatures are little-endian values in tenths that follow the status
                // byte: 0x6C then 0x01 gives 0x016C = 364, shown as 36.4.
                if (status == 'e' && staPos + 4 < value.length) {
                    String temp_one = String.format("%.1f", ((((value[staPos + 2]) << 8) & 0xFF00) + (value[staPos + 1] & 0xFF)) * 0.1); //body temp
                    String temp_two = String.format("%.1f", ((((value[staPos + 4]) << 8) & 0xFF00) + (value[staPos + 3] & 0xFF)) * 0.1); //environment temp

                    text = "体温:" + temp_one + ",环境温度:" + temp_two;
                }

                break;

            case 13:  //握康血压

                // Decodes the first length bytes as text with the platform default charset; the
                // fields are then read from that text as hex digits.
                String sh = new String(value, 0, length);

                int sta_pos = 0;

                if (sh.length() < 16) {
                    break;
                }

                // values follow the "A000" marker as hex digit pairs
                for (int i = 0; i < 16 && i + 4 <= sh.length(); i++) {
                    // Tries start positions 0 to 15; without "A000", sta_pos stays 0 and the
                    // fields are read from the start of the text.
                    if (sh.substring(i, i + 4).equals("A000")) {
                        sta_pos = i + 4;
                        break;
                    }
                }

                if (sh.length() < sta_pos + 8) {
                    break;
                }

                // Systolic is two big-endian hex pairs, then diastolic and pulse take one pair
                // each: "0078", "50" and "48" after the marker give 120, 80 and 72. A non-hex
                // digit throws NumberFormatException out of getResults.
                int Shou = Integer.parseInt(sh.substring(sta_pos, sta_pos + 2), 16) * 256 + Integer.parseInt(sh.substring(sta_pos + 2, sta_pos + 4), 16);
                int Shu = Integer.parseInt(sh.substring(sta_pos + 4, sta_pos + 6), 16);
                int Mai = Integer.parseInt(sh.substring(sta_pos + 6, sta_pos + 8), 16);

                text = "收缩压:" + Shou
                        + ",舒张压:" + Shu
                        + ",脉搏:" + Mai;

                break;

            case 14: //欧姆龙血糖

                // Accepts only an 11-byte frame; value[6..7] is a big-endian reading divided by
                // 18.0, so 0x00 0x5A gives 90 / 18.0 = 5.0.
                if (length == 11 && value.length > 7) {
                    text = "血糖:" + String.format("%.1f", ((((value[6]) << 8) & 0xFF00) + (value[7] & 0xFF)) / 18.0);
                }

                break;
            case 15: //体脂

                // Unlike the other branches, bad input here returns "数据错误" instead of an empty
                // string.
                if (value.length < 23) {
                    text = "数据错误";
                    break;
                }

                // The hex text of the leading bytes must contain both "AA" and "EE" for the frame
                // to be accepted.
                String toHex = Convert.toHexString(value, 0, 2, " ");

                if (toHex.contains("AA") && toHex.contains("EE")) {
                } else {
                    text = "数据错误";
                    break;
                }

                // buffer holds bytes 2 to 20, so buffer[i] is value[i + 2].
                byte[] buffer = Arrays.copyOfRange(value, 2, 21);

                float personHigh = buffer[1] & 0xFF;
                // Pairs are little-endian in tenths: buffer[2] = 0xBC and buffer[3] = 0x02 give
                // (188 + 512) / 10 = 70.0.
                float personWeight = (float) (((buffer[2] & 0xFF) + (buffer[3] & 0xFF) * 256)) / 10;
                int personAge = buffer[4] & 0xFF;

                float fatcontnet = (float) (((buffer[11] & 0xFF) + (buffer[12] & 0xFF) * 256)) / 10;

                float Bmi = (float) (((buffer[13] & 0xFF) + (buffer[14] & 0xFF) * 256)) / 10;

                // Also little-endian, but not divided by 10.
                float metabolism = (float) (((buffer[15] & 0xFF) + (buffer[16] & 0xFF) * 256));

                int physique = buffer[17] & 0xFF;

                int bodytype = buffer[18] & 0xFF;

                // Builds a JSON object by concatenation, with every value quoted as a string;
                // floats print with a decimal point, such as "170.0".
                text = "{\"high\":\"" + personHigh + "\",\"weight\":\"" + personWeight + "\",\"age\":\"" + personAge + "\"," +
                        "\"Fatcontnet\":\"" + fatcontnet + "\",\"BMI\":\"" + Bmi + "\",\"metabolism\":\"" + metabolism + "\",\"physique\":\"" + physique + "\",\"bodytype\":\"" + bodytype + "\"}";

                break;

        }

        return text;
    }
}
