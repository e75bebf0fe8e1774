/*
 * Plain bean for one doctor of a team, holding the id, display name and type code as strings, each
 * read and written only through its getter and setter pair.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 团队中的医生：编号、姓名和类型（docType）。
 */
public class DoctorModel extends BaseVo {

    private String docId;
    private String docName;
    private String docType;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

}
