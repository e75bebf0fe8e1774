/*
 * Disease entity for search results and lists, with its id, name, user id, hot-disease fields and
 * single-disease list.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import java.util.List;

/**
 * 疾病对象，包含多个单病种名称
 */
public class DiseaseVo extends CycloBaseVo {
    public String diseaseEntityId;
    public String diseaseEntityName;
    public String userId;
    public String hotDisCnt;
    public String hotDisName;
    public List<SingleDiseaseVo> singleDiseases;
}
