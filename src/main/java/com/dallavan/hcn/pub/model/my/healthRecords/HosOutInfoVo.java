/*
 * One titled block of text inside a discharge record's list of sections.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class HosOutInfoVo extends BaseVo {
    public String title; //：标题
    public String content; //：主要内容
}
