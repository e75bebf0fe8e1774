/*
 * Validates mainland mobile numbers against one pattern: 11 digits, a leading 1, then 3, 4, 5, 7
 * or 8. check tests one string exactly as given, while checks splits a comma list, normalises each
 * entry with phoneDell and sorts it into a valid or an invalid group.
 */
package com.selsalor.excalibur.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LSeaMobileCheckUtil
{
    public static Boolean check(final String tel)
    {
        String telRegex = "^1[34578]\\d{9}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    public static Map<String, Object> checks(final String telNumbers)
    {
        Map<String, Object> map = new HashMap<>();
        StringBuilder sbufM = new StringBuilder();
        StringBuilder sbufN = new StringBuilder();

        String telRegex = "^1[34578]\\d{9}$";
        Pattern p = Pattern.compile(telRegex);
        // Tokens are not trimmed, so a space beside a comma makes that entry fail; split drops
        // trailing empty tokens.
        String[] tels = telNumbers.split(",");
        Integer size = 0;
        for(String tel:tels)
        {
            tel = phoneDell(tel);
            Matcher m = p.matcher(tel);
            if(m.matches())
            {
                size++;
                sbufM.append(tel + ",");
            }else
            {
                sbufN.append(tel + ",");
            }
        }
        // The length check strips the trailing comma; e.g. "+8613012345678,abc" gives telMobile
        // "13012345678", size 1, telIll "abc".
        map.put("telMobile", sbufM.length() > 1?sbufM.toString().substring(0, sbufM.length() - 1):"");
        map.put("size", size);
        map.put("telIll", sbufN.length() > 1?sbufN.toString().substring(0, sbufN.length() - 1):"");
        return  map;
    }

    private static String phoneDell(String phone)
    {
        // Prefixes come off in this order, at most once each: "+86013012345678" loses "+86", skips
        // "86", then loses "0", leaving "13012345678".
        if(phone.startsWith("+86"))
            phone = phone.substring(3,phone.length());
        if(phone.startsWith("86"))
            phone = phone.substring(2,phone.length());
        if(phone.startsWith("0"))
            phone = phone.substring(1, phone.length());
        return phone;
    }
    public static void main(String[] args)
    {
        System.out.println("" + check("13000000000"));
    }
}
