/*
 * Static helpers for the SDK: clearing a stored preference, random ids, a storage-mount check, URL
 * encoding, DES encryption of stored strings via LSeaDESUtil as Base64 text, token extraction,
 * phone masking, certificate-type names and hand-built JSON. hashMapToJson and getRequestJson call
 * each other to serialize nested maps and lists, and fall back to fastjson for value objects and
 * JSON objects. No method keeps state, and preferences are reached through a new LSeaPreferences
 * on each call.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.model.LSeaBaseVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 类描述：SDK公共方法接口
 **/
public class LSeaDataUtils {

    /**
     * 清除指定键的存储数据
     *
     * @param context
     * @return void
     **/
    public static void cleanData(Context context, String key) {
        // Null or empty keys are ignored; otherwise null is written for the key through
        // LSeaPreferences.setStringData.
        if (key != null && !key.equals("")) {
            LSeaPreferences preferences = new LSeaPreferences(context);
            preferences.setStringData(key, null);
        }
    }

    /**
     * 获取Uuid
     *
     * @param
     * @return
     **/
    public static String getUuId() {
        // A random UUID has 36 characters with 4 hyphens, so the result is 32 lower-case hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 方法描述：判断内存卡是否挂载
     */
    public static boolean checkSDCard() {
        boolean flagSDCad = false;
        String sdDir = Environment.getExternalStorageState();//获得sd卡的状态
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
        if (sdDir.equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
            flagSDCad = true;
        }
        return flagSDCad;
    }

    /**
     * 方法描述：按utf-8进行URL编码
     *
     * @return 编码后的字符串，失败时返回空串
     **/
    public static String getEncode(String urlStr) {
        String encodeStr = "";
        try {
            // Form encoding: a space becomes + and & becomes %26, so "a b&c" gives "a+b%26c".
            encodeStr = URLEncoder.encode(urlStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * 方法描述：对存储数据加密
     *
     * @param encryptStr 请求内容
     * @param keyStr     密钥
     * @return
     **/
    public static String getEncrypt(String encryptStr, String keyStr) {
        // encryptStr must not be null, since equals is called on it; empty text and the literal
        // "null" return "" without encrypting.
        if (encryptStr.equals("") || encryptStr.equals("null")) {
            return "";
        } else {
            //加密
            if (keyStr == null) {
                // A null key is replaced by an empty string before LSeaDESUtil.encrypt.
                return LSeaDESUtil.encrypt(encryptStr, "");
            } else {
                return LSeaDESUtil.encrypt(encryptStr, keyStr);
            }

        }
    }

    /**
     * 方法描述：对存储数据解密
     *
     * @param decryptStr 要解密内容
     * @param keyStr     密钥
     * @return
     **/
    public static String getDecrypt(String decryptStr, String keyStr) throws Exception {
        // Same guards as getEncrypt; decryption errors propagate as checked exceptions.
        if (decryptStr.equals("") || decryptStr.equals("null")) {
            return "";
        } else {
            //解密
            if (keyStr == null) {
                return LSeaDESUtil.decrypt(decryptStr, "");
            } else {
                return LSeaDESUtil.decrypt(decryptStr, keyStr);
            }

        }
    }

    /**
     * 方法描述：解密并取出'&'之前的token
     *
     * @param str   解密strToken
     * @param keyWd 密钥
     * @return StringToken
     **/
    public static String getToken(String str, String keyWd) throws Exception {
        if (str.equals("") || str.equals("null")) {
            return "";
        } else {
            String strToken = "";
            if (keyWd == null) {
                strToken = LSeaDESUtil.decrypt(str, "");
            } else {
                strToken = LSeaDESUtil.decrypt(str, keyWd);
            }
            // The decrypted text must contain &; the token is everything before the first one,
            // e.g. "abc&123&x" gives "abc". Without &, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            int s = strToken.indexOf("&");
            return strToken.substring(0, s);
        }
    }

    /**
     * 方法描述：手机号中间加*号
     *
     * @param phoneNum
     * @return
     **/
    public static String getPhoneStr(String phoneNum) {
        // Keeps the first 3 and last 4 characters with exactly four * between, e.g. "13812345678"
        // becomes "138****5678"; a 12-character input also shrinks to 11 characters. Shorter input
        // is returned unchanged, and null throws.
        if (phoneNum.length() >= 11) {
            StringBuilder phoneSb = new StringBuilder();
            String phone_start = phoneNum.substring(0, 3);
            String phone_end = phoneNum.substring(phoneNum.length() - 4);
            phoneSb.append(phone_start).append("****").append(phone_end);
            return phoneSb + "";
        } else {
            return phoneNum;
        }

    }

    /**
     * 方法描述：根据证件类别编码获取证件名称
     *
     * @param IDtype
     * @return
     **/
    public static String getIDtype(String IDtype) {
        // Codes are matched exactly as two-digit strings, so "1" does not match "01"; unknown
        // codes return null and a null argument throws.
        if (IDtype.equals("01")) {
            return "居民身份证";
        }
        if(IDtype.equals("03")) {
            return "护照";
        }
        if(IDtype.equals("04")) {
            return "军官证";
        }
        if(IDtype.equals("11")) {
            return "出生医学证明";
        }
        if(IDtype.equals("06")) {
            return "港澳居民来往内地通行证";
        }
        if(IDtype.equals("07")) {
            return "台湾居民来往内地通行证";
        }
        if(IDtype.equals("05")) {
            return "驾驶证";
        }
        if(IDtype.equals("02")) {
            return "居民户口簿";
        }
        if(IDtype.equals("11")) {
            return "出生证明";
        }
        if(IDtype.equals("12")) {
            return "市民卡";
        }
            if(IDtype.equals("13")) {
                return "医保卡";
            }
        return null;
    }

    /**
     * 方法描述：把键值对拼出json串
     *
     * @param map
     * @return
     **/
    public static String hashMapToJson(HashMap map) {//首先把末尾的‘，’逗号去掉，再在结尾处加上‘}’返回即可
        // Entries are written in the HashMap's iteration order; each ends with a comma, and the
        // trailing comma is removed before the closing brace.
        String string = "{";
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            string += "\"" + e.getKey() + "\":";
            if (e.getValue() instanceof String) {
                string += "\"" + e.getValue() + "\",";
            } else if (e.getValue() instanceof HashMap) {
                string += hashMapToJson((HashMap) e.getValue()) + ",";
            } else if (e.getValue() instanceof ArrayList) {
                string += getRequestJson((ArrayList<Object>) e.getValue()) + ",";
            } else {
                // Other values are concatenated as text, so numbers and booleans appear bare and a
                // null value becomes null.
                string += e.getValue() + ",";
            }
        }
        int lastComma = string.lastIndexOf(",");
        // An empty map has no comma and gives {}; e.g. a to "x" and b to 2 gives {"a":"x","b":2},
        // in whichever order the map iterates.
        if (lastComma >= 0) {
            string = string.substring(0, lastComma);
        }
        string += "}";
        return string;
    }

    /**
     * 方法描述：把列表拼出json数组串
     *
     * @param map
     * @return
     **/
    public static String getRequestJson(List<Object> map) {
        String jsonString = "";

        // A null or empty list yields [].
        if (map != null && map.size() > 0) {//判断传过来的数组是否的有数据
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) instanceof String) {
                    jsonString += "\"" + map.get(i) + "\",";
                } else if (map.get(i) instanceof HashMap) {
                    jsonString += hashMapToJson((HashMap) map.get(i)) + ",";
                } else if (map.get(i) instanceof Integer) {
                    jsonString += map.get(i) + ",";
                } else if (map.get(i) instanceof Boolean) {
                    jsonString += map.get(i) + ",";
                } else if (map.get(i) instanceof Double) {
                    jsonString += map.get(i) + ",";
                } else if (map.get(i) instanceof Float) {
                    jsonString += map.get(i) + ",";
                } else if (map.get(i) instanceof LSeaBaseVo) {
                    String jsonVo = JSON.toJSONString(map.get(i));
                    jsonString += jsonVo + ",";
                } else if (map.get(i) instanceof JSONObject) {
                    jsonString += ((JSONObject) map.get(i)).toJSONString() + ",";
                } else if (map.get(i) instanceof ArrayList) {
                    jsonString += JSON.toJSONString(map.get(i)) + ",";
                }

            }
        }
        // Drops the trailing comma; e.g. "a", 1, true builds "a",1,true, and the method returns
        // ["a",1,true].
        jsonString = (jsonString.equals("") ? "" : jsonString.substring(0, jsonString.lastIndexOf(",")));
        jsonString = "[" + jsonString + "]";
        return jsonString;
    }
}
