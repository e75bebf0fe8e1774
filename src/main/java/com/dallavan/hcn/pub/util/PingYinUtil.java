/*
 * Turns Chinese text into lowercase pinyin without tones, one character at a time, for city search
 * and sorting by pronunciation.
 */
package com.dallavan.hcn.pub.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** 汉字转拼音（小写、无声调），供城市检索和按拼音排序。 */
public class PingYinUtil {

    /** "杭州" gives "hangzhou"; other characters are kept as they are. */
    public static String getPingYin(String text) {
        // Null gives an empty string rather than an exception.
        if (text == null) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            // Only characters in U+4E00 to U+9FA5 are looked up. Letters, digits and other
            // characters pass through unchanged.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyin = null;
                }
            }
            // A character with several readings takes the first one returned. One with no reading,
            // or a failed lookup, is kept as is, so "杭州A" gives "hangzhouA".
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
