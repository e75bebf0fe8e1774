/*
 * Holds one route step as an ordered list of step strings, plus distance, end text and time as
 * Strings.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

public class RouteStepVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so callers can add steps without a null check.
     */
    public ArrayList<String> steps = new ArrayList<String>();
    public String distance;

    public String endtext;

    public String time;
}
