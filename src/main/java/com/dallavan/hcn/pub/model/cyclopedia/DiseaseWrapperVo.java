/*
 * Reply that bundles disease entities with related clinical paths and specialist departments.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 疾病包装实体
 */
public class DiseaseWrapperVo extends BaseVo {
    public List<DiseaseVo> diseaseEntitys;
    public List<ClinicalPathVo> clinicalPaths;
    public List<SpecialistVo> specialists;
}
