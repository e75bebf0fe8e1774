/*
 * Plain bean for a single help entry; its three string fields are read and written only through
 * getter and setter pairs, with no validation or defaults, so any of them may be null.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 帮助说明的一条：编号、标题式的说明（description）和正文（content）。
 */
public class HelpInstructionVo extends BaseVo {

    private String id;
    private String description;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
