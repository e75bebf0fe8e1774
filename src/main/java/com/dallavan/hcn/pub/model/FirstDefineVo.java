/*
 * Evaluation template definition with its flags and business identifiers as strings, plus a list
 * of FirstItemList entries for its items.
 */
package com.dallavan.hcn.pub.model;

import java.util.ArrayList;

/**评价定义模板
 * */
public class FirstDefineVo extends BaseVo {
    public String addEvaluationFlag;
    public String businessName;
    public String businessType;
    public String contentFlag;
    public String id;
    public ArrayList<FirstItemList> itemList;

}
