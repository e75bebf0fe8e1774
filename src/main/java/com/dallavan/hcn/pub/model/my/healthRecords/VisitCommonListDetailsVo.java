/*
 * One general item from a visit, given as a code and a name.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class VisitCommonListDetailsVo extends BaseVo {
    public String commonId; //通用项目代码
    public String commonName; //通用项目名称
}
