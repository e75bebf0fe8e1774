/*
 * A news list item: int id, title, upload time kept as a digit string, and data source.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 资讯实体Vo类
 */

public class NewsVo extends BaseVo {
    /**
     * id : 150557
     * title : 【领劵】中秋节2：马茶红”公益运动-跳出健康美！
     * uploadDate : 20180912050116
     * dataSource :
     */
    public int id;
    public String title;
    public String uploadDate;
    public String dataSource;

}
