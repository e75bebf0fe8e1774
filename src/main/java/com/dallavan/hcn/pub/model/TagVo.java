package com.dallavan.hcn.pub.model;

/**
 * 资讯/活动的分类标签 (pcn.pcnTagsService.findList by tag type): tagCode selects a tab's list,
 * tagName is its title; tags with isEnable 0 are not shown.
 */
public class TagVo extends BaseVo {
    public String tagCode;
    public int id;
    public String tagName;
    public String tenantId;
    public String tagType;
    /**
     * A tag with isEnable 0 is hidden; any other value is shown.
     */
    public int isEnable;

    public TagVo() {
    }

    /**
     * Sets every field. toString below leaves out id and tenantId.
     */
    public TagVo(String tagCode, int id, String tagName, String tenantId, String tagType, int isEnable) {
        this.tagCode = tagCode;
        this.id = id;
        this.tagName = tagName;
        this.tenantId = tenantId;
        this.tagType = tagType;
        this.isEnable = isEnable;
    }

    @Override
    public String toString() {
        return "TagVo{tagCode=" + tagCode + ", tagName=" + tagName + ", tagType=" + tagType + ", isEnable=" + isEnable + "}";
    }
}
