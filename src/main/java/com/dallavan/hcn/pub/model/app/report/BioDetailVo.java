/*
 * One cultured bacterium in a lab report: culture number, id and name, type, quantity and unit,
 * the culture device, remarks, expert hint, and its drug sensitivity rows as AntiDetailVo.
 * ReportVo lists these objects in bioDetails.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class BioDetailVo extends BaseVo {
    /**
     * 培养序号
     */
    public String bioNO;
    /**
     * 细菌编码
     */
    public String bioId;
    /**
     * 细菌名称
     */
    public String bioName;
    /**
     * 细菌类型ID
     */
    public String bioTypeId;
    /**
     * 细菌类型名称
     */
    public String bioTypeName;
    /**
     * 细菌量
     */
    public String bioQuantity;
    /**
     * 结果单位
     */
    public String bioUnit;
    /**
     * 培养检测设备ID
     */
    public String labDeviceId;
    /**
     * 培养检测设备名称
     */
    public String labDeviceName;
    /**
     * 备注
     */
    public String remark;
    /**
     * 专家提示
     */
    public String expertsPrompt;
    /**
     * 药敏详情数据
     */
    public List<AntiDetailVo> antiDetails;

}
