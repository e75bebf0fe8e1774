package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 资讯详情实体类
 */

public class NewsDetailVo extends BaseVo {

    /**
     * title : 老人预先规划和子女沟通养老金融非常必要
     * keywords :
     * content: <p style="white-space:...
     * uploadDate : 20180828120154
     * author :
     * dataSource :
     */
    public String title;
    /**
     * All fields are raw strings; uploadDate is not parsed here.
     */
    public String keywords;
    public String content;
    public String uploadDate;
    public String author;
    public String dataSource;


}
