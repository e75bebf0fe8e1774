/*
 * Encrypts and decrypts with DES by building a SecretKey from raw key bytes via DESKeySpec and
 * SecretKeyFactory, then running a Cipher over the whole input in one doFinal. The String
 * overloads wrap the byte versions in LSeaBase64 and use default-charset bytes. The hex helpers
 * convert between bytes and upper-case hex.
 */
package com.selsalor.excalibur.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 类描述：DES加密解密
 **/
public class LSeaDESUtil {

    private final static String DES = "DES";

    /**
     * The key must have at least 8 bytes; DESKeySpec uses only the first 8, so keys differing
     * after byte 8 encrypt alike.
     */
    public static byte[] encrypt(byte[] src, byte[] key) throws Exception {

        SecureRandom sr = new SecureRandom();

        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES);

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        // 现在，获取数据并加密
        // 正式执行加密操作
        return cipher.doFinal(src);
    }

    public static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // 现在，获取数据并解密
        // 正式执行解密操作
        return cipher.doFinal(src);
    }

    public final static String decrypt(String data, String key) throws Exception {

        // Base64-decodes, decrypts, then builds a String with the default charset; checked
        // exceptions propagate.
        return new String(decrypt(LSeaBase64.decode(data), key.getBytes()));
    }

    /**
     * Null data returns null; failures, e.g. a key under 8 bytes, are rethrown as
     * RuntimeException.
     */
    public final static String encrypt(String data, String key) {
        if (data != null) {
            try {
                return LSeaBase64.encodeBytes(encrypt(data.getBytes(), key.getBytes()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static String byte2hex(byte[] b) { // 二进制转字符串
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int n = 0; b != null && n < b.length; n++) {
            // & 0xFF maps negative bytes to 0..255, e.g. -1 to ff, and single digits get a leading
            // 0, e.g. 10 gives 0A, so each byte gives two characters. A null array gives an empty
            // string.
            tmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1)
                sb.append('0');
            sb.append(tmp);
        }
        return sb.toString().toUpperCase();

    }

    public static byte[] hex2byte(byte[] b) { // 字符串转二进制
        // Odd length throws; each character pair is parsed in base 16, e.g. FF gives 255, which
        // the cast turns into -1.
        if ((b.length % 2) != 0)
            throw new IllegalArgumentException();// 如果不是偶数返回
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个进制字节
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }
    public static SecretKey generateDESKey() throws Exception {
        // Random key, not derived from any string.
        return KeyGenerator.getInstance(DES).generateKey();
    }

    public static SecretKey generateDESKey(final String key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        return securekey;
    }

}
