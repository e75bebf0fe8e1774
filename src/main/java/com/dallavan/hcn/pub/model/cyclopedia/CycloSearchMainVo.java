/*
 * One headed section of search results, holding a type tag and its list of items.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class CycloSearchMainVo extends BaseVo{
    /**
     * The type tags run consecutively from 1: drug is 1, disease 2, examine 3, examine applys 4,
     * inspection 5 and clinical path 6.
     */
    public static final int TYPE_DRUG = 1;
    public static final int TYPE_DISEASE = TYPE_DRUG+1;
    public static final int TYPE_EXAMINE = TYPE_DISEASE+1;
    public static final int TYPE_EXAMINE_APPLYS = TYPE_EXAMINE+1;
    public static final int TYPE_INSPECTION = TYPE_EXAMINE_APPLYS+1;
    public static final int TYPE_CLINICALPATH = TYPE_INSPECTION+1;

    public int type;
    public String header;
    public List<? extends CycloBaseVo> list;
}
