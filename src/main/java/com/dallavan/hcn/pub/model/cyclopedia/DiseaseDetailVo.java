/*
 * Disease detail as one free-text string per section, running from epidemiology and pathogenesis
 * through diagnosis, complications and prognosis to prevention, treatment and cause.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 疾病详情
 */
public class DiseaseDetailVo extends BaseVo {
    /**
     * Every section, the name included, is a plain String with no further structure.
     */
    public String diseaseName;
    public String dataSources;
    public String epidemiology;
    public String pathogenesis;
    public String clinicalManifestation;
    public String laboratoryExamination;
    public String otherExamination;
    public String clinicalDiagnosis;
    public String differentialDiagnosis;
    public String complication;
    public String prognosisMatters;
    public String preventiveMeasures;
    public String treatmentOverview;
    public String therapeuticMeasures;
    public String cause;
}
