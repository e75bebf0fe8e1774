/*
 * Bed counts for one hospital department, with a per-room breakdown in BedDetailVo entries; BedVo
 * holds a list of these.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

public class BedDeptVo extends BaseVo {
    public String localDeptId;//医院本地科室Id
    public String localDeptName;//医院本地科室名字
    public int deptTotalBeds;//科室总病床数
    public int deptEmptyBeds;//科室空床位
    /**
     * details starts as an empty ArrayList rather than null.
     */
    public List<BedDetailVo> details = new ArrayList<>();
}
