/*
 * Plain holder of five String fields, each with a getter and a setter and no logic. It stores the
 * policy's module, copy code and title, and version exactly as set, so checking versionNo against
 * a newer release happens outside this class.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 隐私政策(YSZC)的配置，由LocalDataUtil按"mYSZCConfigVo"保存在本地：所属模块、文案编码与标题及其版本号；
 * 同意隐私政策时随记录(hcn.privacyRecordService.savePrivacyRecord)提交。
 */
public class YSZCConfigVo extends BaseVo {
    private String moduleId;
    private String moduleName;
    /**
     * copywriterCode, copywriterTitle and versionNo share their names with the fields of
     * ConfigContentVo.
     */
    private String copywriterCode;
    private String copywriterTitle;
    private String versionNo;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCopywriterCode() {
        return copywriterCode;
    }

    public void setCopywriterCode(String copywriterCode) {
        this.copywriterCode = copywriterCode;
    }

    public String getCopywriterTitle() {
        return copywriterTitle;
    }

    public void setCopywriterTitle(String copywriterTitle) {
        this.copywriterTitle = copywriterTitle;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
