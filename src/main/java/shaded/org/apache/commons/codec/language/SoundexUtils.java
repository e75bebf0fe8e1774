/*
 * Helpers for Soundex-style encoders. clean keeps only letters and upper-cases them in the English
 * locale, so every encoder sees the same input. difference encodes two strings with the given
 * encoder and counts the positions where the encodings match.
 */
package shaded.org.apache.commons.codec.language;

import java.util.Locale;

import shaded.org.apache.commons.codec.EncoderException;
import shaded.org.apache.commons.codec.StringEncoder;

final class SoundexUtils {
    static String clean(String str) {
        // Null and empty input are returned as they are, not converted.
        if (str == null || str.length() == 0) {
            return str;
        } else {
            int len = str.length();
            char[] chars = new char[len];
            int count = 0;

            for(int i = 0; i < len; ++i) {
                if (Character.isLetter(str.charAt(i))) {
                    chars[count++] = str.charAt(i);
                }
            }

            // When every character is a letter, the original string is upper-cased directly, with
            // no copy. For example, "o'hara" gives "OHARA".
            if (count == len) {
                return str.toUpperCase(Locale.ENGLISH);
            } else {
                return (new String(chars, 0, count)).toUpperCase(Locale.ENGLISH);
            }
        }
    }

    static int difference(StringEncoder encoder, String s1, String s2) throws EncoderException {
        return differenceEncoded(encoder.encode(s1), encoder.encode(s2));
    }

    /**
     * Compares only up to the shorter length, so "A123" against "A124" gives 3. If either string
     * is null, the result is 0.
     */
    static int differenceEncoded(String s1, String s2) {
        if (s1 != null && s2 != null) {
            int lengthToMatch = Math.min(s1.length(), s2.length());
            int diff = 0;

            for(int i = 0; i < lengthToMatch; ++i) {
                if (s1.charAt(i) == s2.charAt(i)) {
                    ++diff;
                }
            }

            return diff;
        } else {
            return 0;
        }
    }
}
