/*
 * Common-disease entry with medication, data source, sort order, crowd and standard department
 * codes, each code paired with a display text, plus its diseases.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class CommonDiseaseVo extends BaseVo{
    public String id;
    public String name;
    public String medicationId;
    public String medicationName;
    public String dataSource;
    public String sortOrder;
    public String crowd;
    public String crowdText;
    public String stardardDeptId;
    public String stardardDeptIdText;
    public List<DiseaseVo>  diseases;


}
