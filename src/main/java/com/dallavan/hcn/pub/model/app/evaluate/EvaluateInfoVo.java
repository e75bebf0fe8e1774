/*
 * Evaluation of one visit: department and doctor details, the registration date, first and added
 * comment text, and per-item scores as EvaluateItemVo entries.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class EvaluateInfoVo extends BaseVo {

    public String deptName;
    public String doctName;
    public String doctLevel;
    public String regDt;
    public String firstContent;
    public String addContent;
    public List<EvaluateItemVo> itemList;
    public String doctSex;
    public String id;
    public String doctId;

}
