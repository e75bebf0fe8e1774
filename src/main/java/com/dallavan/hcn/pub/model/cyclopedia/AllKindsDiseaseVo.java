/*
 * Groups disease entries into collected, clinical-path and common lists, where each entry holds an
 * id, a name and a ckbnames string.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class AllKindsDiseaseVo extends BaseVo {
    /**
     * name : 88888哎哎
     * id : 11388
     * ckbnames : 779771b73ee140d8b9dab1
     */
    public List<Item> collect;
    public List<Item> clinicalPath;
    public List<Item> common;

    public class Item {
        public String id;
        public String name;
        public String ckbnames;
    }
}
