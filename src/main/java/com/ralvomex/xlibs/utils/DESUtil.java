/*
 * encode and decode share cipher, so the same key string must be used on both sides. Both catch
 * every exception and hand back their input instead, so neither throws.
 */
package com.ralvomex.xlibs.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for values kept in preferences: the key string (padded to 8 bytes) encrypts the UTF-8 data,
 * stored as Base64. A value that does not decrypt comes back unchanged.
 */
public class DESUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String key, String data) {
        if (data == null) return null;
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    public static String decode(String key, String data) {
        // Empty input comes back as is here, while encode would still encrypt an empty string into
        // a full block.
        if (data == null || data.length() == 0) return data;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return data;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key is cut or filled with zeros to the 8 bytes DESKeySpec needs: a 3-byte key fills
        // k[0..2] and leaves k[3..7] zero, and a longer key keeps only its first 8 bytes.
        byte[] k = new byte[8];
        byte[] src = (key == null ? "" : key).getBytes(UTF8);
        System.arraycopy(src, 0, k, 0, Math.min(8, src.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return cipher;
    }
}
