/*
 * Pairs a parent name with a child name.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExpandDrugVo extends BaseVo{
    public String parentName;
    public String childName;
}
