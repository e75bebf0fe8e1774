/*
 * Result of adding a person after a QR-code scan; joined starts as true until the response data
 * overwrites it.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

//扫描二维码后添加人员返回参数
public class ScanAddFamilyVo extends BaseVo {
    public FamilyVo personInfo;//卡片基本信息
    public Boolean joined=true;//是否已绑定
}
