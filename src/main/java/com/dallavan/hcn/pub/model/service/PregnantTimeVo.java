/*
 * Pregnancy timeline entry; num and week are strings even though the sample values are numeric.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

public class PregnantTimeVo extends BaseVo {

    /**
     * info : （大概介绍）
     * time : 20180828112655
     * num : 1
     * week : 38
     */

    public String info;
    public String time;
    public String num;
    public String week;


}
