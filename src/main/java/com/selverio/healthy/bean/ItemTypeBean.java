/*
 * Serializable description of one indicator type, with public fields only and no methods, so
 * callers set them directly. The int id sits beside the string identifiers sn, classifySn and
 * referenceCategory, and every other value is kept as text.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

public class ItemTypeBean implements Serializable {

    public String classifySn;               //分类唯一标识ID
    public String created;                  //创建时间
    public int id;                          //数据库自增ID
    public String referenceCategory;        //参考类目ID
    public String remark;                   //描述
    public String sn;                       //指标唯一标识ID
    public String spell;                    //拼音简拼
    public String status;                   //该记录的状态A：Active,D:Deleted
    public String synckey;                  //数据同步Key
    public String title;                    //指标分类名称
    public String units;                    //测量单位
    public String valueType;                //指标值类型(V:Value,N:Normal)
}
