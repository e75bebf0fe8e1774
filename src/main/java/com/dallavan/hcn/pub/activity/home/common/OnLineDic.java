/*
 * Maps scheduling type names to integer codes from 1 for imageAble up to 4 for returnVisit.
 */
package com.dallavan.hcn.pub.activity.home.common;

import java.util.HashMap;
import java.util.Map;

public class OnLineDic {
    /**
     * 排班类型
     **/
    public static Map<String, Integer> getSchedulingType() {
        // A new map is built on each call, so callers can change the result without affecting
        // other callers.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("imageAble", 1);
        map.put("telephone", 2);
        map.put("video", 3);
        map.put("returnVisit", 4);
        return map;
    }
}
