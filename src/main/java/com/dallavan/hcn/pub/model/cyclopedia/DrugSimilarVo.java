/*
 * Reply wrapping a list of drug items.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class DrugSimilarVo extends BaseVo{
    public List<DrugVo> medications;
}
