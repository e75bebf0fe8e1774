/*
 * Category reply holding examine and inspection items, each with its own list of category nodes.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 分类
 */
public class SortVo extends BaseVo {
    public List<TestOrCheckItemVo> examines;
    public List<SortListItemVo> examineSorts;
    public List<TestOrCheckItemVo> inspections;
    public List<SortListItemVo> inspectionSorts;
}
