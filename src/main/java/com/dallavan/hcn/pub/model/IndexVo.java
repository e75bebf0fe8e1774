/*
 * Home-page item with id, platform and name, plus a nested Properties object holding parent, group
 * index, family parent and index values.
 */
package com.dallavan.hcn.pub.model;

/**主页
 * */
public class IndexVo extends BaseVo {

    public String id;
    public String platform;
    public Properties properties;
    public String name;

    /**
     * Properties is an inner, non-static class, so each instance needs an enclosing IndexVo to be
     * created.
     */
    public class Properties extends BaseVo{
        public String parentId;
        public String groupIndex = "";
        public String familyParentId;
        public String index;
    }
}
