/*
 * Score for one series file, with a state code whose four values are listed on the field.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

public class ScoreVo extends BaseVo {
    /**
     * fileId : 1
     * score : 85
     * state : 1
     */
    public int fileId;//系列文件ID
    public int score;
    public int state;//状态（1：非8类，2：8类里面除阴阳两类外的，3：8类里的阴阳类，4：同其他的具有同等分值）
}
