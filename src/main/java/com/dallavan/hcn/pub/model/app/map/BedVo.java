/*
 * Hospital-wide bed totals with a per-department breakdown; deptList has no initializer and starts
 * null.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class BedVo extends BaseVo {
    public int totalBeds;//医院总病床数
    public int emptyBeds;//医院空床位
    public List<BedDeptVo> deptList;
}
