package com.dallavan.hcn.pub.video_base.util;

import java.io.UnsupportedEncodingException;

import java.util.Base64;

/**
 * base64编码解码
 */
public class Base64Util {
    /**
     * 编码
     * @param str 原字符串
     * @return 编码后的字符串
     */
    public static String encrypt(String str) {

        try {
            // MIME encoder with 76-character lines split by "\n", as sun.misc.BASE64Encoder wrote.
            Base64.Encoder base64Encoder = Base64.getMimeEncoder(76, new byte[]{'\n'});

            // Only the encoding name can fail here; a null str throws NullPointerException out of
            // this method rather than returning null.
            byte[] bufGBK = str.getBytes("UTF-8");
            String encrypted = base64Encoder.encodeToString(bufGBK);
            return encrypted;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 解码
     * @param key base64字符串
     * @return 解码后的字符串，失败时为null
     */
    public static String decryption(String key) {
        String temp=null;
        if (key != null) {
            Base64.Decoder decoder = Base64.getMimeDecoder();
            try {
                byte[] decodeBytes = decoder.decode(key);
                // Any decode or charset failure is caught, so the method returns null both for a
                // null key and for bad input.
                temp= new String(decodeBytes,"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return temp;


    }
}
