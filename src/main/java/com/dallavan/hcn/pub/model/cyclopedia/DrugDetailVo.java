/*
 * Drug leaflet detail as one string per section: names, ingredients, indications, dosage,
 * contraindications, reactions, interactions, overdose, validity, child and elderly use, and
 * approval number.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

public class DrugDetailVo extends BaseVo{
    public String originName;
    public String commodityName;
    public String ingredient;
    public String character;
    public String indication;
    public String specifications;
    public String usageAndDosage;
    public String specialDrugs;
    public String contraindication;
    public String adverseReactions;
    public String pharma_toxicology;
    public String interaction;
    public String overdose;
    public String periodOfValidity;
    /**
     * Child and elderly use are kept as separate sections, alongside the general ones.
     */
    public String medicationForChildren;// 儿童用药
    public String medicationForElderly;// 老人用药
    public String pharmacokinetic;
    public String notes;
    public String approvalNumber;
}
