/*
 * Carries one health news item as public fields; readCount and praiseCount also have getters, and
 * as ints they are 0 when never set.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/** 健康资讯：标题、来源、分类、列表图（文件编号）、发布时间，以及阅读数和点赞数。 */
public class HealthyNewsVo extends BaseVo {

    public String id;
    public String title;
    public String source;
    public String category;
    public String service;
    /** 列表图的文件编号（upload/ 下） */
    public String listpic;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String created;
    public String issuanceTime;
    public int readCount;
    public int praiseCount;

    public int getReadCount() {
        return readCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }
}
