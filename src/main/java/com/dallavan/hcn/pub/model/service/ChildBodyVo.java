/*
 * One child-growth entry: month-age stage, date and note, all strings.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

public class ChildBodyVo extends BaseVo {

    public String stage; //月龄分段
    public String date; //时间
    public String explain; //备注说明
}
