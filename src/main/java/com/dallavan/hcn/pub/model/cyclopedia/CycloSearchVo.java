/*
 * Search reply split by kind: three lists of test or check items, plus clinical paths, drugs and
 * diseases.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 搜索
 */
public class CycloSearchVo extends BaseVo {
    public List<TestOrCheckItemVo> examines;
    public List<TestOrCheckItemVo> examineApplys;
    public List<TestOrCheckItemVo> inspections;
    public List<ClinicalPathVo> clinicalPaths;
    public List<DrugVo> medications;
    public List<DiseaseVo> diseaseEntitys;
}
