/*
 * Formats doubles as text and checks numeric strings. numberFormat uses the default locale's
 * NumberFormat, so grouping and separators depend on the device. numberFormatString always gives
 * two decimals, and the last two methods test or print whole-valued doubles.
 */
package com.dallavan.hcn.pub.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumUtil {
    public static String numberFormat(double num) {
        return numberFormat(num, 2, false);
    }


    public static String numberFormat(double num, int scale) {
        return numberFormat(num, scale, false);
    }

    /**
     * Example: (1234.567, 2, false) gives "1,234.57" in an English locale; (0.1234, 1, true)
     * scales by 100 and gives "12.3%".
     */
    public static String numberFormat(double num, int scale, boolean isPercent) {
        NumberFormat nf = null;
        if (isPercent) {
            nf = NumberFormat.getPercentInstance(); // 百分比格式
        } else {
            nf = NumberFormat.getNumberInstance();
        }
        nf.setMaximumFractionDigits(scale);
        return nf.format(num);
    }

    public static String numberFormatString(double pams) {
        // Always exactly two decimals, with no grouping: 3 becomes "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(pams);
    }

    public static boolean isNumeric(String str) {
        // An optional minus sign, digits and an optional decimal part: "5" and "1.2" pass
        // while "1a2" fails. A null str throws.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?"); // 正则表达式

        Matcher match = pattern.matcher(str);
        if (!match.matches())
            return false;
        else
            return true;
    }
    public static boolean isIntegerForDouble(double num){
        // Only the fraction above the floor is tested: 3.00000000001 leaves 1e-11 and counts as
        // whole, but 2.99999999999 leaves about 0.99999 and does not.
        double eps = 1e-10;  	//精度范围
    	return num-Math.floor(num)<eps;
    }
    public static String doubleTrans(double d) {
        // Whole values print without ".0" through the long cast (5.0 gives "5"); others use
        // String.valueOf (5.5 gives "5.5").
        if(d % 1.0 == 0.0) {
        	return String.valueOf((long)d);
        }
        return String.valueOf(d);
    }

}
