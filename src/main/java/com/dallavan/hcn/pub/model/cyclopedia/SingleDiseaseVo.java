package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 单病种名称
 */
public class SingleDiseaseVo extends BaseVo {

    /**
     * id : 489
     * name : 大叶性肺炎
     */

    public String id;//id
    /**
     * Example: id 489.
     */
    public String name;//单病种名称
}
