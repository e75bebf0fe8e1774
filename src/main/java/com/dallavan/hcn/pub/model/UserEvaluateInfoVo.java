/*
 * One user's evaluation: time added, text, id, user name and the per-item ratings in itemList.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;

import java.util.ArrayList;

public class UserEvaluateInfoVo extends BaseVo {

    public String addTime;
    public String content;
    public Long id;
    public ArrayList<EvaluateItemVo> itemList;
    public String userName;
}
